/*
 * Holds one product inside an after-sales entry, with its purchased and returned counts.
 */
package com.belleria.app.repo

data class AfterSalesProductItem(
    val productId: String,
    val productName: String,
    val spec: String,
    val category: String,
    val productLogo: String,
    val purchaseCount: Int,
    val returnCount: Int,
    val skuPic: String,
)
