package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/** 售后服务退货维修退款信息 请求 */
data class ReturnGoodsRefundReq(
  /** 订单id */
  @Json(name = "orderId") val orderId: Long,
  /** 退货的商品原因 */
  @Json(name = "returnReasonType") val returnReasonType: Int? = null,
  /** 退款比例 */
  @Json(name = "refundRatio") val refundRatio: BigDecimal? = null
)
