/*
 * Pay screen snapshot: loading flag, options, chosen index, submission result and error text.
 */
package com.belleria.feature.order

data class OrderPayUiState(
    val orderNo: String,
    val loading: Boolean = false,
    val payTypes: List<OrderPayType> = emptyList(),
    val selectedIndex: Int = 0,
    val payResult: OrderPaySubmitResult? = null,
    val error: String? = null
)
