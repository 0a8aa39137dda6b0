/*
 * Builds AiChatGoodsCheckoutViewModel for a ViewModelProvider, handing it the order, cart, goods,
 * address and profile repositories, the shared OrderCheckoutSession and the local checkout store
 * that this factory was constructed with.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.order.AiChatCheckoutLocalStore
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.repo.OrderRepository
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.AddressRepository
import com.belleria.feature.profile.ProfileRepository

class AiChatGoodsCheckoutViewModelFactory(private val repository: OrderRepository,private val cartRepository: CartRepository,private val goodsRepository: GoodsRepository,private val addressRepository: AddressRepository,private val profileRepository: ProfileRepository,private val checkoutSession: OrderCheckoutSession,private val localStore: AiChatCheckoutLocalStore) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype such as ViewModel itself, so the
        // cast below only widens the built instance.
        if (modelClass.isAssignableFrom(AiChatGoodsCheckoutViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AiChatGoodsCheckoutViewModel(repository = repository, cartRepository = cartRepository, goodsRepository = goodsRepository, addressRepository = addressRepository, profileRepository = profileRepository, checkoutSession = checkoutSession, localStore = localStore) as T
        }
        // Any other class is rejected instead of being built.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
