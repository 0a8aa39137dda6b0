package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/** 售后退货新增 请求 */
data class ReturnGoodsSaveV2Req(
  /** 服务类型 */
  @Json(name = "afterSaleType") val afterSaleType: Int,
  /** 退货的商品原因 */
  @Json(name = "returnReasonType") val returnReasonType: Int,
  /** 退货地址信息 */
  @Json(name = "returnGoodsAddress") val returnGoodsAddress: ReceiveGoodsBO,
  /** 售后商品 */
  @Json(name = "returnGoodsList") val returnGoodsList: List<ReturnGoodsDetailSaveV2Req>,
  /** 订单id */
  @Json(name = "orderId") val orderId: Long? = null,
  /** 凭证文件 */
  @Json(name = "proofFileList") val proofFileList: List<ProofFileBO>? = null,
  /** 退货原因描述 */
  @Json(name = "returnReason") val returnReason: String? = null,
  /** 问题描述 */
  @Json(name = "problemDesc") val problemDesc: String? = null,
  /** 退款金额按照比率退 */
  @Json(name = "refundRatio") val refundRatio: BigDecimal? = null,
  /** 是否退运费险 true:退还， false:不退 */
  @Json(name = "insuranceRefundable") val insuranceRefundable: Boolean? = null
)
