package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * DeliveryGoodsDetailResp
 */
data class DeliveryGoodsDetailResp(
    /**
     * 出库单ID
     */
    @Json(name = "orderId") val orderId: Long? = null,
    /**
     * 出库单号
     */
    @Json(name = "orderNo") val orderNo: String? = null,
    /**
     * 商品ID
     */
    @Json(name = "productId") val productId: String? = null,
    /**
     * 商品名称
     */
    @Json(name = "productName") val productName: String? = null,
    /**
     * 分类
     */
    @Json(name = "category") val category: String? = null,
    /**
     * 品牌
     */
    @Json(name = "brand") val brand: String? = null,
    /**
     * 单位
     */
    @Json(name = "unit") val unit: String? = null,
    /**
     * 件数
     */
    @Json(name = "count") val count: BigDecimal? = null,
    /**
     * 出库数
     */
    @Json(name = "deliveryCount") val deliveryCount: BigDecimal? = null,
    /**
     * 库存数
     */
    @Json(name = "storageCount") val storageCount: BigDecimal? = null,
    /**
     * 分单差异（storageCount - (count - takeInCount - giftTakeInCount)）
     */
    @Json(name = "differenceCount") val differenceCount: BigDecimal? = null,
    /**
     * 商品详细信息
     */
    @Json(name = "associatedProductVO") val associatedProductVO: AssociatedProductResp? = null,
    /**
     * SKU图
     */
    @Json(name = "skuPic") val skuPic: String? = null
)
