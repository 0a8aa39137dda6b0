package com.belleria.app.repo

/**
 * Where a "pay this order" entry should go after the order's current state is read: the cash desk while the order
 * still awaits payment, its detail page once it no longer does, or nowhere when the order cannot be read.
 */
sealed interface OrderPayStatusLaunch {
    data class Ready(val orderAutoCanceledAt: String?) : OrderPayStatusLaunch
    data class GoToOrderDetail(val orderId: String) : OrderPayStatusLaunch
    data object Failed : OrderPayStatusLaunch
}
