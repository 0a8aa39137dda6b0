/*
 * Product line checked before payment, with freight type and cross-border flag.
 */
package com.belleria.app.order

data class BeforePaymentProduct(
    val productId: Long?,
    val skuId: Long?,
    val freightType: Int?,
    val crossBorder: Boolean,
)
