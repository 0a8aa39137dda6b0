/*
 * Builds BargainConfirmViewModel for a ViewModelProvider, handing it one bargain session id, the
 * bargain, goods, address and order repositories, and the shared checkout session.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.repo.OrderRepository
import com.belleria.feature.bargain.BargainRepository
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.profile.AddressRepository

/**
 * sessionId is fixed per factory, so every view model this factory creates serves the same bargain
 * session.
 */
class BargainConfirmViewModelFactory(private val sessionId: String,private val bargainRepository: BargainRepository,private val goodsRepository: GoodsRepository,private val addressRepository: AddressRepository,private val orderRepository: OrderRepository,private val checkoutSession: OrderCheckoutSession) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BargainConfirmViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BargainConfirmViewModel(sessionId = sessionId, bargainRepository = bargainRepository, goodsRepository = goodsRepository, addressRepository = addressRepository, orderRepository = orderRepository, checkoutSession = checkoutSession) as T
        }
        // A request for any unrelated class fails here instead of returning the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
