package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/** 售后服务退货维修退款信息 响应 */
data class ReturnGoodsRefundMobileResp(
  /** 订单号 */
  @Json(name = "orderNo") val orderNo: String? = null,
  /** 商品编码 */
  @Json(name = "productId") val productId: String? = null,
  /** 商品名称 */
  @Json(name = "productName") val productName: String? = null,
  /** 品类 */
  @Json(name = "category") val category: String? = null,
  /** 品牌 */
  @Json(name = "brand") val brand: String? = null,
  /** 计量单位 */
  @Json(name = "unit") val unit: String? = null,
  /** 购货价格 */
  @Json(name = "purchasePrice") val purchasePrice: BigDecimal? = null,
  /** 购货数量 */
  @Json(name = "purchaseCount") val purchaseCount: BigDecimal? = null,
  /** 购货金额 */
  @Json(name = "purchaseAmount") val purchaseAmount: BigDecimal? = null,
  /** 支付金额 */
  @Json(name = "payAmount") val payAmount: BigDecimal? = null,
  /** 退货数量 */
  @Json(name = "returnCount") val returnCount: BigDecimal? = null,
  /** 退款金额 */
  @Json(name = "refundAmount") val refundAmount: BigDecimal? = null,
  /** 商品主图地址 */
  @Json(name = "skuPic") val skuPic: String? = null
)
