/*
 * Data for one recent entry; every field, including the amount and the time, is a String.
 */
package com.belleria.feature.order.ui.store

data class StoreVerifyRecentItem(
    val id: String,
    val productImagePath: String,
    val productName: String,
    val userInfo: String,
    val amountText: String,
    val timeText: String
)
