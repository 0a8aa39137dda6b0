/*
 * Holds an in-progress order and turns its products into the vendor-grouped context used before
 * payment, converting string ids to numbers on the way.
 */
package com.belleria.app.order

data class OrderDraft(
    val source: String = "goods",
    val shopId: Int = 16,
    val shopName: String? = null,
    val activityType: String? = null,
    val askPurchaseQuoteId: String? = null,
    val fromMemberId: String? = null,
    val fromContentId: String? = null,
    val addressId: String? = null,
    val products: List<OrderProductDraft> = emptyList(),
    val selectedCoupon: OrderCouponDraft? = null,
    val buyerRemarks: List<OrderBuyerRemarkDraft> = emptyList(),
) {

    /**
     * Only products and shopId feed the result, so the other fields are ignored, and an empty
     * product list yields an empty vendor list.
     */
    fun buildBeforePaymentContext(): BeforePaymentContext {
        // One vendor entry per vendor member/role pair, in first-seen order
        val grouped = products.groupBy { "${it.vendorMemberId.orEmpty()}_${it.vendorRoleId.orEmpty()}" }
        // Member "7" with role "3" gives key "7_3", so products sharing both ids share one entry
        // whose vendor ids come from the first product.
        val body = grouped.values.mapNotNull { group ->
            val first = group.firstOrNull() ?: return@mapNotNull null
            BeforePaymentVendor(
                vendorMemberId = first.vendorMemberId?.toLongOrNull(),
                vendorRoleId = first.vendorRoleId?.toLongOrNull(),
                products = group.map {
                    // A non-numeric id such as "A1" becomes null through toLongOrNull instead of
                    // throwing.
                    BeforePaymentProduct(
                        productId = it.productId.toLongOrNull(),
                        skuId = it.skuId.toLongOrNull(),
                        freightType = it.freightType,
                        crossBorder = it.crossBorder,
                    )
                },
            )
        }
        return BeforePaymentContext(
            vendors = body,
            shopId = shopId,
        )
    }
}
