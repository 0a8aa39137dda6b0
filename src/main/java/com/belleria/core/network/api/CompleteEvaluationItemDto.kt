/*
 * Carries one completed evaluation entry decoded by Moshi, with each property read from the JSON
 * key named in its @Json annotation.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so a missing key leaves it null; id and
 * productId are Any?, so they keep the payload's JSON type, and Moshi's default handling turns
 * numbers into Double.
 */
data class CompleteEvaluationItemDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "subMemberName") val subMemberName: String? = null,
    @Json(name = "subMemberNameAvatar") val subMemberNameAvatar: String? = null,
    @Json(name = "memberName") val memberName: String? = null,
    @Json(name = "star") val star: Int? = null,
    @Json(name = "dealTime") val dealTime: String? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "pics") val pics: List<String>? = null,
    @Json(name = "product") val product: String? = null,
    @Json(name = "productImgUrl") val productImgUrl: String? = null,
    @Json(name = "productId") val productId: Any? = null,
    @Json(name = "replyContent") val replyContent: String? = null
)
