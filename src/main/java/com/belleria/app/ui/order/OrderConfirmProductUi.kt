/*
 * Holds one product line for order confirmation: its identity, display text, quantity and prices,
 * plus optional delivery, vendor, address, promotion and quote details.
 */
package com.belleria.app.ui.order

/**
 * As a data class it gets value-based equals, hashCode and copy. Only the first eight fields must
 * be passed (logo may be null), and every later field has a default, so callers can set them by
 * named argument or copy.
 */
data class OrderConfirmProductUi(
    val productId: String,
    val skuId: String,
    val name: String,
    val spec: String,
    val logo: String?,
    val quantity: Int,
    val price: Double,
    val refPrice: Double,
    val brand: String? = null,
    val unit: String? = null,
    val category: String? = null,
    val priceType: Int? = null,
    val deliveryType: Int = 1,
    val storeId: String? = null,
    val freightType: Int? = null,
    val logisticsTemplateId: String? = null,
    val weight: String? = null,
    val crossBorder: Boolean = false,
    val taxRate: Double? = null,
    val discount: Double = 1.0,
    val vendorMemberId: String? = null,
    val vendorRoleId: String? = null,
    val vendorMemberName: String? = null,
    val address: String? = null,
    val receiver: String? = null,
    val phone: String? = null,
    val addressId: String? = null,
    val sendCycle: String? = null,
    val afterSalesServices: List<String> = emptyList(),
    val promotionType: Int = 0,
    val groupNo: String? = null,
    val parentSkuId: String? = null,
    val isGroupPurchasing: Boolean = false,
    val quoteId: String? = null,
    val quoteNo: String? = null
)
