/*
 * Builds the order confirmation view model with its route arguments and repositories, which a
 * no-argument factory cannot supply. Only OrderConfirmViewModel or one of its supertypes can be
 * requested, and any other class throws.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.repo.OrderRepository
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.AddressRepository
import com.belleria.feature.profile.ProfileRepository

/**
 * The optional route arguments default to null, so callers pass only the ones they have.
 */
class OrderConfirmViewModelFactory(
    private val goodsId: String,
    private val skuId: String?,
    private val quantity: Int,
    private val addressId: String? = null,
    private val activityType: String? = null,
    private val fromMemberId: String? = null,
    private val fromContentId: String? = null,
    private val repository: OrderRepository,
    private val cartRepository: CartRepository,
    private val goodsRepository: GoodsRepository,
    private val addressRepository: AddressRepository,
    private val profileRepository: ProfileRepository,
    private val checkoutSession: OrderCheckoutSession,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, but the isAssignableFrom test before it guarantees the new instance
     * is a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The test passes for OrderConfirmViewModel and for any supertype such as ViewModel, so
        // requesting ViewModel also returns this view model.
        if (modelClass.isAssignableFrom(OrderConfirmViewModel::class.java)) {
            return OrderConfirmViewModel(
                goodsId = goodsId,
                skuId = skuId,
                quantity = quantity,
                addressId = addressId,
                activityType = activityType,
                fromMemberId = fromMemberId,
                fromContentId = fromContentId,
                repository = repository,
                cartRepository = cartRepository,
                goodsRepository = goodsRepository,
                addressRepository = addressRepository,
                profileRepository = profileRepository,
                checkoutSession = checkoutSession,
            ) as T
        }
        // An unrelated class fails here instead of producing an instance of the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
