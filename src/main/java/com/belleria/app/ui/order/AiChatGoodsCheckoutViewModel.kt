/*
 * Drives the checkout card for one chat preview target at a time and serves read-only cards for
 * older targets. bindTarget makes a target active. It tears down the previous checkout, shows a
 * loading card, then either loads a persisted order's detail or starts a goods coordinator or a
 * life commodity view model, whose state is mapped into cardState. UI actions go to whichever of
 * the two backs the active trade type, and confirmPayment records the created order's keys in the
 * active fields. Cards for inactive targets are fetched once from persisted lookup keys into
 * historicalCardStates.
 */
package com.belleria.app.ui.order

import android.util.Log
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.app.order.AiChatCheckoutLocalStore
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.repo.OrderRepository
import com.belleria.app.repo.toIdString
import com.belleria.app.ui.explore.CommodityOrderConfirmViewModel
import com.belleria.app.ui.explore.CommodityOrderContext
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.feature.aiChat.AiChatCheckoutAddressOption
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutCouponOption
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatCheckoutRouteHint
import com.belleria.feature.aiChat.AiChatCheckoutTradeType
import com.belleria.feature.aiChat.checkoutPreviewKey
import com.belleria.feature.aiChat.checkoutStorageKey
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.AddressRepository
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import java.util.Locale

/**
 * The repositories and session are handed on to the goods coordinator or used directly for order
 * detail lookups. The view model itself keeps only the active binding, the live checkout and the
 * two card flows.
 */
class AiChatGoodsCheckoutViewModel(
    internal val repository: OrderRepository,
    private val cartRepository: CartRepository,
    private val goodsRepository: GoodsRepository,
    private val addressRepository: AddressRepository,
    private val profileRepository: ProfileRepository,
    internal val checkoutSession: OrderCheckoutSession,
    internal val localStore: AiChatCheckoutLocalStore,
) : ViewModel() {

    /**
     * Holds the card for the active binding only, and is null when no eligible target is bound. It
     * is internal, so other code in the module can write it as well as read it. Each new binding
     * replaces it with the initial loading card, and after that it takes each mapped emission from
     * the live checkout or a persisted order's detail.
     */
    internal val _cardState = MutableStateFlow<AiChatCheckoutCardState?>(null)
    val cardState: StateFlow<AiChatCheckoutCardState?> = _cardState.asStateFlow()

    /**
     * Holds cards for targets other than the active one, keyed by bindingKey. Entries are added
     * only by hydrateHistoricalCard and removed when their key becomes active, so one key is not
     * served from here and from _cardState at once.
     */
    private val _historicalCardStates = MutableStateFlow<Map<String, AiChatCheckoutCardState>>(emptyMap())
    val historicalCardStates: StateFlow<Map<String, AiChatCheckoutCardState>> = _historicalCardStates.asStateFlow()

    /**
     * bindTarget resets all five active fields together. The three order fields stay null until
     * confirmPayment or a persisted lookup key records an order. Once activeOrderLookupKey is
     * non-blank, confirmPayment and refreshDraftStates return without doing anything.
     */
    internal var activeTarget: AiChatCheckoutPreviewTarget? = null
    internal var activeBindingKey: String? = null
    internal var activeOrderLookupKey: String? = null
    internal var activeCashDeskToken: String? = null
    internal var activeDisplayOrderNo: String? = null
    /**
     * Holds the keys whose historical detail fetch has been launched. peekCardState uses it to
     * start at most one fetch per key, including one that ended in an error card, until bindTarget
     * removes that key.
     */
    private val historicalHydrationStarted = mutableSetOf<String>()

    /**
     * At most one of these two is non-null. bindTarget and showPersistedOrderState clear both, and
     * a binding then creates only the one that matches its trade type. coordinatorJob is the
     * collector that copies that object's state into _cardState.
     */
    private var coordinator: OrderCheckoutCoordinator? = null
    private var commodityCheckoutViewModel: CommodityOrderConfirmViewModel? = null
    private var coordinatorJob: Job? = null

    /**
     * An ineligible target normalizes to null, so binding one acts like unbinding. Rebinding the
     * key that is already active returns at once and keeps the live checkout and any created
     * order.
     */
    fun bindTarget(target: AiChatCheckoutPreviewTarget?) {
        val normalizedTarget = target?.takeIf { isEligibleChatConfirm(it) }
        val nextBindingKey = normalizedTarget?.let(::bindingKey)
        if (nextBindingKey == activeBindingKey) return

        activeTarget = normalizedTarget
        activeBindingKey = nextBindingKey
        activeOrderLookupKey = null
        activeCashDeskToken = null
        activeDisplayOrderNo = null
        // The old collector is cancelled so that emissions from the previous checkout stop
        // reaching _cardState, which now belongs to the new target.
        coordinatorJob?.cancel()
        commodityCheckoutViewModel?.release()
        coordinator = null
        commodityCheckoutViewModel = null
        checkoutSession.clearAll()
        // The newly active key is dropped from the historical map and the hydration set because
        // its card now lives in _cardState. If the key later becomes inactive again, peekCardState
        // fetches its detail afresh.
        nextBindingKey?.let { bindingKeyToClear ->
            _historicalCardStates.update { it - bindingKeyToClear }
            historicalHydrationStarted.remove(bindingKeyToClear)
        }

        if (normalizedTarget == null) {
            _cardState.value = null
            return
        }

        // A persisted lookup key means an order already exists for this target. Its detail is
        // loaded and shown locked instead of starting a new checkout.
        _cardState.value = toInitialLoadingCardState(normalizedTarget)
        val savedLookupKey = localStore.get(normalizedTarget)?.orderLookupKey
        if (savedLookupKey != null) {
            activeOrderLookupKey = savedLookupKey
            showPersistedOrderState(
                target = normalizedTarget,
                bindingKey = nextBindingKey,
                orderLookupKey = savedLookupKey,
            )
            return
        }

        // The two checks require different trade types, so an eligible target passes exactly one
        // of them and at most one checkout is started.
        if (isEligibleGoodsConfirm(normalizedTarget)) {
            bindGoodsCheckout(normalizedTarget)
        } else if (isEligibleLifeConfirm(normalizedTarget)) {
            bindLifeCheckout(normalizedTarget)
        }
    }

    /**
     * Returns the card to render for any chat target without binding it unless asked. It looks
     * first at the active card, then a cached historical card. For a target with a persisted
     * lookup key, it returns a locked loading card while a background fetch fills the historical
     * map. It returns null for ineligible targets and for eligible ones with nothing persisted.
     */
    fun peekCardState(
        target: AiChatCheckoutPreviewTarget,
        triggerBindForLatestAssistant: Boolean = false,
    ): AiChatCheckoutCardState? {
        if (!isEligibleChatConfirm(target)) return null
        if (triggerBindForLatestAssistant) bindTarget(target)

        val storageKey = bindingKey(target)
        if (storageKey == activeBindingKey) {
            return _cardState.value
        }

        _historicalCardStates.value[storageKey]?.let { return it }
        val persistedLookupKey = localStore.get(target)?.orderLookupKey
        if (persistedLookupKey != null) {
            // add returns false when the key is already present, so repeated peeks for the same
            // target launch only one fetch.
            if (historicalHydrationStarted.add(storageKey)) {
                viewModelScope.launch {
                    hydrateHistoricalCard(
                        bindingKey = storageKey,
                        target = target,
                        orderLookupKey = persistedLookupKey,
                    )
                }
            }
            // The placeholder is locked because the order already exists. Callers must peek again
            // after historicalCardStates changes to get the fetched card.
            return toInitialLoadingCardState(target, checkoutInteractionsLocked = true)
        }
        return null
    }

    /**
     * Binds the target if it is not already active and returns its current card, which right after
     * a fresh bind is the initial loading card. Returns null for ineligible targets.
     */
    fun ensureBoundCardState(target: AiChatCheckoutPreviewTarget): AiChatCheckoutCardState? {
        if (!isEligibleChatConfirm(target)) return null
        if (bindingKey(target) != activeBindingKey) bindTarget(target)
        if (bindingKey(target) != activeBindingKey) return null
        return _cardState.value
    }

    /**
     * Returns the active card only once pricing has settled. The initial loading card, any
     * coordinator state still running its price trial, and a target that is not the bound one all
     * give null.
     */
    fun resolveCardState(target: AiChatCheckoutPreviewTarget): AiChatCheckoutCardState? {
        if (bindingKey(target) != activeBindingKey) return null
        val value = _cardState.value ?: return null
        return if (value.isPricingLoading) null else value
    }

    /**
     * The remark is attached to the first vendor in the coordinator state. With no coordinator
     * state or no vendors yet, the call is dropped.
     */
    fun updateRemark(remark: String) {
        if (activeTarget?.tradeType != AiChatCheckoutTradeType.Goods) return
        val vendorId = coordinator?.uiState?.value?.vendors?.firstOrNull()?.vendorMemberId ?: return
        coordinator?.updateRemark(vendorId, remark)
    }

    /**
     * Goods coupons go to the coordinator as an id. The life view model takes a string, so a null
     * id reaches it as an empty string.
     */
    fun selectCoupon(couponId: Long?) {
        when (activeTarget?.tradeType) {
            AiChatCheckoutTradeType.Goods -> coordinator?.selectCoupon(couponId)
            AiChatCheckoutTradeType.Life -> commodityCheckoutViewModel?.onCouponConfirm(couponId?.toString().orEmpty())
            null -> Unit
        }
    }

    fun toggleJiaozi(enabled: Boolean) {
        when (activeTarget?.tradeType) {
            AiChatCheckoutTradeType.Goods -> coordinator?.toggleJiaozi(enabled)
            AiChatCheckoutTradeType.Life -> commodityCheckoutViewModel?.toggleJiaozi(enabled)
            null -> Unit
        }
    }

    /**
     * This and consumeSelectedAddress forward to the same coordinator call. Like the other
     * address, spec and quantity setters, both are ignored unless the active trade type is goods.
     */
    fun selectCheckoutAddress(addressId: String) {
        if (activeTarget?.tradeType != AiChatCheckoutTradeType.Goods) return
        coordinator?.consumeSelectedAddress(addressId)
    }

    fun updateAddress(address: ReceiverAddressData) {
        if (activeTarget?.tradeType != AiChatCheckoutTradeType.Goods) return
        coordinator?.updateAddress(address)
    }

    fun consumeSelectedAddress(addressId: String) {
        if (activeTarget?.tradeType != AiChatCheckoutTradeType.Goods) return
        coordinator?.consumeSelectedAddress(addressId)
    }

    fun selectGoodsSpecOption(specId: Long, attrValueId: Long) {
        if (activeTarget?.tradeType != AiChatCheckoutTradeType.Goods) return
        coordinator?.selectGoodsSpecOption(specId, attrValueId)
    }

    fun setGoodsQuantity(quantity: Int) {
        if (activeTarget?.tradeType != AiChatCheckoutTradeType.Goods) return
        coordinator?.setGoodsQuantity(quantity)
    }

    /**
     * Creates the order for the active target at most once: any recorded lookup key makes the call
     * return, and an unbound target does nothing. Each success path records the lookup key, cash
     * desk token and display order number before launching its follow-up job, so card mappings
     * that run afterwards see the created order.
     */
    fun confirmPayment(
        onNavigateToPay: (String) -> Unit,
        onNavigateToOrderDetail: (String) -> Unit,
        onFailure: (String) -> Unit,
    ) {
        if (!activeOrderLookupKey.isNullOrBlank()) return

        when (activeTarget?.tradeType) {
            AiChatCheckoutTradeType.Goods -> {
                // For goods, the first order id in the session snapshot wins and the coordinator's
                // token is the fallback. Example: orderIds ["", "9"] gives a blank first entry,
                // takeIf turns it into null and the fallback token is used, while orderNo "A1"
                // still becomes the display number.
                coordinator?.createOrder(
                    onNavigateToPay = { fallbackToken ->
                        val selectedSnapshot = checkoutSession.currentSnapshot()
                        val lookupKey = selectedSnapshot.createdOrder?.orderIds?.firstOrNull()?.takeIf { it.isNotBlank() }
                            ?: fallbackToken
                        val displayOrderNo = selectedSnapshot.createdOrder?.orderNo?.takeIf { it.isNotBlank() } ?: fallbackToken
                        activeOrderLookupKey = lookupKey
                        activeCashDeskToken = lookupKey
                        activeDisplayOrderNo = displayOrderNo
                        viewModelScope.launch {
                            ConfirmPaymentNavigatePayJob(this@AiChatGoodsCheckoutViewModel, lookupKey, onNavigateToPay, lookupKey).execute()
                        }
                    },
                    onNavigateToOrderDetail = { fallbackToken ->
                        val selectedSnapshot = checkoutSession.currentSnapshot()
                        val lookupKey = selectedSnapshot.createdOrder?.orderIds?.firstOrNull()?.takeIf { it.isNotBlank() } ?: fallbackToken
                        val displayOrderNo = selectedSnapshot.createdOrder?.orderNo?.takeIf { it.isNotBlank() } ?: fallbackToken
                        activeOrderLookupKey = lookupKey
                        activeCashDeskToken = lookupKey
                        activeDisplayOrderNo = displayOrderNo
                        viewModelScope.launch {
                            ConfirmPaymentOrderDetailJob(this@AiChatGoodsCheckoutViewModel, onNavigateToOrderDetail, lookupKey).execute()
                        }
                    },
                    onError = onFailure,
                )
            }

            AiChatCheckoutTradeType.Life -> {
                val vm = commodityCheckoutViewModel
                // Without a live commodity view model the life path does nothing and reports no
                // failure.
                if (vm != null) {
                    vm.handleSubmitOrder(
                        onSuccess = { createdOrder ->
                            val lookupKey = createdOrder.orderIds.firstOrNull { it.isNotBlank() }
                                ?: createdOrder.orderNo?.takeIf { it.isNotBlank() }
                            if (!lookupKey.isNullOrBlank()) {
                                // Unlike the goods path, this takes the first non-blank id, then
                                // orderNo. Example: orderIds ["", "9"] gives "9", and an empty
                                // list with orderNo "A1" gives "A1". Only when both are missing is
                                // the failure reported, and no active field changes.
                                activeOrderLookupKey = lookupKey
                                activeCashDeskToken = lookupKey
                                activeDisplayOrderNo = createdOrder.orderNo
                                viewModelScope.launch {
                                    ConfirmPaymentCreatedOrderJob(this@AiChatGoodsCheckoutViewModel, createdOrder, lookupKey, onNavigateToPay, onNavigateToOrderDetail).execute()
                                }
                                return@handleSubmitOrder
                            }
                            onFailure("创建订单成功，但缺少订单号")
                        },
                        onFailure = onFailure,
                    )
                }
            }

            null -> Unit
        }
    }

    /**
     * confirmPayment assigns the same lookup key to both fields, so the fallback matters only when
     * the token alone is null. Returns null before any order is recorded.
     */
    fun currentOrderNo(): String? = activeCashDeskToken ?: activeOrderLookupKey

    /**
     * Once an order exists, the draft refresh is skipped so the created order's card is not
     * replaced by a fresh draft. Only the live backend is refreshed, because the other is null.
     */
    fun refreshDraftStates() {
        if (!activeOrderLookupKey.isNullOrBlank()) return
        coordinator?.refreshDraftState()
        commodityCheckoutViewModel?.refreshDraftState()
    }

    /**
     * Stops the collector and releases the commodity view model as a rebind would. The checkout
     * session is not cleared here.
     */
    override fun onCleared() {
        coordinatorJob?.cancel()
        commodityCheckoutViewModel?.release()
        super.onCleared()
    }

    /**
     * Goods eligibility needs only a non-blank product id; the sku id may be missing.
     */
    private fun isEligibleGoodsConfirm(target: AiChatCheckoutPreviewTarget): Boolean {
        return target.tradeType == AiChatCheckoutTradeType.Goods &&
            target.routeHint == AiChatCheckoutRouteHint.GoodsConfirm &&
            target.productId.isNotBlank()
    }

    /**
     * Life eligibility needs every id to parse as a Long, with trade-specific ids preferred over
     * the generic ones. Example: a null storeId with tradeMerchantMemberId "123" passes both the
     * merchant and the store check. Null tradeSkuId and null skuId read as an empty string and
     * fail.
     */
    private fun isEligibleLifeConfirm(target: AiChatCheckoutPreviewTarget): Boolean {
        val isLife = target.tradeType == AiChatCheckoutTradeType.Life
        val isLifeRoute = target.routeHint == AiChatCheckoutRouteHint.LifeConfirm
        val hasProductId = (target.tradeProductId ?: target.productId).toLongOrNull() != null
        val hasSkuId = (target.tradeSkuId ?: target.skuId.orEmpty()).toLongOrNull() != null
        val hasMerchantId = target.tradeMerchantMemberId?.toLongOrNull() != null
        val hasStoreId = (target.storeId ?: target.tradeMerchantMemberId)?.toLongOrNull() != null
        // Logged on every evaluation. isEligibleChatConfirm tries goods first, so this runs for
        // each bind, peek and ensure call on a target that fails the goods check.
        Log.d(
            "AiChatGoodsCheckoutVM",
            "isEligibleLifeConfirm: tradeType=$isLife routeHint=$isLifeRoute " +
            "productId=${target.tradeProductId ?: target.productId}($hasProductId) " +
            "skuId=${target.tradeSkuId ?: target.skuId}($hasSkuId) " +
            "merchantId=${target.tradeMerchantMemberId}($hasMerchantId) " +
            "storeId=${target.storeId ?: target.tradeMerchantMemberId}($hasStoreId)",
        )
        return isLife && isLifeRoute && hasProductId && hasSkuId && hasMerchantId && hasStoreId
    }

    private fun isEligibleChatConfirm(target: AiChatCheckoutPreviewTarget): Boolean =
        isEligibleGoodsConfirm(target) || isEligibleLifeConfirm(target)

    /**
     * The storage key is preferred and the preview key is the fallback, so targets with the same
     * storage key share one binding and one historical card.
     */
    private fun bindingKey(target: AiChatCheckoutPreviewTarget): String = target.checkoutStorageKey() ?: target.checkoutPreviewKey()

    /**
     * Only goods-eligible targets reach here, so productId is non-blank; skuId may be null and is
     * passed through as it is.
     */
    private fun bindGoodsCheckout(target: AiChatCheckoutPreviewTarget) {
        val spuId = target.productId
        val skuId = target.skuId
        val nextCoordinator = OrderCheckoutCoordinator(
            goodsId = spuId,
            skuId = skuId,
            quantity = goodsCheckoutInitialQuantity(target),
            repository = repository,
            cartRepository = cartRepository,
            goodsRepository = goodsRepository,
            addressRepository = addressRepository,
            profileRepository = profileRepository,
            checkoutSession = checkoutSession,
            appStorage = AppGraph.appStorage,
            logScope = viewModelScope,
            logTag = "AiChatGoodsCheckoutVM",
        )
        // The coordinator is stored and its collector launched before loadData runs. The active
        // order fields are read at each emission, so a later confirmPayment changes the next
        // mapped card.
        coordinator = nextCoordinator
        coordinatorJob = viewModelScope.launch {
            nextCoordinator.uiState.collect { orderState ->
                _cardState.value = orderState.toAiChatCardState(
                    target = target,
                    orderLookupKey = activeOrderLookupKey,
                    cashDeskToken = activeCashDeskToken,
                )
            }
        }
        nextCoordinator.loadData()
    }

    /**
     * Zero or negative quantities start at 1. Example: quantity 0 gives 1, and 3 stays 3.
     */
    private fun goodsCheckoutInitialQuantity(target: AiChatCheckoutPreviewTarget): Int {
        return target.quantity.coerceAtLeast(1)
    }

    /**
     * The shared context is seeded before the commodity view model is created and told to load
     * from that context.
     */
    private fun bindLifeCheckout(target: AiChatCheckoutPreviewTarget) {
        seedCommodityOrderContext(target)
        val vm = CommodityOrderConfirmViewModel(AppGraph.retrofit)
        commodityCheckoutViewModel = vm
        coordinatorJob = viewModelScope.launch {
            // Session snapshot changes re-emit the latest card built from the commodity view model.
            combine(
                snapshotFlow {
                    // snapshotFlow re-runs this block when Compose state it reads changes. The
                    // combine lambda discards the session value, so each emission is the card this
                    // block last built.
                    vm.toAiChatCardState(
                        target,
                        activeOrderLookupKey,
                        checkoutSession.currentSnapshot().aiChatAwaitingCashDeskOrderNo,
                    )
                },
                checkoutSession.snapshot,
            ) { baseCard, _ -> baseCard }
                .collect { _cardState.value = it }
        }
        vm.loadFromContext()
    }

    /**
     * Writes the target into the shared CommodityOrderContext object, replacing whatever an
     * earlier binding left there. Missing text becomes an empty string, missing rules become 0,
     * and coordinates are always reset to 0.0.
     */
    private fun seedCommodityOrderContext(target: AiChatCheckoutPreviewTarget) {
        CommodityOrderContext.commodityId = target.productId
        CommodityOrderContext.productName = target.title
        CommodityOrderContext.productImage = target.image ?: ""
        // Parsed by toPreviewPrice. Example: "¥12.50元" gives 12.5, and unparseable text gives 0.0.
        CommodityOrderContext.unitPrice = target.price.toPreviewPrice()
        CommodityOrderContext.maxQuantity = target.quantity.coerceAtLeast(1)
        CommodityOrderContext.storeName = target.storeName ?: ""
        CommodityOrderContext.storeAddress = target.summary ?: ""
        CommodityOrderContext.storeLatitude = 0.0
        CommodityOrderContext.storeLongitude = 0.0
        CommodityOrderContext.autoCancelRule = target.autoCancelRule ?: 0
        CommodityOrderContext.autoCancelTime = target.autoCancelTime ?: 0
        CommodityOrderContext.verificationRuleText = target.verificationRuleText ?: ""

        // Each id prefers its trade-specific form and falls back to 0L when nothing parses.
        // Example: tradeProductId "x" with productId "42" gives 42. Unlike the eligibility check,
        // storeId here does not fall back to the merchant id.
        CommodityOrderContext.tradeProductId = target.tradeProductId?.toLongOrNull() ?: target.productId.toLongOrNull() ?: 0L
        CommodityOrderContext.tradeSkuId = target.tradeSkuId?.toLongOrNull() ?: target.skuId?.toLongOrNull() ?: 0L
        CommodityOrderContext.tradeMerchantMemberId = target.tradeMerchantMemberId?.toLongOrNull() ?: 0L
        CommodityOrderContext.storeId = target.storeId?.toLongOrNull() ?: 0L
    }

    /**
     * Builds the card for an inactive target that has a persisted order. A thrown lookup and a
     * null detail both give the error card. The result is cached under the key, so later peeks
     * return it without fetching again.
     */
    private suspend fun hydrateHistoricalCard(
        bindingKey: String,
        target: AiChatCheckoutPreviewTarget,
        orderLookupKey: String,
    ) {
        val detail = runCatching { repository.getOrderDetail(orderLookupKey) }.getOrNull()
        // The active card is owned by bindTarget; historical entries only cover inactive keys.
        if (bindingKey == activeBindingKey) return
        val nextState = if (detail != null) {
            toHistoricalLockedCardState(detail, target)
        } else {
            toHistoricalErrorCardState(target, orderLookupKey)
        }
        if (bindingKey == activeBindingKey) return
        _historicalCardStates.update { it + (bindingKey to nextState) }
    }

    /**
     * Shows a locked card for an order created earlier. Any live checkout is torn down first so
     * that no draft emission can replace the order card. The fetched result is applied only if the
     * binding captured here is still active when it arrives; otherwise it is dropped.
     */
    internal fun showPersistedOrderState(
        target: AiChatCheckoutPreviewTarget,
        bindingKey: String?,
        orderLookupKey: String,
    ) {
        coordinatorJob?.cancel()
        commodityCheckoutViewModel?.release()
        coordinator = null
        commodityCheckoutViewModel = null
        _cardState.value = toInitialLoadingCardState(target, checkoutInteractionsLocked = true)

        viewModelScope.launch {
            runCatching { repository.getOrderDetail(orderLookupKey) }
                .onSuccess { detail ->
                    if (bindingKey != activeBindingKey) return@onSuccess
                    // A missing order reads like a failed lookup.
                    _cardState.value = if (detail != null) toHistoricalLockedCardState(detail, target) else toHistoricalErrorCardState(target, orderLookupKey)
                }
                .onFailure {
                    if (bindingKey != activeBindingKey) return@onFailure
                    _cardState.value = toHistoricalErrorCardState(target, orderLookupKey)
                }
        }
    }

    private fun restorePersistedOrder(bindingKey: String, orderLookupKey: String) {
        viewModelScope.launch {
            val detail = runCatching { repository.getOrderDetail(orderLookupKey) }.getOrNull()
            if (bindingKey != activeBindingKey) return@launch
            val target = activeTarget ?: return@launch
            _cardState.value = if (detail != null) {
                toHistoricalLockedCardState(detail, target)
            } else {
                toHistoricalErrorCardState(target, orderLookupKey)
            }
        }
    }

    /**
     * Builds the loading card shown while pricing or order detail is still pending. Life trades
     * hide the address and remark sections; goods trades show them editable with a loading hint.
     * isPricingLoading keeps resolveCardState returning null, payment stays disabled, and the lock
     * flag is set when an existing order backs the card.
     */
    private fun toInitialLoadingCardState(
        target: AiChatCheckoutPreviewTarget,
        checkoutInteractionsLocked: Boolean = false,
    ): AiChatCheckoutCardState {
        val shouldRenderAsLifeTrade = shouldRenderAsLifeTrade(target)
        return AiChatCheckoutCardState(
            title = target.title,
            price = target.price?.trim()?.takeIf { it.isNotEmpty() } ?: "…",
            finalAmount = "计算中…",
            showAddressSection = !shouldRenderAsLifeTrade,
            addressLabel = if (shouldRenderAsLifeTrade) "到店信息" else "收货地址",
            addressEditable = !shouldRenderAsLifeTrade,
            addressSummary = null,
            addressDetail = null,
            missingAddressHint = if (shouldRenderAsLifeTrade) null else "正在加载收货地址…",
            showRemarkSection = !shouldRenderAsLifeTrade,
            remarkEditable = !shouldRenderAsLifeTrade,
            couponSummary = "加载中…",
            jiaoziSummary = "加载中",
            jiaoziSubtitleLine1 = "加载中",
            jiaoziSubtitleLine2 = "",
            jiaoziTrialDetailLines = listOf("试算尚未完成，请稍候再打开详情。"),
            isPricingLoading = true,
            canConfirmPay = false,
            checkoutInteractionsLocked = checkoutInteractionsLocked,
        )
    }

    /**
     * Builds the card for an order whose detail could not be fetched or came back null. The lookup
     * key fills both the order number and the order id, so the card can still offer the order
     * detail view, and all editing stays off.
     */
    internal fun toHistoricalErrorCardState(
        target: AiChatCheckoutPreviewTarget,
        orderLookupKey: String,
    ): AiChatCheckoutCardState {
        val shouldRenderAsLifeTrade = shouldRenderAsLifeTrade(target)
        return AiChatCheckoutCardState(
            title = target.title,
            price = target.price?.trim()?.takeIf { it.isNotEmpty() } ?: "—",
            finalAmount = "—",
            showAddressSection = !shouldRenderAsLifeTrade,
            addressLabel = if (shouldRenderAsLifeTrade) "到店信息" else "收货地址",
            addressEditable = false,
            addressSummary = null,
            addressDetail = null,
            missingAddressHint = null,
            showRemarkSection = !shouldRenderAsLifeTrade,
            remarkEditable = false,
            couponSummary = "—",
            jiaoziSummary = "—",
            jiaoziSubtitleLine1 = "—",
            jiaoziSubtitleLine2 = "",
            jiaoziTrialDetailLines = listOf("订单详情暂不可用，请稍后在订单中心查看。"),
            isPricingLoading = false,
            errorText = "订单信息加载失败",
            canConfirmPay = false,
            showPostCreateOrderDetailOnly = true,
            orderNo = orderLookupKey,
            orderId = orderLookupKey,
            orderStatus = null,
            orderStatusTime = null,
            canViewOrderDetail = true,
            checkoutInteractionsLocked = true,
        )
    }

    /**
     * Builds a read-only card from a fetched order detail. Every amount comes from the order
     * fields rather than a price trial, and all interactions are locked.
     */
    internal fun toHistoricalLockedCardState(
        detail: OrderDetailGatewayItem,
        target: AiChatCheckoutPreviewTarget,
    ): AiChatCheckoutCardState {
        val shouldRenderAsLifeTrade = shouldRenderAsLifeTrade(target)
        // Masking example: "12345678901" becomes "123****8901". A blank phone is left out of the
        // headline.
        val maskedPhone = detail.phone?.takeIf { it.isNotBlank() }?.maskPhone()
        val deliveryAddressText = when {
            shouldRenderAsLifeTrade -> {
                target.storeName?.takeIf { it.isNotBlank() } ?: "到店核销"
            }
            // For goods, the headline needs a consignee. Without one it is null, and the card
            // shows the order-based hint instead.
            !detail.consignee.isNullOrBlank() -> {
                listOfNotNull(detail.consignee?.trim(), maskedPhone).joinToString("  ")
            }
            else -> null
        }
        // For goods, area name and address are joined with no separator, and the result is null
        // when both are empty.
        val deliveryDetailText = when {
            shouldRenderAsLifeTrade -> listOfNotNull(target.summary, target.verificationRuleText)
                .filter { it.isNotBlank() }
                .joinToString("\n")
                .takeIf { it.isNotBlank() }
            else -> listOfNotNull(detail.areaName, detail.address)
                .joinToString("")
                .trim()
                .takeIf { it.isNotEmpty() }
        }

        // A coupon amount counts only when it is non-blank and not the exact string "0.00".
        // Example: "5.00" gives a discount line showing ¥5.00.
        val amountText = when {
            !detail.couponAmount.isNullOrBlank() && detail.couponAmount != "0.00" -> "已优惠 ¥${detail.couponAmount}"
            else -> "暂无可用优惠券"
        }
        // Points follow the same non-zero rule. When points were used, the summary, subtitle and
        // second subtitle line all name the deducted amount.
        val usedPoints = detail.pointAmount?.takeIf { it.isNotBlank() && it != "0.00" }
        val jiaoziSummary = if (usedPoints != null) "已抵扣 ¥$usedPoints" else "当前不可用"
        val jiaoziSubtitle = if (usedPoints != null) "本单已抵扣交子" else "未使用交子"
        val jiaoziUse = if (usedPoints != null) "抵扣 ¥${usedPoints}元" else ""

        val payload = detail.products.firstOrNull()
        // The card's finalAmount gets this order total, while its price gets the product-level
        // chain below.
        val originalAmountText = detail.totalAmount?.let { "¥$it" } ?: "—"
        // The card price falls back in order: first product refPrice, product amount, the target's
        // own price text, the order total, then a dash. Example: a blank refPrice with
        // productAmount "19.90" gives "¥19.90".
        val finalAmountText = payload?.refPrice?.takeIf { it.isNotBlank() }?.let { "¥$it" }
            ?: detail.productAmount?.takeIf { it.isNotBlank() }?.let { "¥$it" }
            ?: target.price?.trim()?.takeIf { it.isNotEmpty() }
            ?: detail.totalAmount?.let { "¥$it" }
            ?: "—"
        // Only the first non-zero of the coupon, promotion and point amounts is shown, not their
        // sum. Example: coupon "0.00" and promotion "3.00" give "¥3.00".
        val deductionRaw =
            detail.couponAmount?.takeIf { it.isNotBlank() && it != "0.00" }
                ?: detail.promotionAmount?.takeIf { it.isNotBlank() && it != "0.00" }
                ?: detail.pointAmount?.takeIf { it.isNotBlank() && it != "0.00" }
        val totalDeductionText = if (!deductionRaw.isNullOrBlank()) "¥$deductionRaw" else null
        // An unpaid order cannot open the order detail. A paid one needs an order number for life
        // trades or an order id for goods.
        val canOpenOrderDetail = !detail.showPay &&
            if (shouldRenderAsLifeTrade) detail.orderNo.isNotBlank() else detail.orderId.isNotBlank()
        val statusText = detail.statusText ?: ""
        // The checks run in order. showPay wins first. Then a status text containing both "已" and
        // "核销" maps to VERIFIED before any WAIT_VERIFY check runs. Text with none of the markers
        // gives null.
        val statusCode = when {
            detail.showPay -> "WAIT_PAY"
            statusText.contains("核销") && statusText.contains("已") -> "VERIFIED"
            statusText.contains("待核销") -> "WAIT_VERIFY"
            statusText.contains("核销") -> "WAIT_VERIFY"
            statusText.contains("取消") -> "CANCELLED"
            else -> null
        }
        // For life trades the time follows the status: pay or create time while unpaid, receipt
        // time once verified, auto-cancel time once cancelled. Goods and any other status use the
        // create time, and a blank result becomes null.
        val payTimeText = if (shouldRenderAsLifeTrade && detail.showPay) {
            detail.payTime ?: detail.createTime
        } else if (shouldRenderAsLifeTrade && statusCode == "VERIFIED") {
            detail.receiptTime ?: detail.payTime ?: detail.createTime
        } else if (shouldRenderAsLifeTrade && statusCode == "CANCELLED") {
            detail.orderAutoCanceledAt ?: detail.createTime
        } else {
            detail.createTime
        }?.takeIf { it.isNotBlank() }

        // The card's order number is detail.orderNo for life trades and detail.orderId for goods,
        // matching canOpenOrderDetail. originalAmount appears only when productAmount differs from
        // the total.
        return AiChatCheckoutCardState(
            title = target.title,
            price = finalAmountText,
            finalAmount = originalAmountText,
            originalAmount = detail.productAmount?.takeIf { it != detail.totalAmount }?.let { "¥$it" },
            totalDeductionAmount = totalDeductionText,
            showAddressSection = !shouldRenderAsLifeTrade,
            addressLabel = if (shouldRenderAsLifeTrade) "到店信息" else "收货地址",
            addressEditable = false,
            addressSummary = if (shouldRenderAsLifeTrade) null else deliveryAddressText,
            addressDetail = if (shouldRenderAsLifeTrade) null else deliveryDetailText,
            missingAddressHint = if (!shouldRenderAsLifeTrade && deliveryAddressText == null) "收货信息以订单为准" else null,
            showRemarkSection = !shouldRenderAsLifeTrade,
            remarkEditable = false,
            remark = detail.buyerRemark ?: "",
            couponSummary = amountText,
            useJiaozi = usedPoints != null,
            canUseJiaozi = usedPoints != null,
            jiaoziSummary = jiaoziSummary,
            jiaoziSubtitleLine1 = jiaoziSubtitle,
            jiaoziSubtitleLine2 = jiaoziUse,
            jiaoziTrialDetailLines = listOf(
                "以下为订单详情快照；改址、改券等请前往订单中心操作。",
                "交子/优惠金额以后台订单字段为准。",
            ),
            isPricingLoading = false,
            canConfirmPay = false,
            showPostCreateOrderDetailOnly = true,
            orderNo = if (shouldRenderAsLifeTrade) detail.orderNo else detail.orderId,
            orderId = detail.orderId,
            orderStatus = statusCode,
            orderStatusTime = payTimeText,
            showUnpaidCashDeskActions = detail.showPay,
            canViewOrderDetail = canOpenOrderDetail,
            checkoutInteractionsLocked = true,
        )
    }

    /**
     * Maps one coordinator state into the card. The collector passes in the active lookup key and
     * cash desk token, and the session's awaiting cash-desk order number decides whether the order
     * still waits for payment.
     */
    internal fun OrderConfirmUiState.toAiChatCardState(
        target: AiChatCheckoutPreviewTarget,
        orderLookupKey: String?,
        cashDeskToken: String?,
    ): AiChatCheckoutCardState {
        val shouldRenderAsLifeTrade = shouldRenderAsLifeTrade(target)
        val selectedAddress = address
        // An address counts only with a non-blank receiver name. Without one, the headline and
        // detail are null, the missing-address hint shows, and payment is disabled for goods.
        val hasReceiver = selectedAddress != null && !selectedAddress.receiverName.isNullOrBlank()
        val receiverHeadline = if (selectedAddress != null && hasReceiver) {
            buildString {
                append(selectedAddress.receiverName ?: "")
                selectedAddress.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                    append("  ")
                    append(phone.maskPhone())
                }
            }.trim()
        } else {
            null
        }
        val fullAddress = if (selectedAddress != null && hasReceiver) buildFullAddress(selectedAddress) else null
        val buyerRemark = vendors.firstOrNull()?.buyerRemark ?: ""
        // Example: a selected coupon with deduction "5.00" gives the discount line; no selection
        // with three coupons gives a count of 3; no coupons gives the empty message.
        val couponSummary = when {
            selectedCouponId != null && couponDeductionAmount != "0.00" -> "已优惠 ¥$couponDeductionAmount"
            couponList.isNotEmpty() -> "${couponList.size} 张可用"
            else -> "暂无可用优惠券"
        }
        // Loading takes precedence, then the in-use line, then availability. Example: useJiaozi
        // with null usedPoints reports 0 points.
        val jiaoziSummary = when {
            isPriceTrialLoading -> "加载中"
            useJiaozi -> "本单使用 ${usedPoints ?: 0} 交子，抵扣 ¥$pointDeductionAmount"
            (availablePoints ?: 0) > 0 -> "可用 $availablePoints 交子，最多抵扣 ¥$availablePointAmount"
            else -> "当前暂无可用交子"
        }
        val (jiaoziSubtitle, jiaoziUseSummary) = when {
            isPriceTrialLoading -> "加载中" to ""
            useJiaozi -> "本单使用 ${usedPoints ?: 0} 交子" to "抵扣 ¥${pointDeductionAmount}元"
            (availablePoints ?: 0) > 0 -> "本单最多可用 $availablePoints 交子" to "抵扣 ¥${availablePointAmount}元"
            else -> "当前暂无可用交子" to ""
        }
        val jiaoziDetailLines = buildJiaoziTrialDetailLines()

        // An order waits at the cash desk when the recorded token equals the session's awaiting
        // order number. Such an order does not count as created here, so view-detail stays off
        // while the unpaid cash-desk actions show.
        val awaitingCashDeskOrderNo = checkoutSession.currentSnapshot().aiChatAwaitingCashDeskOrderNo
        val isAwaitingCashDesk = !cashDeskToken.isNullOrBlank() && cashDeskToken == awaitingCashDeskOrderNo
        val hasCreatedOrder = !orderLookupKey.isNullOrBlank() && !isAwaitingCashDesk
        // Spec, quantity and image fields are filled only for goods-confirm targets. Other targets
        // get empty lists, null or the neutral stock status.
        val isGoodsConfirm = target.tradeType == AiChatCheckoutTradeType.Goods &&
            target.routeHint == AiChatCheckoutRouteHint.GoodsConfirm

        val firstProduct = products.firstOrNull()
        val specsLabel = firstProduct?.spec?.takeIf { it.isNotBlank() }?.replace(",", " · ")
        val imageUrl = firstProduct?.logo?.takeIf { it.isNotBlank() }
        // The stock limit comes from the sku matching the first product. Zero or negative stock
        // gives no limit.
        val selectedSku = goodsAllSkus.firstOrNull { it.id == firstProduct?.skuId }
        val maxStock = selectedSku?.stock?.takeIf { it > 0 }

        val addressOptions = if (shouldRenderAsLifeTrade) {
            emptyList()
        } else {
            addressCandidates.map { toAiChatAddressOption(it) }
        }
        // A coupon with a usable denomination label gets no subtitle. Otherwise the subtitle joins
        // the raw denomination and end time with " · ", and it is null when both are missing. Ids
        // that do not parse as Long become null.
        val couponOptions = couponList.map { coupon ->
            val denominationLabel = checkoutCouponDenominationLabel(coupon.denomination)
            val validityText = coupon.validTimeEnd?.toString()?.takeIf { it.isNotBlank() }?.let { "有效期至 $it" }
            val subtitle = if (denominationLabel == null) {
                listOfNotNull(
                    coupon.denomination?.toString()?.takeIf { it.isNotBlank() }?.let { "面额 $it" },
                    coupon.validTimeEnd?.toString()?.takeIf { it.isNotBlank() },
                ).joinToString(" · ").takeIf { it.isNotBlank() }
            } else {
                null
            }
            AiChatCheckoutCouponOption(
                coupon.id.toIdString()?.toLongOrNull(),
                coupon.name.orEmpty().ifBlank { "优惠券" },
                subtitle,
                null,
                denominationLabel,
                coupon.effectiveScope?.toString()?.trim()?.takeIf { it.isNotBlank() },
                validityText,
            )
        }

        // canConfirmPay needs loading and submitting to be finished, at least one product and, for
        // goods, a receiver. showPostCreateOrderDetailOnly turns on as soon as a lookup key
        // exists, even while waiting at the cash desk. Sku and quantity editing is enabled only
        // before any order exists.
        return AiChatCheckoutCardState(
            title = goodsDisplayName.ifBlank { target.title },
            price = priceOrFallback(target),
            finalAmount = "¥$finalAmount",
            originalAmount = originalAmount.takeIf { it != finalAmount }?.let { "¥$it" },
            totalDeductionAmount = totalDeductionAmount.takeIf { it != "0.00" }?.let { "¥$it" },
            showAddressSection = !shouldRenderAsLifeTrade,
            addressLabel = if (shouldRenderAsLifeTrade) "到店信息" else "收货地址",
            addressEditable = !shouldRenderAsLifeTrade,
            addressSummary = if (shouldRenderAsLifeTrade) null else receiverHeadline,
            addressDetail = if (shouldRenderAsLifeTrade) null else fullAddress,
            selectedAddressId = if (!shouldRenderAsLifeTrade) selectedAddress?.id?.toString() else null,
            addressOptions = addressOptions,
            missingAddressHint = if (shouldRenderAsLifeTrade || receiverHeadline != null) null else "请先补充收货地址",
            showRemarkSection = !shouldRenderAsLifeTrade,
            remarkEditable = !shouldRenderAsLifeTrade,
            remark = buyerRemark,
            couponSummary = couponSummary,
            couponOptions = couponOptions,
            selectedCouponId = selectedCouponId,
            useJiaozi = useJiaozi,
            canUseJiaozi = (availablePoints ?: 0) > 0,
            jiaoziSummary = jiaoziSummary,
            jiaoziSubtitleLine1 = jiaoziSubtitle,
            jiaoziSubtitleLine2 = jiaoziUseSummary,
            jiaoziTrialDetailLines = jiaoziDetailLines,
            isPricingLoading = isPriceTrialLoading,
            isSubmitting = submitting,
            errorText = error,
            canConfirmPay = !loading && !submitting && products.isNotEmpty() &&
                (shouldRenderAsLifeTrade || receiverHeadline != null),
            showPostCreateOrderDetailOnly = !orderLookupKey.isNullOrBlank(),
            orderNo = cashDeskToken,
            orderId = orderLookupKey,
            showUnpaidCashDeskActions = isAwaitingCashDesk,
            canViewOrderDetail = hasCreatedOrder,
            goodsSkuGroups = if (isGoodsConfirm) goodsSkuGroups else emptyList(),
            goodsSelectedSpecMap = if (isGoodsConfirm) goodsSelectedSpecMap else emptyMap(),
            goodsAllSkus = if (isGoodsConfirm) goodsAllSkus else emptyList(),
            goodsItemTitle = if (isGoodsConfirm) goodsDisplayName else "",
            goodsStockStatus = if (isGoodsConfirm) goodsStockStatus else 1,
            goodsSkuSpecLine = if (isGoodsConfirm) specsLabel else null,
            goodsHeroImageUrl = if (isGoodsConfirm) imageUrl else null,
            goodsQuantity = if (isGoodsConfirm) firstProduct?.quantity else null,
            goodsQuantityMax = if (isGoodsConfirm) maxStock else null,
            goodsSkuQuantityEnabled = isGoodsConfirm && orderLookupKey.isNullOrBlank() && !isAwaitingCashDesk && !hasCreatedOrder,
            goodsCurrentSkuId = if (isGoodsConfirm) firstProduct?.skuId else null,
        )
    }

    /**
     * This is wider than life eligibility: the trade type, the route hint, or either of two
     * sourceType codes is enough. So a goods-eligible target can still render with the life
     * layout.
     */
    private fun shouldRenderAsLifeTrade(target: AiChatCheckoutPreviewTarget): Boolean {
        return target.tradeType == AiChatCheckoutTradeType.Life ||
            target.routeHint == AiChatCheckoutRouteHint.LifeConfirm ||
            target.sourceType == 3 ||
            target.sourceType == 31
    }

    /**
     * The balance shown is the largest of the account balance, available points and used points.
     * Example: null, 200 and 150 give 200. The maximum figures show what is in use while points
     * are used, otherwise what is available.
     */
    private fun OrderConfirmUiState.buildJiaoziTrialDetailLines(): List<String> {
        val totalJiaoziBalance = maxOf(accountJiaoziBalance ?: 0, maxOf(availablePoints ?: 0, usedPoints ?: 0))
        val maxAvailable = if (useJiaozi && (usedPoints ?: 0) > 0) {
            usedPoints ?: 0
        } else {
            maxOf(0, availablePoints ?: 0)
        }
        // If points are in use but the deduction is "0.00", the available amount is shown instead.
        val maxDeductionText = if (useJiaozi && (usedPoints ?: 0) > 0 && pointDeductionAmount != "0.00") {
            pointDeductionAmount
        } else {
            availablePointAmount
        }
        val usedJiaoziText = if (useJiaozi) usedPoints ?: 0 else 0
        val usedDeductionText = if (useJiaozi) pointDeductionAmount else "0.00"

        return listOf(
            "当前交子余额：$totalJiaoziBalance",
            "本单最大可用：$maxAvailable",
            "最多抵扣：¥$maxDeductionText",
            "当前使用：$usedJiaoziText",
            "当前抵扣：¥$usedDeductionText",
            "交子与优惠金额以实时试算和最终下单结果为准。",
        )
    }

    /**
     * The first product's refPrice is formatted with Locale.US to two decimals, so 9.5 gives
     * "¥9.50". With no products, the target's price text is returned as is, and if that is null
     * the final amount is used.
     */
    private fun OrderConfirmUiState.priceOrFallback(target: AiChatCheckoutPreviewTarget): String {
        products.firstOrNull()?.let { product ->
            return "¥" + "%.2f".format(Locale.US, product.refPrice)
        }
        return target.price ?: "¥$finalAmount"
    }

    /**
     * Parts are joined with no separator and null parts are skipped, the same way
     * toAiChatAddressOption builds its detail.
     */
    private fun buildFullAddress(address: ReceiverAddressData): String {
        return listOfNotNull(
            address.provinceName,
            address.cityName,
            address.districtName,
            address.streetName,
            address.address,
        ).joinToString("")
    }

    /**
     * Trims, removes one leading "¥" and then one leading "￥", removes a trailing "元", and trims
     * again. Example: " ￥8元 " gives 8.0. Anything that still does not parse gives 0.0.
     */
    private fun String?.toPreviewPrice(): Double {
        return (this ?: "").trim()
            .removePrefix("¥")
            .removePrefix("￥")
            .removeSuffix("元")
            .trim()
            .toDoubleOrNull() ?: 0.0
    }

    /**
     * Accepts a number, a numeric string or any object whose text is numeric. Zero, negative or
     * unparseable values give null. Formatting uses the default locale, so 10 gives "¥10.00" where
     * the decimal separator is a point.
     */
    private fun checkoutCouponDenominationLabel(denomination: Any?): String? {
        if (denomination == null) return null
        val amount = when (denomination) {
            is Number -> denomination.toDouble()
            is String -> denomination.trim().toDoubleOrNull() ?: return null
            else -> denomination.toString().trim().toDoubleOrNull() ?: return null
        }
        if (amount <= 0.0) return null
        return "¥%.2f".format(amount)
    }

    /**
     * Replaces the characters at indices 3 to 6 with four asterisks, whatever the total length.
     * Strings shorter than 7 are returned unchanged.
     */
    private fun String.maskPhone(): String {
        if (length < 7) return this
        return replaceRange(3, 7, "****")
    }

    /**
     * The separator is added only when a name comes before the phone. A null address id becomes an
     * empty id, and isDefault is true only for the value 1.
     */
    private fun toAiChatAddressOption(address: ReceiverAddressData): AiChatCheckoutAddressOption {
        val maskedPhone = address.phone?.takeIf { it.isNotBlank() }?.maskPhone()
        val headline = buildString {
            append(address.receiverName ?: "")
            if (!maskedPhone.isNullOrBlank()) {
                if (isNotBlank()) append("  ")
                append(maskedPhone)
            }
        }.trim()
        val fullAddress = listOfNotNull(
            address.provinceName,
            address.cityName,
            address.districtName,
            address.streetName,
            address.address,
        ).joinToString("")
        return AiChatCheckoutAddressOption(
            id = address.id?.toString() ?: "",
            summary = headline,
            detail = fullAddress.takeIf { it.isNotBlank() },
            isDefault = address.isDefault == 1,
        )
    }
}
