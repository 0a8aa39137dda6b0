/*
 * Moshi request body where poiID is required and groupName defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class EnterLBSGroupRequest(
    @Json(name = "poiID")
    val poiID: String,
    @Json(name = "groupName")
    val groupName: String? = null
)
