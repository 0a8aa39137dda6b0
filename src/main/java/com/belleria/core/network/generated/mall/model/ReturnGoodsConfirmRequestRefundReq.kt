package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 退换货确认并发起退款 请求参数：<br/>
 * 必填：<br/>
 * returnId，Long，必填，售后主键<br/>
 * isPass，Int，必填，订单是否通过<br/>
 * 可空：<br/>
 * refundableAmount，BigDecimal，可空，应退款金额<br/>
 * opinion，String，可空，是否通过说明<br/>
 */
data class ReturnGoodsConfirmRequestRefundReq(
    @Json(name = "returnId") val returnId: Long,
    @Json(name = "isPass") val isPass: Int,
    @Json(name = "refundableAmount") val refundableAmount: BigDecimal? = null,
    @Json(name = "opinion") val opinion: String? = null,
)
