/*
 * Moshi model with the same five JSON fields and defaults as PrivateHealthCreateBody: groupName is
 * required, and the other four are nullable and default to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateHealthCreateRequest(
    @Json(name = "groupName")
    val groupName: String,
    @Json(name = "faceURL")
    val faceURL: String? = null,
    @Json(name = "introduction")
    val introduction: String? = null,
    @Json(name = "memberIDs")
    val memberIDs: List<Long>? = null,
    @Json(name = "notification")
    val notification: String? = null
)
