/*
 * Defaults describe the initial state: loading, with no item, error or action message yet.
 */
package com.belleria.app.ui.order

data class BuyerInStoreOrderDetailUiState(
    val loading: Boolean = true,
    val item: BuyerInStoreOrderDetailData? = null,
    val error: String? = null,
    val actionMessage: String? = null
)
