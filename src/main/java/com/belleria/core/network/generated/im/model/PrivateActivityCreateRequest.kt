/*
 * Has the same five JSON keys and types as PrivateActivityCreateBody; only groupName must be
 * given, and the other four default to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateActivityCreateRequest(
    @Json(name = "groupName") val groupName: String,
    @Json(name = "faceURL") val faceURL: String? = null,
    @Json(name = "introduction") val introduction: String? = null,
    @Json(name = "memberIDs") val memberIDs: List<Long>? = null,
    @Json(name = "notification") val notification: String? = null,
)
