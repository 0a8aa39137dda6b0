/*
 * Maps one bargain session entry from JSON through Moshi annotations, covering product, pricing,
 * status, timing, role and the initiating member. Every property is nullable with a null default,
 * so keys missing from the JSON leave those fields null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Ids, prices and discount are Any?, so Moshi's generic adapter keeps whatever JSON type arrives,
 * numbers becoming Double, and readers must check the runtime type.
 */
data class MyBargainDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "sessionId") val sessionId: Any? = null,
    @Json(name = "inviteCode") val inviteCode: String? = null,
    @Json(name = "productId") val productId: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "quantity") val quantity: Int? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "productImage") val productImage: String? = null,
    @Json(name = "originalPrice") val originalPrice: Any? = null,
    @Json(name = "currentPrice") val currentPrice: Any? = null,
    @Json(name = "currentDiscount") val currentDiscount: Any? = null,
    @Json(name = "status") val status: Int? = null,
    @Json(name = "statusDesc") val statusDesc: String? = null,
    @Json(name = "expireTime") val expireTime: String? = null,
    @Json(name = "remainingSeconds") val remainingSeconds: Int? = null,
    @Json(name = "createTime") val createTime: String? = null,
    @Json(name = "isOneCentPurchase") val isOneCentPurchase: Boolean? = null,
    @Json(name = "myRole") val myRole: Int? = null,
    @Json(name = "orderDeadline") val orderDeadline: String? = null,
    @Json(name = "initiator") val initiator: BargainSessionMemberDto? = null,
)
