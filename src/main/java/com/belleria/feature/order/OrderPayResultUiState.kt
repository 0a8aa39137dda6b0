/*
 * Snapshot of one result check; the defaults describe the moment before any answer, already
 * checking and unpaid.
 */
package com.belleria.feature.order

data class OrderPayResultUiState(
    val payScene: String,
    val tradeNo: String,
    val orderNo: String,
    val checking: Boolean = true,
    val paySuccess: Boolean = false,
    val finished: Boolean = false,
    val attempts: Int = 0,
    val error: String? = null,
    val memberExpireTime: String? = null
)
