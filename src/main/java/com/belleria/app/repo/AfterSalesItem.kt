/*
 * Holds one after-sales return entry: its number, status, shop, refund and returned products.
 */
package com.belleria.app.repo

data class AfterSalesItem(
    val id: String,
    val applyNo: String,
    val statusText: String,
    val shopName: String,
    val shopLogo: String,
    val quantity: Int,
    val refundAmount: String,
    val products: List<AfterSalesProductItem>,
)
