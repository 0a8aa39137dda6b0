/*
 * Holds the immutable state of the order list screen: orders, after-sales entries, cart count,
 * login flag, cancel reasons and loading, error and toast markers.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.AfterSalesItem
import com.belleria.app.repo.CancelReasonOption
import com.belleria.app.repo.OrderItem

/**
 * Starts loading, assumes a logged-in user and holds empty lists.
 */
data class OrderListUiState(
    val loading: Boolean = true,
    val actionLoading: Boolean = false,
    val isLoggedIn: Boolean = true,
    val cartItemCount: Int = 0,
    val items: List<OrderItem> = emptyList(),
    val afterSalesItems: List<AfterSalesItem> = emptyList(),
    val error: String? = null,
    val toastMessage: String? = null,
    val cancelReasons: List<CancelReasonOption> = emptyList(),
)
