/*
 * Immutable snapshot of an order detail screen: load and action flags, fetched data, messages and
 * cancel reasons.
 */
package com.belleria.feature.order

data class OrderDetailUiState(
    val orderNo: String,
    val loading: Boolean = false,
    val actionLoading: Boolean = false,
    val detail: OrderDetail? = null,
    val error: String? = null,
    val actionMessage: String? = null,
    val cancelReasons: List<CancelReason> = emptyList(),
)
