/*
 * Builds the order list view model for the lifecycle factory, handing it the order, after-sales,
 * profile and cart repositories, the user session flow and the local cart session. The session
 * arrives as a StateFlow, so the view model can read the current user and collect later changes.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.order.LocalCartSession
import com.belleria.app.repo.AfterSalesRepository
import com.belleria.app.repo.OrderRepository
import com.belleria.core.common.model.UserSession
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.StateFlow

class OrderListViewModelFactory(
    private val repository: OrderRepository,
    private val afterSalesRepository: AfterSalesRepository,
    private val profileRepository: ProfileRepository,
    private val cartRepository: CartRepository,
    private val sessionFlow: StateFlow<UserSession?>,
    private val localCartSession: LocalCartSession,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is OrderListViewModel or a supertype of it; the
        // arguments below are passed by position, so they must follow the constructor's order.
        if (modelClass.isAssignableFrom(OrderListViewModel::class.java)) {
            return OrderListViewModel(
                repository,
                afterSalesRepository,
                profileRepository,
                cartRepository,
                sessionFlow,
                localCartSession,
            ) as T
        }
        // Any unrelated class fails here instead of returning an instance of the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
