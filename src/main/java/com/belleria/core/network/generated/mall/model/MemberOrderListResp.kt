/*
 * Moshi decodes one member order list row into this class, with OrderProduct items nested under
 * products; every property defaults to null, so a missing key leaves that value null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Both timestamps need an OffsetDateTime adapter registered with Moshi, while totalAmount arrives
 * as a string, not a number.
 */
data class MemberOrderListResp(
    @Json(name = "orderId")
    val orderId: Long? = null,
    @Json(name = "orderNo")
    val orderNo: String? = null,
    @Json(name = "buyerMemberName")
    val buyerMemberName: String? = null,
    @Json(name = "orderStatus")
    val orderStatus: Int? = null,
    @Json(name = "aftersaleStatus")
    val aftersaleStatus: Int? = null,
    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,
    @Json(name = "orderAutoCanceledAt")
    val orderAutoCanceledAt: OffsetDateTime? = null,
    @Json(name = "totalAmount")
    val totalAmount: String? = null,
    @Json(name = "products")
    val products: List<OrderProduct>? = null
)
