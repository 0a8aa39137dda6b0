/*
 * Holds a product picked for bargaining, where only productId is required and session, SKU,
 * display data and prices may be absent.
 */
package com.belleria.app.order

data class PendingBargainSelection(
    val sessionId: String? = null,
    val productId: String,
    val skuId: String? = null,
    val productName: String? = null,
    val imageUrl: String? = null,
    val originalPrice: Double? = null,
    val bargainPrice: Double? = null,
)
