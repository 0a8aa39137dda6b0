/*
 * Forwards every screen action to an OrderCheckoutCoordinator built from the constructor
 * arguments. The coordinator owns the UI state, which is exposed as uiState, and loading starts as
 * soon as the view model is created. The coordinator also gets AppGraph.appStorage and
 * viewModelScope, so work it launches there ends when the view model is cleared.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belleria.app.AppGraph
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.repo.OrderRepository
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.AddressRepository
import com.belleria.feature.profile.ProfileRepository

import kotlinx.coroutines.flow.StateFlow

private const val TAG = "OrderConfirmViewModel"

class OrderConfirmViewModel(
    private val goodsId: String,
    private val skuId: String?,
    private val quantity: Int,
    private val addressId: String?,
    private val activityType: String?,
    private val fromMemberId: String?,
    private val fromContentId: String?,
    private val repository: OrderRepository,
    private val cartRepository: CartRepository,
    private val goodsRepository: GoodsRepository,
    private val addressRepository: AddressRepository,
    private val profileRepository: ProfileRepository,
    private val checkoutSession: OrderCheckoutSession,
) : ViewModel() {
    /**
     * Property initializers run in declaration order before init, so the coordinator exists when
     * uiState reads it and when loadData is called.
     */
    private val coordinator = OrderCheckoutCoordinator(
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
        appStorage = AppGraph.appStorage,
        logScope = viewModelScope,
        logTag = TAG,
    )

    /**
     * The same flow object the coordinator exposes, so every update it makes reaches collectors
     * without copying.
     */
    val uiState: StateFlow<OrderConfirmUiState> = coordinator.uiState

    /**
     * Loading starts at construction rather than on a screen call, so callers never need to
     * trigger the first load.
     */
    init {
        coordinator.loadData()
    }

    fun toggleJiaozi(enabled: Boolean) = coordinator.toggleJiaozi(enabled)

    fun updateAddress(address: ReceiverAddressData) = coordinator.updateAddress(address)

    fun consumeSelectedAddress(addressId: String) = coordinator.consumeSelectedAddress(addressId)

    fun updateRemark(vendorMemberId: String, remark: String) =
        coordinator.updateRemark(vendorMemberId, remark)

    fun selectCoupon(couponId: Long?) = coordinator.selectCoupon(couponId)

    /**
     * Results come back only through the three callbacks, with a string argument supplied by the
     * coordinator.
     */
    fun createOrder(
        onSuccess: (String) -> Unit,
        onPaymentNotRequired: (String) -> Unit,
        onFailure: (String) -> Unit,
    ) = coordinator.createOrder(onSuccess, onPaymentNotRequired, onFailure)
}
