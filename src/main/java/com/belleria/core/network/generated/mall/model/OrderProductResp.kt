package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 *
 * @param orderProductId 订单商品ID
 * @param productId 关联商品ID
 * @param skuId 规格ID
 * @param priceType 价格类型
 * @param logo 商品图片
 * @param productNo 商品编号
 * @param name 商品名称
 * @param category 分类名称
 * @param brand 品牌
 * @param spec 规格
 * @param unit 单位
 * @param price 商品价格
 * @param refPrice 展示价格
 * @param quantity 数量
 * @param deliveryType 配送方式
 * @param deliveryTypeName 配送方式名称
 * @param address 配送地址
 * @param receiver 收货人
 * @param phone 收货人电话
 * @param taxRate 税率
 * @param showAfterSale 售后按钮显示
 * @param showModifyPrice 改价按钮显示
 * @param merchantGoodsBarcode 品牌方商品编码
 * @param platformSubsidyAmount 平台补贴金额
 * @param merchantSubsidyAmount 商家补贴金额
 * @param returnCount 最大可退数量
 * @param returnServiceCycle 售后服务周期
 * @param afterSaleStatus 售后状态
 */

data class OrderProductResp (
    /* 订单商品ID */
    @Json(name = "orderProductId")
    val orderProductId: kotlin.Long? = null,
    /* 关联商品ID */
    @Json(name = "productId")
    val productId: kotlin.Long? = null,
    /* 规格ID */
    @Json(name = "skuId")
    val skuId: kotlin.Long? = null,
    /* 价格类型 */
    @Json(name = "priceType")
    val priceType: kotlin.Int? = null,
    /* 商品图片 */
    @Json(name = "logo")
    val logo: kotlin.String? = null,
    /* 商品编号 */
    @Json(name = "productNo")
    val productNo: kotlin.String? = null,
    /* 商品名称 */
    @Json(name = "name")
    val name: kotlin.String? = null,
    /* 分类名称 */
    @Json(name = "category")
    val category: kotlin.String? = null,
    /* 品牌 */
    @Json(name = "brand")
    val brand: kotlin.String? = null,
    /* 规格 */
    @Json(name = "spec")
    val spec: kotlin.String? = null,
    /* 单位 */
    @Json(name = "unit")
    val unit: kotlin.String? = null,
    /* 商品价格 */
    @Json(name = "price")
    val price: kotlin.String? = null,
    /* 展示价格 */
    @Json(name = "refPrice")
    val refPrice: kotlin.String? = null,
    /* 数量 */
    @Json(name = "quantity")
    val quantity: kotlin.String? = null,
    /* 配送方式 */
    @Json(name = "deliveryType")
    val deliveryType: kotlin.Int? = null,
    /* 配送方式名称 */
    @Json(name = "deliveryTypeName")
    val deliveryTypeName: kotlin.String? = null,
    /* 配送地址 */
    @Json(name = "address")
    val address: kotlin.String? = null,
    /* 收货人 */
    @Json(name = "receiver")
    val receiver: kotlin.String? = null,
    /* 收货人电话 */
    @Json(name = "phone")
    val phone: kotlin.String? = null,
    /* 税率 */
    @Json(name = "taxRate")
    val taxRate: kotlin.String? = null,
    /* 售后按钮显示 */
    @Json(name = "showAfterSale")
    val showAfterSale: kotlin.Boolean? = null,
    /* 改价按钮显示 */
    @Json(name = "showModifyPrice")
    val showModifyPrice: kotlin.Boolean? = null,
    /* 品牌方商品编码 */
    @Json(name = "merchantGoodsBarcode")
    val merchantGoodsBarcode: kotlin.String? = null,
    /* 平台补贴金额 */
    @Json(name = "platformSubsidyAmount")
    val platformSubsidyAmount: java.math.BigDecimal? = null,
    /* 商家补贴金额 */
    @Json(name = "merchantSubsidyAmount")
    val merchantSubsidyAmount: java.math.BigDecimal? = null,
    /* 最大可退数量 */
    @Json(name = "returnCount")
    val returnCount: java.math.BigDecimal? = null,
    /* 售后服务周期 */
    @Json(name = "returnServiceCycle")
    val returnServiceCycle: kotlin.Int? = null,
    /* 售后状态 */
    @Json(name = "afterSaleStatus")
    val afterSaleStatus: kotlin.Int? = null
) {

}
