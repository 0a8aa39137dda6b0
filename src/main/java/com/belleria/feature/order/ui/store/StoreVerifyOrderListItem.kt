/*
 * Holds one row of the store verification order list with display texts already formatted;
 * autoCancelAt and remainingTimeSeconds default to null and zero.
 */
package com.belleria.feature.order.ui.store

import java.time.OffsetDateTime

data class StoreVerifyOrderListItem(
    val id: String,
    val orderNo: String,
    val timeText: String,
    val productName: String,
    val productImagePath: String,
    val status: StoreVerifyOrderTab,
    val statusText: String,
    val detailText: String,
    val priceText: String,
    val autoCancelAt: OffsetDateTime? = null,
    val remainingTimeSeconds: Int = 0,
)
