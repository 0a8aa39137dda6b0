/*
 * Holds one product line of an order as an immutable value: the product and SKU identity, name,
 * both prices and the quantity must be supplied, while vendor, delivery, address, tax, group and
 * quote details are nullable or defaulted.
 */
package com.belleria.app.order

/**
 * Equality, hashing and copy cover every constructor property, including both lists, so two drafts
 * that differ only in promotions are unequal; changing a field means calling copy with a named
 * argument.
 */
data class OrderProductDraft(
    val vendorMemberId: String? = null,
    val vendorRoleId: String? = null,
    val vendorMemberName: String? = null,
    val productId: String,
    val skuId: String,
    val name: String,
    val brand: String? = null,
    val unit: String? = null,
    val logo: String? = null,
    val price: Double,
    val refPrice: Double,
    val quantity: Int,
    val deliveryType: Int = 1,
    val priceType: Int? = null,
    val category: String? = null,
    val spec: String? = null,
    val storeId: String? = null,
    val address: String? = null,
    val receiver: String? = null,
    val phone: String? = null,
    val addressId: String? = null,
    val logisticsTemplateId: String? = null,
    val freightType: Int? = null,
    val weight: String? = null,
    val crossBorder: Boolean = false,
    val taxRate: Double? = null,
    val discount: Double = 1.0,
    val sendCycle: String? = null,
    val afterSalesServices: List<String> = emptyList(),
    val promotions: List<OrderPromotionDraft> = emptyList(),
    val promotionType: Int = 0,
    val parentSkuId: String? = null,
    val groupNo: String? = null,
    val isGroupPurchasing: Boolean = false,
    val quoteId: String? = null,
    val quoteNo: String? = null
)
