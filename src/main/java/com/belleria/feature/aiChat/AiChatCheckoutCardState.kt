/*
 * Holds, as one immutable value, everything the AI chat checkout card shows: price strings,
 * address and remark input, coupon and jiaozi choices, pricing and submit progress, the created
 * order's identifiers and status, and the goods spec and SKU selection. It has no behaviour of its
 * own, so an update means building a new value, for example with the data class copy.
 */
package com.belleria.feature.aiChat

import com.belleria.core.common.model.SkuItem
import com.belleria.core.ui.components.sku.SkuGroupItem

/**
 * Only title, price and finalAmount are required; every other field has a default, so a new card
 * starts with editable address and remark sections, no coupon chosen, jiaozi off, no order and no
 * goods spec data. Amounts are kept as preformatted strings, not numbers. Coupon and spec-value
 * ids are Long, while address, order and SKU ids are strings.
 */
data class AiChatCheckoutCardState(
    val title: String,
    val price: String,
    val finalAmount: String,
    val originalAmount: String? = null,
    val totalDeductionAmount: String? = null,
    val showAddressSection: Boolean = true,
    val addressLabel: String = "收货地址",
    val addressEditable: Boolean = true,
    val addressSummary: String? = null,
    val addressDetail: String? = null,
    /** 与 [addressSummary] 对应的地址 id */
    val selectedAddressId: String? = null,
    /** 收货地址下拉候选 */
    val addressOptions: List<AiChatCheckoutAddressOption> = emptyList(),
    val missingAddressHint: String? = null,
    val showRemarkSection: Boolean = true,
    val remarkEditable: Boolean = true,
    val remark: String = "",
    val couponSummary: String = "",
    val couponOptions: List<AiChatCheckoutCouponOption> = emptyList(),
    val selectedCouponId: Long? = null,
    val useJiaozi: Boolean = false,
    val canUseJiaozi: Boolean = false,
    val jiaoziSummary: String = "",
    /** 饺子开关副文案首行 */
    val jiaoziSubtitleLine1: String = "",
    /** 副文案次行 */
    val jiaoziSubtitleLine2: String = "",
    /** 试用时逐行展示的说明 */
    val jiaoziTrialDetailLines: List<String> = emptyList(),
    val isPricingLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorText: String? = null,
    val canConfirmPay: Boolean = false,
    val canViewOrderDetail: Boolean = false,
    val orderNo: String? = null,
    val orderId: String? = null,
    /** 后端订单状态码 */
    val orderStatus: String? = null,
    /** 状态后缀时间 */
    val orderStatusTime: String? = null,
    /** 待付款时的收银台操作：去付款 / 取消订单 */
    val showUnpaidCashDeskActions: Boolean = false,
    /** 隐藏支付区，仅保留「查看订单详情」 */
    val showPostCreateOrderDetailOnly: Boolean = false,
    /** 禁用所有组件及输入 */
    val checkoutInteractionsLocked: Boolean = false,
    val goodsSkuGroups: List<SkuGroupItem> = emptyList(),
    val goodsSelectedSpecMap: Map<String, Long> = emptyMap(),
    /** 规格组合的全部 SKU */
    val goodsAllSkus: List<SkuItem> = emptyList(),
    val goodsItemTitle: String = "",
    val goodsStockStatus: Int = 1,
    /** 已选规格摘要一行 */
    val goodsSkuSpecLine: String? = null,
    val goodsHeroImageUrl: String? = null,
    val goodsQuantity: Int? = null,
    val goodsQuantityMax: Int? = null,
    val goodsSkuQuantityEnabled: Boolean = false,
    val goodsCurrentSkuId: String? = null
)
