/*
 * Process-wide holder that must be filled before CommodityOrderConfirmViewModel.loadFromContext
 * copies from it. Values persist until they are overwritten, so any field not set for a new
 * product keeps the previous product's value.
 */
package com.belleria.app.ui.explore

/**
 * 订单确认页使用的商品与门店上下文（单例）。
 */
object CommodityOrderContext {
    var commodityId: String = ""
    var productName: String = ""
    var productImage: String = ""
    var unitPrice: Double = 0.0
    /** 下单最高份数，默认 1 */
    var maxQuantity: Int = 1
    /** 门店名称 */
    var storeName: String = ""
    var storeAddress: String = ""
    var storeLatitude: Double = 0.0
    var storeLongitude: Double = 0.0
    /** 下单用商品 ID */
    var tradeProductId: Long = 0L
    /** 下单用规格 ID */
    var tradeSkuId: Long = 0L
    /** 下单用商户成员 ID */
    var tradeMerchantMemberId: Long = 0L
    /** 门店 ID */
    var storeId: Long = 0L
    /**
     * Rules 2 and 3 select a minute-based verification notice built from autoCancelTime; a
     * non-blank verificationRuleText replaces it.
     */
    var autoCancelRule: Int = 0
    var autoCancelTime: Int = 0
    var verificationRuleText: String = ""
}
