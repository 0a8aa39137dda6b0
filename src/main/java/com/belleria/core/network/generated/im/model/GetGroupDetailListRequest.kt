/*
 * Moshi request body with a required managedGroupIDs list; the name field defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetGroupDetailListRequest(
    @Json(name = "managedGroupIDs")
    val managedGroupIDs: List<String>,
    @Json(name = "name")
    val name: String? = null
)
