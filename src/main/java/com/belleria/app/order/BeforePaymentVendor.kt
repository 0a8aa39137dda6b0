/*
 * Vendor identity with the products it supplies before payment.
 */
package com.belleria.app.order

data class BeforePaymentVendor(
    val vendorMemberId: Long?,
    val vendorRoleId: Long?,
    val products: List<BeforePaymentProduct>,
)
