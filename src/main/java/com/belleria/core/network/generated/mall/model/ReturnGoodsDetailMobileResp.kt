/*
 * Holds the parsed JSON body for one return-goods after-sale request shown to the mobile client.
 * It covers the applicant, status codes, refund amounts, the shop and the return address, plus
 * nested lists of goods, refunds, deliveries and proof files. Moshi maps each JSON key through its
 * @Json name, and every name here matches its property. Reading BigDecimal and OffsetDateTime
 * values needs matching adapters on the Moshi instance, because Moshi has none built in.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * Every property is nullable with a null default, so callers must null-check each one. The
 * generated equals compares amounts with BigDecimal.equals, which counts scale, so 5.0 and 5.00
 * are unequal.
 */
data class ReturnGoodsDetailMobileResp(
    @Json(name = "afterSaleType") val afterSaleType: Int? = null,
    @Json(name = "returnId") val returnId: Long? = null,
    @Json(name = "applyNo") val applyNo: String? = null,
    @Json(name = "applyAbstract") val applyAbstract: String? = null,
    @Json(name = "consumerName") val consumerName: String? = null,
    @Json(name = "memberId") val memberId: Long? = null,
    @Json(name = "roleId") val roleId: Long? = null,
    @Json(name = "parentMemberId") val parentMemberId: Long? = null,
    @Json(name = "parentMemberRoleId") val parentMemberRoleId: Long? = null,
    @Json(name = "applyTime") val applyTime: Long? = null,
    @Json(name = "outerStatus") val outerStatus: Int? = null,
    @Json(name = "outerStatusName") val outerStatusName: String? = null,
    @Json(name = "userNegotiateStatus") val userNegotiateStatus: Int? = null,
    @Json(name = "refundAmount") val refundAmount: BigDecimal? = null,
    @Json(name = "refundableAmount") val refundableAmount: BigDecimal? = null,
    @Json(name = "opinion") val opinion: String? = null,
    @Json(name = "returnGoodsAddress") val returnGoodsAddress: ReceiveGoodsBO? = null,
    @Json(name = "goodsDetailList") val goodsDetailList: List<ReturnGoodsDetailMobileQueryResp>? = null,
    @Json(name = "refundList") val refundList: List<ReturnGoodsRefundMobileResp>? = null,
    @Json(name = "returnDeliveryGoodsList") val returnDeliveryGoodsList: List<DeliveryGoodsResp>? = null,
    @Json(name = "proofFileList") val proofFileList: List<ProofFileBO>? = null,
    @Json(name = "returnReason") val returnReason: String? = null,
    @Json(name = "problemDesc") val problemDesc: String? = null,
    @Json(name = "auditDeadline") val auditDeadline: OffsetDateTime? = null,
    @Json(name = "shopId") val shopId: Long? = null,
    @Json(name = "shopName") val shopName: String? = null,
    @Json(name = "shopLogo") val shopLogo: String? = null,
    @Json(name = "pickUpApply") val pickUpApply: PickUpApplyResp? = null
)
