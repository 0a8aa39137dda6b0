/*
 * Groups the products and the buyer's remark under one vendor on the confirmation screen.
 */
package com.belleria.app.ui.order

data class OrderConfirmVendorUi(
    val vendorMemberId: String,
    val vendorRoleId: String? = null,
    val vendorName: String,
    val products: List<OrderConfirmProductUi> = emptyList(),
    val buyerRemark: String = "",
)
