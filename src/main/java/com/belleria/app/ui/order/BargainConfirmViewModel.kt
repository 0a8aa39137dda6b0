/*
 * Loads a bargain session with its goods, SKU and default address, then writes a pending bargain
 * selection and an order draft into the shared checkoutSession and publishes a display state. The
 * flow runs init → loadData, which fills currentSession, currentGoods and currentAddress.
 * createOrder reads those fields plus the draft held in checkoutSession, so it only passes its
 * checks once loadData has completed. consumeSelectedAddress and updateAddress change the draft's
 * addressId and currentAddress together, keeping the display and the submitted payload in step. A
 * created order is recorded in checkoutSession before the matching callback fires.
 */
package com.belleria.app.ui.order

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.order.OrderDraft
import com.belleria.app.order.resolveCreatedOrderPayAmount
import com.belleria.app.repo.OrderCreateMode
import com.belleria.app.repo.OrderRepository
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.feature.bargain.BargainRepository
import com.belleria.feature.bargain.asBargainId
import com.belleria.feature.bargain.asPriceDouble
import com.belleria.feature.bargain.normalizedSessionId
import com.belleria.feature.bargain.normalizedSkuId
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.ui.confirm.BargainConfirmUiState
import com.belleria.feature.profile.AddressRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BargainConfirmViewModel(
    private val sessionId: String,
    private val bargainRepository: BargainRepository,
    private val goodsRepository: GoodsRepository,
    private val addressRepository: AddressRepository,
    private val orderRepository: OrderRepository,
    private val checkoutSession: OrderCheckoutSession
) : ViewModel() {
    private val _uiState = MutableStateFlow(BargainConfirmUiState())
    val uiState: StateFlow<BargainConfirmUiState> = _uiState.asStateFlow()

    /**
     * These stay null until loadData gets through every lookup; createOrder rejects submission
     * while any of them is null.
     */
    private var currentSession: BargainSessionDto? = null
    private var currentGoods: GoodsItem? = null
    private var currentAddress: ReceiverAddressData? = null

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            // A missing session only clears the loading flag and sets no error message, unlike the
            // goods and SKU failures below.
            val session = bargainRepository.getSession(sessionId)
            if (session == null) {
                _uiState.value = _uiState.value.copy(isLoading = false)
                return@launch
            }

            // asBargainId may yield null, in which case the product lookup below gets the orEmpty
            // fallback and the SKU lookup becomes the fallback path.
            val productId = session.productId.asBargainId().orEmpty()
            val sessionSkuId = session.normalizedSkuId()

            // Prefer the cached product name and image when present.
            val cached = checkoutSession.currentSnapshot().pendingBargain
            val bargainSelection = session.toPendingSelection().copy(
                productName = cached?.productName ?: session.productName,
                imageUrl = cached?.imageUrl ?: session.productImage
            )

            // Lookup is by product id first, then by the session's SKU id when it has one.
            // Exceptions from either call count as "not found", and if both miss, the error state
            // is set and the coroutine stops.
            val goods = runCatching { goodsRepository.getGoodsDetail(productId) }.getOrNull()
                ?: run {
                    if (sessionSkuId == null) {
                        null
                    } else {
                        runCatching { goodsRepository.getGoodsDetailBySkuId(sessionSkuId) }.getOrNull()
                    }
                }
                ?: run {
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "商品信息加载失败")
                    return@launch
                }

            // Uses the goods SKU whose id matches the session's SKU, else the first SKU. A goods
            // item with no SKUs ends loading with the same error as missing goods.
            val selectedSku = if (sessionSkuId == null) {
                goods.skus.firstOrNull()
            } else {
                goods.skus.find { it.id == sessionSkuId } ?: goods.skus.firstOrNull()
            } ?: run {
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "商品信息加载失败")
                return@launch
            }

            // Takes the first address with isDefault == 1, else the first address at all; a failed
            // fetch counts as an empty list. When no address exists, the draft gets a null
            // addressId and createOrder later refuses to submit.
            val defaultAddress = runCatching { addressRepository.getAddressList() }
                .getOrDefault(emptyList())
                .firstOrNull { it.isDefault == 1 }
                ?: runCatching { addressRepository.getAddressList() }
                    .getOrDefault(emptyList())
                    .firstOrNull()

            val draft = buildBargainOrderDraft(
                goods = goods,
                selectedSku = selectedSku,
                bargain = bargainSelection,
                addressId = defaultAddress?.id?.toString()
            )

            // The draft must be stored in checkoutSession because createOrder reads it from there,
            // not from a field.
            checkoutSession.setPendingBargain(bargainSelection)
            checkoutSession.setDraft(draft)

            currentSession = session
            currentGoods = goods
            currentAddress = defaultAddress

            // first() throws if buildBargainOrderDraft returned no products, which would abort
            // this coroutine before the state is published.
            val product = draft.products.first()
            // Replaces the whole state instead of copying it. Prices are formatted with Locale.US
            // so the decimal separator is always a dot, e.g. 59.9 becomes "59.90".
            _uiState.value = BargainConfirmUiState(
                isLoading = false,
                productName = product.name,
                productImage = product.logo,
                skuSpec = product.spec.orEmpty(),
                originalPrice = "%.2f".format(Locale.US, product.price),
                bargainPrice = "%.2f".format(Locale.US, product.refPrice),
                storeName = product.vendorMemberName ?: "官方自营店",
                storeAvatar = goods.storeLogo,
                addressText = buildAddressText(defaultAddress),
                receiverName = defaultAddress?.receiverName.orEmpty(),
                phone = defaultAddress?.phone.orEmpty(),
                deadline = session.orderDeadline.orEmpty()
            )
        }
    }

    /**
     * Validates cached state, builds the payload, submits it in BUYER mode and stores the result
     * in checkoutSession. Exactly one of the three callbacks is invoked per call, except when the
     * coroutine is cancelled.
     */
    fun createOrder(
        onSuccess: (String) -> Unit,
        onPaymentNotRequired: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val session = currentSession
        val goods = currentGoods
        val address = currentAddress

        // Checks run in a fixed order: address, then loaded session and goods, then deadline, then
        // draft. Each failure sets errorMessage and calls onFailure with the same text.
        if (address?.id == null) {
            _uiState.value = _uiState.value.copy(errorMessage = "请选择收货地址")
            onFailure("请选择收货地址")
            return
        }
        if (session == null || goods == null) {
            _uiState.value = _uiState.value.copy(errorMessage = "商品信息加载失败")
            onFailure("商品信息加载失败")
            return
        }

        // Only the deadline loaded with the session is checked, so a session that expires after
        // loading is caught here at submit time.
        if (isBargainOrderExpired(session.orderDeadline)) {
            _uiState.value = _uiState.value.copy(errorMessage = "砍价优惠已失效")
            onFailure("砍价优惠已失效")
            return
        }

        val checkoutSnapshot = checkoutSession.currentSnapshot()
        val draft = checkoutSnapshot.draft
        if (draft == null || draft.products.isEmpty()) {
            _uiState.value = _uiState.value.copy(errorMessage = "商品信息加载失败")
            onFailure("商品信息加载失败")
            return
        }

        // Validation above runs synchronously; only payload building and the network calls run in
        // the coroutine, with isSubmitting marking that span.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSubmitting = true, errorMessage = null)
            // Any exception while building the payload, such as a malformed number, is logged and
            // reported as a generic failure, not rethrown.
            val payloadResult = runCatching {
                buildBargainOrderPayload(session, goods, address, draft)
            }.onFailure { error ->
                Log.e("BargainConfirmViewModel", "buildOrderPayload failed", error)
            }
            val payload = payloadResult.getOrNull()
            if (payload == null) {
                _uiState.value = _uiState.value.copy(
                    isSubmitting = false,
                    errorMessage = "创建订单失败，请稍后重试"
                )
                onFailure("创建订单失败，请稍后重试")
                return@launch
            }
            val creationResult = runCatching {
                orderRepository.createOrder(
                    payload = payload,
                    mode = OrderCreateMode.BUYER
                )
            }.onFailure { error ->
                Log.e("BargainConfirmViewModel", "createOrder request failed", error)
            }
            val creation = creationResult.getOrNull()
            // isSubmitting is cleared before the result is inspected, so every later branch leaves
            // it false.
            _uiState.value = _uiState.value.copy(isSubmitting = false)

            if (creation == null) {
                // The exception's own message is shown when it is non-blank, otherwise a fixed
                // fallback.
                val message = creationResult.exceptionOrNull()?.message
                    ?.takeIf { it.isNotBlank() }
                    ?: "创建订单失败"
                _uiState.value = _uiState.value.copy(errorMessage = message)
                onFailure(message)
                return@launch
            }

            // Fall back to the single order id, then to the order number.
            val orderIds = creation.orderIds
                .orEmpty()
                .mapNotNull { orderId -> orderId?.trim()?.takeIf { it.isNotBlank() } }
                .ifEmpty {
                    listOfNotNull(creation.orderId?.trim()?.takeIf { it.isNotBlank() })
                }
                .ifEmpty {
                    listOfNotNull(creation.orderNo?.trim()?.takeIf { it.isNotBlank() })
                }
            // Example: orderIds [" ", null] trims to an empty list, so orderId " A1 " gives ["A1"]
            // and "A1" is used here.
            val orderId = orderIds.firstOrNull()
            if (orderId.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(errorMessage = "创建订单失败：无订单号")
                onFailure("创建订单失败：无订单号")
                return@launch
            }

            // A failed detail fetch is tolerated; each CreatedOrderContext field then falls back
            // to the creation response or the draft.
            val detail = runCatching { orderRepository.getOrderDetail(orderId) }.getOrNull()
            // Before-payment context is stored before the created order, and both are written
            // before the callback fires, so the next screen can read them.
            checkoutSession.setBeforePayment(draft.buildBeforePaymentContext())
            checkoutSession.setCreatedOrder(
                CreatedOrderContext(
                    orderIds = orderIds,
                    orderNo = detail?.orderNo ?: creation.orderNo.orEmpty(),
                    storeId = detail?.storeId
                        ?: creation.storeId?.toString()
                        ?: draft.products.firstOrNull()?.storeId,
                    amount = resolveCreatedOrderPayAmount(
                        orderIds = orderIds,
                        payAmount = creation.payAmount,
                        checkoutFinalAmount = _uiState.value.bargainPrice,
                        detailTotalAmount = detail?.totalAmount
                    ),
                    orderAutoCanceledAt = detail?.orderAutoCanceledAt,
                    paymentRequired = creation.paymentRequired != false
                )
            )

            // A null paymentRequired is treated as required, matching the paymentRequired flag
            // stored above.
            if (creation.paymentRequired == false) {
                onPaymentNotRequired(orderId)
            } else {
                onSuccess(orderId)
            }
        }
    }

    /**
     * Refetches the address list and matches by the id's string form. An unknown id, a failed
     * fetch or a missing draft leaves everything unchanged.
     */
    fun consumeSelectedAddress(addressId: String) {
        if (addressId.isBlank()) return
        viewModelScope.launch {
            val address = runCatching { addressRepository.getAddressList() }
                .getOrDefault(emptyList())
                .firstOrNull { it.id?.toString() == addressId }
                ?: return@launch
            val draft = checkoutSession.currentSnapshot().draft ?: return@launch
            checkoutSession.setDraft(draft.copy(addressId = addressId))
            currentAddress = address
            _uiState.value = _uiState.value.copy(
                addressText = buildAddressText(address),
                receiverName = address.receiverName.orEmpty(),
                phone = address.phone.orEmpty()
            )
        }
    }

    /**
     * Runs synchronously with the given address. Without a draft, only currentAddress and the
     * display change, and the address id is not written anywhere.
     */
    fun updateAddress(address: ReceiverAddressData) {
        checkoutSession.currentSnapshot().draft?.let { draft ->
            checkoutSession.setDraft(draft.copy(addressId = address.id?.toString()))
        }
        currentAddress = address
        _uiState.value = _uiState.value.copy(
            addressText = buildAddressText(address),
            receiverName = address.receiverName.orEmpty(),
            phone = address.phone.orEmpty()
        )
    }

    /**
     * Non-blank parts are joined with no separator, from province down to the detail line.
     */
    private fun buildAddressText(address: ReceiverAddressData?): String {
        if (address == null) return "请选择收货地址"
        return listOfNotNull(
            address.provinceName,
            address.cityName,
            address.districtName,
            address.streetName,
            address.address
        ).filter { it.isNotBlank() }.joinToString("")
    }

    // Builds the order payload from the draft's first product, falling back to the bargain session and goods.
    private fun buildBargainOrderPayload(
        session: BargainSessionDto,
        goods: GoodsItem,
        address: ReceiverAddressData,
        draft: OrderDraft
    ): Map<String, Any> {
        // Session values are fallbacks used when the draft's first product is absent or its ids
        // normalize to null.
        val fallbackProductId = session.productId.asBargainId().orEmpty()
        val fallbackSkuId = session.normalizedSkuId().orEmpty()
        val product = draft.products.firstOrNull()
        val productId = normalizeIdForPayload(product?.productId ?: fallbackProductId) ?: fallbackProductId
        val skuId = normalizeIdForPayload(product?.skuId ?: fallbackSkuId) ?: fallbackSkuId
        // Quantity becomes 0 when neither the draft product nor the session provides one, which
        // also zeroes both amounts below.
        val quantity = product?.quantity ?: session.quantity ?: 0
        // A vendor id that normalizes to null falls back to the raw product value, then to
        // goods.memberId.
        val vendorId = normalizeIdForPayload(product?.vendorMemberId ?: goods.memberId)
            ?: product?.vendorMemberId
            ?: goods.memberId
            .orEmpty()
        // Prices prefer the draft product, then the session's price strings, then zero.
        val originalPrice = product?.price?.toBigDecimalMoney()
            ?: session.originalPrice.asPriceDouble()?.toBigDecimalMoney()
            ?: BigDecimal.ZERO
        val bargainPrice = product?.refPrice?.toBigDecimalMoney()
            ?: session.currentPrice.asPriceDouble()?.toBigDecimalMoney()
            ?: BigDecimal.ZERO
        val quantityValue = BigDecimal.valueOf(quantity.toLong())
        // Example: original 99.00, bargain 59.90, quantity 2 gives (99.00 - 59.90) × 2 = 78.20. If
        // the bargain price exceeds the original, the result is clamped to 0.00.
        val promotionAmount = originalPrice.subtract(bargainPrice)
            .multiply(quantityValue)
            .coerceAtLeast(BigDecimal.ZERO)
            .setScale(2, RoundingMode.HALF_UP)
        // Example: 59.90 × 2 = 119.80, rounded half-up to two decimals.
        val totalAmount = bargainPrice
            .multiply(quantityValue)
            .setScale(2, RoundingMode.HALF_UP)
        val shopId = "16"

        // totalAmount is sent as a plain decimal string and promotionAmount as a Double; the
        // products list repeats the top-level product, SKU and quantity.
        return mapOf<String, Any>(
            "sessionId" to session.normalizedSessionId().orEmpty(),
            "productId" to productId,
            "skuId" to skuId,
            "quantity" to quantity,
            "deliveryType" to 1,
            "shopId" to shopId,
            "shopType" to 1,
            "shopEnvironment" to 4,
            "shopName" to goods.brandName.orEmpty(),
            "promotionAmount" to promotionAmount.toDouble(),
            "couponAmount" to 0,
            "totalAmount" to totalAmount.toPlainString(),
            "consignee" to buildBargainConsignee(address),
            "products" to listOf<Map<String, Any>>(
                mapOf<String, Any>(
                    "productId" to productId,
                    "skuId" to skuId,
                    "quantity" to quantity
                )
            ),
            "buyerRemarks" to listOf<Map<String, Any>>(
                mapOf<String, Any>(
                    "buyerRemark" to "",
                    "vendorMemberId" to vendorId
                )
            )
        )
    }

    /**
     * The normalized address id is sent under both "id" and "consigneeId", and receiverName under
     * both "receiverName" and "consignee". A null or blank countryCode becomes "CN".
     */
    private fun buildBargainConsignee(address: ReceiverAddressData): Map<String, Any> {
        return mapOf(
            "id" to (normalizeIdForPayload(address.id) ?: ""),
            "countryCode" to address.countryCode.orEmpty().ifBlank { "CN" },
            "receiverName" to address.receiverName.orEmpty(),
            "provinceCode" to address.provinceCode.orEmpty(),
            "provinceName" to address.provinceName.orEmpty(),
            "cityCode" to address.cityCode.orEmpty(),
            "cityName" to address.cityName.orEmpty(),
            "districtCode" to address.districtCode.orEmpty(),
            "districtName" to address.districtName.orEmpty(),
            "streetCode" to address.streetCode.orEmpty(),
            "streetName" to address.streetName.orEmpty(),
            "address" to address.address.orEmpty(),
            "postalCode" to address.postalCode.orEmpty(),
            "phone" to address.phone.orEmpty(),
            "tel" to address.tel.orEmpty(),
            "isDefault" to (address.isDefault ?: 0),
            "consigneeId" to (normalizeIdForPayload(address.id) ?: ""),
            "consignee" to address.receiverName.orEmpty()
        )
    }

    /**
     * Turns ids into a Long where possible and keeps other values as strings. Examples: " 123 "
     * gives 123L, "12.7" gives 12L (truncated through Double), "abc" stays "abc", and a
     * non-numeric object becomes its toString().
     */
    private fun normalizeIdForPayload(value: Any?): Any? {
        return when (value) {
            null -> null
            is Long -> value
            is Int -> value
            is Number -> value.toLong()
            is String -> {
                val normalized = value.trim()
                // The literal texts "null" and "undefined" are treated as an absent id, so callers
                // fall back to their defaults.
                if (normalized.isBlank() || normalized == "null" || normalized == "undefined") {
                    null
                } else {
                    normalized.toLongOrNull()
                        ?: normalized.toDoubleOrNull()?.toLong()
                        ?: runCatching { BigDecimal(normalized).toBigInteger().toLong() }.getOrNull()
                        ?: normalized
                }
            }

            else -> value.toString()
        }
    }
}
