/*
 * Drives a single checkout from draft to created order. loadData takes the draft from the shared
 * OrderCheckoutSession or builds it from the goods detail, then picks an address and reads the
 * jiaozi balance. applyDraft writes the draft back to the session, rebuilds the vendor groups and
 * starts a price trial whose results fill the exposed OrderConfirmUiState. User edits to spec,
 * quantity, coupon, jiaozi, remark or address each update the session draft or the UI state, and
 * most of them rerun the trial, which cancels the previous one. createOrder checks the current
 * state, posts a payload built from the draft, the address and the latest trial amounts, and
 * stores the before-payment and created-order contexts in the session before it navigates.
 */
package com.belleria.app.ui.order

import android.util.Log
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.order.OrderBuyerRemarkDraft
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.order.OrderDraft
import com.belleria.app.order.OrderProductDraft
import com.belleria.app.order.resolveCreatedOrderPayAmount
import com.belleria.app.repo.OrderRepository
import com.belleria.app.repo.toIdString
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.sku.SkuSelector
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.AddressRepository
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.ui.address.asAddressIdString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Fixed shopType value sent in every order payload.
 */
private const val SHOP_TYPE = 1

/**
 * Fallback shop and vendor display name when the draft has no shop name; it is also sent as
 * shopName.
 */
private const val DEFAULT_SHOP_NAME = "示例小店"

/**
 * Sent as shopEnvironment in the order payload, as a string, unlike SHOP_TYPE.
 */
private const val SHOP_ENVIRONMENT = "4"

/**
 * Shop id used for a goods-built draft when storage holds no SHOP_ID that parses as an Int.
 */
private const val DEFAULT_SHOP_ID = 16

/**
 * State and actions of one goods checkout, shared by the order confirm screen and the AI chat
 * checkout card. The draft lives in [checkoutSession]; price trial, coupons and jiaozi are
 * recomputed whenever the draft, coupon or jiaozi choice changes.
 */
class OrderCheckoutCoordinator(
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
    private val appStorage: AppStorageCoordinator,
    private val logScope: CoroutineScope,
    private val logTag: String,
) {
    /**
     * Seeded with the constructor's activityType; every other field keeps its default until
     * loadData or a price trial updates it.
     */
    private val _uiState = MutableStateFlow(OrderConfirmUiState(activityType = activityType))
    val uiState: StateFlow<OrderConfirmUiState> = _uiState.asStateFlow()

    /**
     * Holds the running price trial so that a newer trial can cancel it before the older one
     * writes its result.
     */
    private var priceTrialJob: Job? = null
    /**
     * Becomes true on the first explicit coupon choice and never resets. Until then the trial
     * sends no coupon ids and adopts the coupon the server marks selected; afterwards the user's
     * choice, even null, is sent and kept.
     */
    private var couponTouched = false

    fun loadData() {
        logScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            // The caller (goods detail, cart, order list) puts the draft into the session before
            // opening the confirm page; without one the draft is built from the goods detail.
            val sessionDraft = checkoutSession.currentSnapshot().draft
                ?.takeIf { draft -> draft.products.isNotEmpty() && (draft.source != "goods" || draft.products.any { it.productId == goodsId }) }
            // The session draft (kept only if it has products and, when its source is goods,
            // includes goodsId) decides which product's detail is fetched; a failed fetch is
            // logged and yields null instead of aborting.
            val goods = runCatching { goodsRepository.getGoodsDetail(sessionDraft?.products?.firstOrNull()?.productId ?: goodsId) }
                .onFailure { Log.e(logTag, "getGoodsDetail failed", it) }
                .getOrNull()
            // Goods detail is only a fallback: a session draft wins even when the fetch failed,
            // and a goods item with no SKUs yields no draft, which ends loading with an error.
            val draft = sessionDraft ?: goods?.let { buildDraftFromGoods(it) }
            if (draft == null) {
                _uiState.update { it.copy(loading = false, error = "商品信息加载失败") }
                return@launch
            }
            // A failed address fetch counts as an empty list, which leaves address null, and
            // createOrder then refuses to submit.
            val addresses = runCatching { addressRepository.getAddressList() }.getOrDefault(emptyList())
            // Choice order is the constructor addressId, then the draft's id, then the default
            // address (isDefault == 1), then the first in the list; e.g. a wanted id missing from
            // the list with no default picks the first address.
            val wantedAddressId = addressId ?: draft.addressId
            val address = addresses.firstOrNull { it.hasId(wantedAddressId) }
                ?: addresses.firstOrNull { it.isDefault == 1 }
                ?: addresses.firstOrNull()
            val balance = runCatching { profileRepository.getJiaoziBalance() }.getOrNull()
            // Spec options are offered only for goods-sourced drafts; cart or order drafts get
            // empty SKU groups, so selectGoodsSpecOption returns early for them.
            val skus = if (draft.source == "goods") goods?.skus.orEmpty() else emptyList()
            val groups = SkuSelector.buildGroups(skus)
            // Preselects the spec values of the first product's SKU; if no SKU matches, the
            // selection stays empty.
            val selectedSku = skus.firstOrNull { it.id == draft.products.first().skuId }
            _uiState.update {
                it.copy(
                    loading = false,
                    address = address,
                    addressCandidates = addresses,
                    accountJiaoziBalance = balance,
                    source = draft.source,
                    goodsSkuGroups = groups,
                    goodsSelectedSpecMap = selectedSku?.let(SkuSelector::selectionFromSku).orEmpty(),
                    goodsAllSkus = skus,
                    goodsDisplayName = goods?.name ?: draft.products.first().name,
                )
            }
            // The resolved address id is written into the draft before applyDraft stores it; with
            // no address the draft keeps its own id.
            applyDraft(draft.copy(addressId = address?.let { asAddressIdString(it.id) } ?: draft.addressId))
        }
    }

    /**
     * Uses the requested skuId, or the first SKU when that id is not found; returns null only when
     * the goods has no SKUs.
     */
    private fun buildDraftFromGoods(goods: GoodsItem): OrderDraft? {
        val sku = goods.skus.firstOrNull { it.id == skuId } ?: goods.skus.firstOrNull() ?: return null
        // Price falls back from activity price to ladder price, then the SKU price string, then
        // the goods price string, else 0.0; e.g. no activity or ladder price and SKU price "12.50"
        // gives 12.5, and refPrice copies it.
        val price = sku.activityPrice ?: sku.ladderPrice ?: sku.price.toDoubleOrNull() ?: goods.price.toDoubleOrNull() ?: 0.0
        // Quantity is raised to at least 1, freightType is 2 for the selfPickup activity and 1
        // otherwise, and spec joins the SKU's name:value pairs with commas, e.g. Color:Red,Size:M.
        return OrderDraft(
            source = "goods",
            shopId = appStorage.getString(AppStorageKeys.SHOP_ID)?.toIntOrNull() ?: DEFAULT_SHOP_ID,
            shopName = goods.shopName ?: goods.storeName,
            activityType = activityType,
            fromMemberId = fromMemberId,
            fromContentId = fromContentId,
            addressId = addressId,
            products = listOf(
                OrderProductDraft(
                    vendorMemberId = goods.memberId,
                    vendorRoleId = goods.memberRoleId,
                    vendorMemberName = goods.storeName ?: goods.shopName,
                    productId = goods.id,
                    skuId = sku.id,
                    name = goods.name,
                    brand = goods.brandName,
                    unit = "件",
                    logo = sku.imageUrl ?: goods.mainPic ?: goods.imageUrl,
                    price = price,
                    refPrice = price,
                    quantity = quantity.coerceAtLeast(1),
                    freightType = if (activityType == "selfPickup") 2 else 1,
                    priceType = goods.priceType,
                    category = goods.customerCategoryName,
                    spec = sku.specValuePairs.joinToString(",") { "${it.attrName}:${it.attrValueName}" },
                    storeId = goods.storeId,
                    crossBorder = goods.isCrossBorder,
                    taxRate = goods.taxRate,
                    afterSalesServices = goods.serviceTags.map { it.name },
                )
            ),
        )
    }

    /** Stores the draft in the session, rebuilds the vendor list and starts a new price trial. */
    private fun applyDraft(draft: OrderDraft) {
        // The session is written first so that runPriceTrial, createOrder and other screens read
        // this draft.
        checkoutSession.setDraft(draft)
        // Remarks are keyed by vendor id; if a vendor id repeats, the last remark wins.
        val remarks = draft.buyerRemarks.associate { it.vendorMemberId to it.buyerRemark }
        // Products are grouped by vendorMemberId in first-seen order, and products with a null
        // vendor id share the empty-string group; the first product of each group supplies the
        // role id and name.
        val vendors = draft.products.groupBy { it.vendorMemberId.orEmpty() }.map { (vendorId, products) ->
            OrderConfirmVendorUi(
                vendorMemberId = vendorId,
                vendorRoleId = products.first().vendorRoleId,
                vendorName = products.first().vendorMemberName ?: draft.shopName ?: DEFAULT_SHOP_NAME,
                products = products.map { it.toProductUi() },
                buyerRemark = remarks[vendorId].orEmpty(),
            )
        }
        // Only the vendors are replaced; the price fields keep their old values until the trial
        // below completes.
        _uiState.update { it.copy(vendors = vendors) }
        runPriceTrial()
    }

    /**
     * Copies each draft field one-to-one into the UI model; a null spec shows as an empty string.
     */
    private fun OrderProductDraft.toProductUi() = OrderConfirmProductUi(
        productId = productId, skuId = skuId, name = name, spec = spec.orEmpty(), logo = logo,
        quantity = quantity, price = price, refPrice = refPrice, brand = brand, unit = unit,
        category = category, priceType = priceType, deliveryType = deliveryType, storeId = storeId,
        freightType = freightType, logisticsTemplateId = logisticsTemplateId, weight = weight,
        crossBorder = crossBorder, taxRate = taxRate, discount = discount, vendorMemberId = vendorMemberId,
        vendorRoleId = vendorRoleId, vendorMemberName = vendorMemberName, addressId = addressId,
        sendCycle = sendCycle, afterSalesServices = afterSalesServices, promotionType = promotionType,
        groupNo = groupNo, parentSkuId = parentSkuId, isGroupPurchasing = isGroupPurchasing,
        quoteId = quoteId, quoteNo = quoteNo,
    )

    /**
     * Reads the draft synchronously so the trial prices the draft just stored, while the coupon
     * and jiaozi choices are read from state inside the coroutine.
     */
    private fun runPriceTrial() {
        val draft = checkoutSession.currentSnapshot().draft ?: return
        priceTrialJob?.cancel()
        priceTrialJob = logScope.launch {
            // priceTrialFailed is cleared on each run and set only when the repository returns
            // null.
            _uiState.update { it.copy(isPriceTrialLoading = true, priceTrialFailed = false) }
            val state = _uiState.value
            val products = draft.products.map {
                buildMap<String, Any?> {
                    // Numeric ids are sent as Long and others as their original string; a vendor
                    // id that is not numeric is left out instead of being sent as text.
                    put("productId", it.productId.toLongOrNull() ?: it.productId)
                    put("skuId", it.skuId.toLongOrNull() ?: it.skuId)
                    it.vendorMemberId?.toLongOrNull()?.let { id -> put("merchantMemberId", id) }
                    put("quantity", it.quantity)
                }
            }
            val couponIds = if (couponTouched) listOfNotNull(state.selectedCouponId) else emptyList()
            // With jiaozi on, the request uses the server's last availablePoints and falls back to
            // the account balance before any trial has reported it; with jiaozi off it sends null.
            val usePoints = if (state.useJiaozi) state.availablePoints ?: state.accountJiaoziBalance else null
            val trial = repository.priceTrial(products, couponIds, usePoints)
            // A null trial clears the previous priceTrial but leaves the amount fields at their
            // last values.
            if (trial == null) {
                _uiState.update { it.copy(isPriceTrialLoading = false, priceTrialFailed = true, priceTrial = null) }
                return@launch
            }
            val available = trial.availableCoupons.orEmpty()
            // Coupon details are fetched for the distinct non-null ids of the offered coupons.
            val coupons = repository.getCouponListByIds(available.mapNotNull { it.couponId }.distinct())
            // Before any user choice, the coupon the server flags as selected is adopted and its
            // id parsed to Long (null if not numeric); after a choice, the id read at the start of
            // the trial is kept.
            val selected = if (couponTouched) state.selectedCouponId
                else available.firstOrNull { it.selected == true }?.couponId.toIdString()?.toLongOrNull()
            // Every amount is normalised to a two-decimal string, so the UI and createOrder read
            // the same format.
            _uiState.update {
                it.copy(
                    isPriceTrialLoading = false,
                    priceTrial = trial,
                    couponList = coupons,
                    selectedCouponId = selected,
                    availablePoints = trial.availablePoints.toPointsOrNull(),
                    availablePointAmount = trial.availablePointAmount.toAmount(),
                    usedPoints = trial.usedPoints.toPointsOrNull(),
                    pointDeductionAmount = trial.pointDeductionAmount.toAmount(),
                    finalAmount = trial.finalAmount.toAmount(),
                    originalAmount = trial.originalAmount.toAmount(),
                    totalDeductionAmount = trial.totalDeductionAmount.toAmount(),
                    activityDeductionAmount = trial.activityDeductionAmount.toAmount(),
                    couponDeductionAmount = trial.couponDeductionAmount.toAmount(),
                )
            }
        }
    }

    /**
     * Accepts numbers or numeric strings and truncates fractions, e.g. "150.9" gives 150; null or
     * non-numeric input gives null.
     */
    private fun Any?.toPointsOrNull(): Int? = this?.toString()?.trim()?.toDoubleOrNull()?.toInt()

    /**
     * Formats with a dot regardless of device locale; null or non-numeric input becomes "0.00",
     * and 12.5 becomes "12.50".
     */
    private fun Any?.toAmount(): String = "%.2f".format(Locale.ROOT, this?.toString()?.trim()?.toDoubleOrNull() ?: 0.0)

    /**
     * The trial reads the flag from state, so the state update has to come before runPriceTrial.
     */
    fun toggleJiaozi(enabled: Boolean) {
        _uiState.update { it.copy(useJiaozi = enabled) }
        runPriceTrial()
    }

    /**
     * Coupons are user-controlled from here on; passing null sends an empty coupon list, meaning
     * no coupon, instead of the server's default.
     */
    fun selectCoupon(couponId: Long?) {
        couponTouched = true
        _uiState.update { it.copy(selectedCouponId = couponId) }
        runPriceTrial()
    }

    /**
     * Replaces the candidate with the same id (compared as strings) or appends a new one, makes it
     * current and writes its id into the session draft; no price trial runs here.
     */
    fun updateAddress(address: ReceiverAddressData) {
        _uiState.update { state ->
            val candidates = if (state.addressCandidates.any { it.id?.toString() == address.id?.toString() }) {
                state.addressCandidates.map { if (it.id?.toString() == address.id?.toString()) address else it }
            } else {
                state.addressCandidates + address
            }
            state.copy(address = address, addressCandidates = candidates)
        }
        // Without a session draft, only the UI state changes.
        checkoutSession.currentSnapshot().draft?.let { checkoutSession.setDraft(it.copy(addressId = asAddressIdString(address.id))) }
    }

    /** Ids not in the (reloaded) address list are ignored. */
    fun consumeSelectedAddress(addressId: String) {
        // Blank ids are dropped before any coroutine is launched.
        if (addressId.isBlank()) return
        logScope.launch {
            // Looks in the loaded candidates first and refetches the list only when the id is
            // unknown there, e.g. for an address just created on another screen.
            val address = _uiState.value.addressCandidates.firstOrNull { it.hasId(addressId) }
                ?: runCatching { addressRepository.getAddressList() }.getOrDefault(emptyList())
                    .firstOrNull { it.hasId(addressId) }
                ?: return@launch
            updateAddress(address)
        }
    }

    /** Ids read as numbers arrive as Doubles; "31" and "31.0" both name address 31. */
    private fun ReceiverAddressData.hasId(id: String?): Boolean =
        id != null && (asAddressIdString(this.id) == id || this.id?.toString() == id)

    /**
     * Updates the vendor's remark in state and replaces any earlier remark for that vendor in the
     * draft, so this method leaves at most one entry per vendor; an unknown vendor id still adds a
     * draft entry, and nothing is repriced.
     */
    fun updateRemark(vendorMemberId: String, remark: String) {
        _uiState.update { state ->
            state.copy(vendors = state.vendors.map { if (it.vendorMemberId == vendorMemberId) it.copy(buyerRemark = remark) else it })
        }
        val draft = checkoutSession.currentSnapshot().draft ?: return
        checkoutSession.setDraft(
            draft.copy(buyerRemarks = draft.buyerRemarks.filterNot { it.vendorMemberId == vendorMemberId } +
                OrderBuyerRemarkDraft(vendorMemberId, remark))
        )
    }

    /** Picks a spec value; once the selection names one SKU the draft switches to it. */
    fun selectGoodsSpecOption(specId: Long, attrValueId: Long) {
        // State is read once up front; the SKU lookup uses the groups and SKUs from that snapshot
        // together with the new selection.
        val state = _uiState.value
        // Unknown spec ids are ignored.
        val group = state.goodsSkuGroups.firstOrNull { it.specId == specId } ?: return
        val selection = state.goodsSelectedSpecMap + (group.skuKey to attrValueId)
        _uiState.update { it.copy(goodsSelectedSpecMap = selection) }
        // An incomplete selection matches no SKU; the partial choice is still stored and the draft
        // is left as it is.
        val sku = SkuSelector.findSkuBySelection(selection, state.goodsSkuGroups, state.goodsAllSkus) ?: return
        val draft = checkoutSession.currentSnapshot().draft ?: return
        val first = draft.products.firstOrNull() ?: return
        // Picking the SKU already in the draft changes nothing, so no extra price trial runs.
        if (first.skuId == sku.id) return
        // The price falls back to the old product price when the SKU has no price that parses.
        val price = sku.activityPrice ?: sku.ladderPrice ?: sku.price.toDoubleOrNull() ?: first.price
        // Stock of zero or less counts as unlimited; otherwise the quantity is capped, e.g.
        // quantity 5 with stock 3 becomes 3.
        val maxQuantity = sku.stock.takeIf { it > 0 } ?: Int.MAX_VALUE
        // Only the first product changes; the other products are appended unchanged.
        applyDraft(
            draft.copy(products = listOf(first.copy(
                skuId = sku.id,
                price = price,
                refPrice = price,
                logo = sku.imageUrl ?: first.logo,
                spec = sku.specValuePairs.joinToString(",") { "${it.attrName}:${it.attrValueName}" },
                quantity = first.quantity.coerceAtMost(maxQuantity),
            )) + draft.products.drop(1))
        )
    }

    /**
     * Clamps to 1..stock of the current SKU, unlimited when the stock is unknown or not positive;
     * e.g. 0 becomes 1, and 10 with stock 4 becomes 4. An unchanged quantity returns without a new
     * trial.
     */
    fun setGoodsQuantity(quantity: Int) {
        val draft = checkoutSession.currentSnapshot().draft ?: return
        val first = draft.products.firstOrNull() ?: return
        val stock = _uiState.value.goodsAllSkus.firstOrNull { it.id == first.skuId }?.stock?.takeIf { it > 0 } ?: Int.MAX_VALUE
        val next = quantity.coerceIn(1, stock)
        if (next == first.quantity) return
        applyDraft(draft.copy(products = listOf(first.copy(quantity = next)) + draft.products.drop(1)))
    }

    /** Re-reads the session draft, which another screen may have changed, and prices it again. */
    fun refreshDraftState() {
        val draft = checkoutSession.currentSnapshot().draft ?: return
        applyDraft(draft)
    }

    /**
     * Checks run in order: an in-flight submit returns silently, then a missing address, a missing
     * draft or products, and a running price trial each report a message through onError. On
     * success the session contexts are stored and exactly one navigation callback is called.
     */
    fun createOrder(
        onNavigateToPay: (String) -> Unit,
        onNavigateToOrderDetail: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        val state = _uiState.value
        val address = state.address
        val draft = checkoutSession.currentSnapshot().draft
        val failure = when {
            state.submitting -> return
            address?.id == null -> "请选择收货地址"
            draft == null || draft.products.isEmpty() -> "商品信息加载失败"
            state.isPriceTrialLoading -> "价格计算中，请稍后"
            else -> null
        }
        // The extra null checks only smart-cast draft and address; failure is always non-null when
        // either of them is null.
        if (failure != null || draft == null || address == null) {
            _uiState.update { it.copy(error = failure) }
            onError(failure.orEmpty())
            return
        }
        logScope.launch {
            // submitting blocks repeat submits while the request runs and is cleared on both
            // failure and success.
            _uiState.update { it.copy(submitting = true, error = null) }
            // The payload uses the state captured before launch, so the amounts and coupon come
            // from the last finished trial.
            val creationResult = runCatching { repository.createOrder(buildOrderPayload(draft, address, state)) }
                .onFailure { Log.e(logTag, "createOrder request failed", it) }
            val creation = creationResult.getOrNull()
            // Order ids resolve to the non-blank orderIds, else orderId, else orderNo, and the
            // first becomes the navigation target; e.g. empty orderIds with orderId " 88 " gives
            // ["88"].
            val orderIds = creation?.orderIds.orEmpty().map { it.trim() }.filter { it.isNotBlank() }
                .ifEmpty { listOfNotNull(creation?.orderId?.trim()?.takeIf { it.isNotBlank() }) }
                .ifEmpty { listOfNotNull(creation?.orderNo?.trim()?.takeIf { it.isNotBlank() }) }
            val orderId = orderIds.firstOrNull()
            if (creation == null || orderId == null) {
                // An exception message is preferred; otherwise a generic message is used, with a
                // separate one when the server answered without any id.
                val message = creationResult.exceptionOrNull()?.message?.takeIf { it.isNotBlank() }
                    ?: if (creation == null) "创建订单失败" else "创建订单失败：无订单号"
                _uiState.update { it.copy(submitting = false, error = message) }
                onError(message)
                return@launch
            }
            // The detail fetch is optional; if it fails, the values below fall back to the
            // creation result and the draft.
            val detail = runCatching { repository.getOrderDetail(orderId) }.getOrNull()
            // Both contexts are set before a navigation callback runs, so the next screen finds
            // them in the session.
            checkoutSession.setBeforePayment(draft.buildBeforePaymentContext())
            // Order number and store id prefer the fetched detail, then the creation result, and
            // store id last falls back to the first product's.
            checkoutSession.setCreatedOrder(
                CreatedOrderContext(
                    orderIds = orderIds,
                    orderNo = detail?.orderNo ?: creation.orderNo.orEmpty(),
                    storeId = detail?.storeId ?: creation.storeId?.toString() ?: draft.products.firstOrNull()?.storeId,
                    amount = resolveCreatedOrderPayAmount(orderIds, creation.payAmount, state.finalAmount, detail?.totalAmount),
                    orderAutoCanceledAt = detail?.orderAutoCanceledAt,
                    paymentRequired = creation.paymentRequired != false,
                )
            )
            _uiState.update { it.copy(submitting = false) }
            // Only an explicit false skips the cash desk.
            if (creation.paymentRequired == false) onNavigateToOrderDetail(orderId) else onNavigateToPay(orderId)
        }
    }

    /**
     * Builds the create-order request from the shop fields and fixed constants, the amounts of the
     * last trial, a consignee map flattened from the address with a blank country defaulting to
     * CN, and one entry per product.
     */
    private fun buildOrderPayload(draft: OrderDraft, address: ReceiverAddressData, state: OrderConfirmUiState): Map<String, Any?> =
        buildMap {
            put("deliveryType", draft.products.first().deliveryType)
            put("shopId", draft.shopId)
            put("shopType", SHOP_TYPE)
            put("shopEnvironment", SHOP_ENVIRONMENT)
            put("shopName", draft.shopName ?: DEFAULT_SHOP_NAME)
            // Once a trial has run, these strings come from toAmount, so they parse as Double;
            // totalAmount is sent as the string itself.
            put("promotionAmount", state.activityDeductionAmount.toDouble())
            put("couponAmount", state.couponDeductionAmount.toDouble())
            put("totalAmount", state.finalAmount)
            // The selected coupon is sent even if the user never touched coupons, since it then
            // holds the server's preselection.
            state.selectedCouponId?.let { put("couponClaimIds", listOf(it)) }
            // Points are sent only when jiaozi is on and the trial reported a positive used
            // amount.
            if (state.useJiaozi && (state.usedPoints ?: 0) > 0) put("usePoints", state.usedPoints)
            draft.activityType?.let { put("activityType", it) }
            draft.fromMemberId?.let { put("fromMemberId", it) }
            draft.fromContentId?.let { put("fromContentId", it) }
            // Both id keys carry the same value, and so do both name keys.
            put("consignee", mapOf(
                "id" to asAddressIdString(address.id).orEmpty(),
                "consigneeId" to asAddressIdString(address.id).orEmpty(),
                "consignee" to address.receiverName.orEmpty(),
                "receiverName" to address.receiverName.orEmpty(),
                "countryCode" to address.countryCode.orEmpty().ifBlank { "CN" },
                "provinceCode" to address.provinceCode.orEmpty(),
                "provinceName" to address.provinceName.orEmpty(),
                "cityCode" to address.cityCode.orEmpty(),
                "cityName" to address.cityName.orEmpty(),
                "districtCode" to address.districtCode.orEmpty(),
                "districtName" to address.districtName.orEmpty(),
                "streetCode" to address.streetCode.orEmpty(),
                "streetName" to address.streetName.orEmpty(),
                "address" to address.address.orEmpty(),
                "phone" to address.phone.orEmpty(),
                "isDefault" to (address.isDefault ?: 0),
            ))
            // Ids go out as Long when numeric, as in the price trial.
            put("products", draft.products.map {
                mapOf(
                    "productId" to (it.productId.toLongOrNull() ?: it.productId),
                    "skuId" to (it.skuId.toLongOrNull() ?: it.skuId),
                    "quantity" to it.quantity,
                    "promotionType" to it.promotionType,
                )
            })
            // Remarks come from the UI vendors, one entry per vendor including empty remarks, not
            // from draft.buyerRemarks.
            put("buyerRemarks", state.vendors.map { mapOf("buyerRemark" to it.buyerRemark, "vendorMemberId" to it.vendorMemberId) })
        }
}
