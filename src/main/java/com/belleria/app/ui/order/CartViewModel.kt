/*
 * Holds the state of a shopping cart screen: it loads the cart for a logged-in user, tracks which
 * items are selected, changes quantities and SKUs, deletes items and prepares a checkout draft.
 * All screen state lives in one MutableStateFlow that every method replaces through copy. Every
 * selection change goes through updateShops, which recomputes a local summary from the selected
 * items and then cancels and restarts an asynchronous estimate. refresh rebuilds the shop list
 * from the repository and can carry the selected keys over; it runs again after quantity changes,
 * SKU changes and deletes. The SKU editor keeps its working data in private editing fields, and
 * checkout stores a draft in the checkout session only after the repository accepts it.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.order.BeforePaymentContext
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.order.OrderDraft
import com.belleria.app.order.OrderProductDraft
import com.belleria.app.repo.OrderRepository
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.ui.components.sku.SkuSelector
import com.belleria.feature.goods.GoodsRepository
import com.belleria.feature.order.CartRepository
import com.belleria.feature.order.ui.cart.ShoppingCartCommodityUi
import com.belleria.feature.order.ui.cart.ShoppingCartShopUi
import com.belleria.feature.order.ui.cart.ShoppingCartSkuEditorUi
import com.belleria.feature.order.ui.cart.ShoppingCartSummaryUi
import com.belleria.feature.order.ui.cart.ShoppingCartUiState
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.belleria.core.common.model.SkuItem
import com.belleria.core.ui.components.sku.SkuGroupItem
import com.belleria.core.ui.components.sku.SkuOptionItem
import com.belleria.feature.order.ui.cart.ShoppingCartAmountProductUi
import com.belleria.feature.order.ui.cart.ShoppingCartSkuGroupUi
import com.belleria.feature.order.ui.cart.ShoppingCartSkuOptionUi

/**
 * Shopping cart screen state holder.
 */
class CartViewModel(
    private val cartRepository: CartRepository,
    internal val orderRepository: OrderRepository,
    private val goodsRepository: GoodsRepository,
    private val profileRepository: ProfileRepository,
    private val sessionFlow: StateFlow<UserSession?>,
    private val checkoutSession: OrderCheckoutSession,
    private val appStorage: AppStorageCoordinator
) : ViewModel() {

    /**
     * Backing state. isLoggedIn starts from whether a session exists at construction, before
     * refresh checks it against the profile. Methods always replace the whole value with a copy
     * rather than changing it in place.
     */
    internal val _uiState = MutableStateFlow(
        ShoppingCartUiState(
            isLoggedIn = sessionFlow.value != null
        )
    )
    val uiState: StateFlow<ShoppingCartUiState> = _uiState.asStateFlow()

    /**
     * Working state of the SKU editor: the cart row being edited, its reloaded goods, the chosen
     * option per spec group and the pending quantity. openSkuEditor fills these fields and
     * dismissSkuEditor resets them. The editor methods return early while editingGoods or
     * editingBaseItem is null.
     */
    private var editingBaseItem: ShoppingCartCommodityUi? = null
    private var editingGoods: GoodsItem? = null
    /**
     * Maps a spec group's skuKey to the selected option id. SkuSelector resolves this map to a SKU
     * against the goods' groups.
     */
    private var editingSelection: Map<String, Long> = emptyMap()
    private var editingQuantity: Int = 1
    /**
     * Kept so that a newer openSkuEditor or a dismiss can cancel a lookup that is still running.
     */
    private var skuLookupJob: Job? = null

    init {
        // The first load starts with nothing selected, while later refreshes keep the selection by
        // default.
        refresh(preserveSelection = false)
    }

    fun consumeMessage() {
        // Only the one-shot message is cleared, and every other field is kept.
        _uiState.value = _uiState.value.copy(message = null)
    }

    /**
     * Reloads the cart. With preserveSelection, item keys that were selected in each shop before
     * the reload are selected again if they still exist in the new cart, and rows that disappeared
     * simply drop out. If there is no session or no user info, the whole state resets to logged
     * out and any pending estimate is cancelled.
     */
    fun refresh(preserveSelection: Boolean = true) {
        viewModelScope.launch {
            val session = sessionFlow.value
            if (session == null) {
                estimateJob?.cancel()
                _uiState.value = ShoppingCartUiState(loading = false, isLoggedIn = false)
                return@launch
            }
            val userInfo = profileRepository.getUserInfo()
            if (userInfo == null) {
                estimateJob?.cancel()
                _uiState.value = ShoppingCartUiState(loading = false, isLoggedIn = false)
                return@launch
            }

            // The selection is captured before the state is touched, as shop key to the set of
            // selected item keys, for example "s1" to {"a", "c"}.
            val selectedMap = if (preserveSelection) {
                _uiState.value.shops.associate { shop ->
                    shop.key to shop.items.filter { it.selected }.map { it.key }.toSet()
                }
            } else {
                emptyMap()
            }
            // The full loading indicator shows only when coming from logged out or when there are
            // no shops yet. Otherwise the current list stays visible, and refreshing follows
            // preserveSelection.
            _uiState.value = _uiState.value.copy(
                loading = !_uiState.value.isLoggedIn || _uiState.value.shops.isEmpty(),
                refreshing = preserveSelection,
                isLoggedIn = true,
                error = null
            )

            // runCatching turns any exception from the repository into null, so a thrown error and
            // a null cart both lead to the same error state. The previous shops stay in place in
            // that case.
            val cart = runCatching { cartRepository.getCart() }.getOrNull()
            if (cart == null) {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    refreshing = false,
                    error = "购物车加载失败，请稍后重试"
                )
                return@launch
            }

            // Each repository commodity is copied field by field into a UI row. selected is the
            // only field not taken from the cart; it comes from selectedMap, so without
            // preserveSelection every row starts unselected.
            val shops = cart.shops.map { shop ->
                val selectedKeys = selectedMap[shop.key] ?: emptySet()
                ShoppingCartShopUi(
                    key = shop.key,
                    memberId = shop.memberId,
                    memberRoleId = shop.memberRoleId,
                    memberName = shop.memberName,
                    storeId = shop.storeId,
                    storeName = shop.storeName,
                    storeLogo = shop.storeLogo,
                    orderAmount = shop.orderAmount,
                    allSelectableKeys = shop.allSelectableCommodityKeys,
                    items = shop.commodities.map { ShoppingCartCommodityUi(
                        key = it.key,
                        purchaseId = it.purchaseId,
                        productId = it.productId,
                        actualSkuId = it.actualSkuId,
                        name = it.name,
                        imageUrl = it.imageUrl,
                        spec = it.spec,
                        price = it.price,
                        activityPrice = it.activityPrice,
                        originalPrice = it.originalPrice,
                        handPrice = it.handPrice,
                        quantity = it.quantity,
                        selected = selectedKeys.contains(it.key),
                        selectable = it.selectable,
                        stockCount = it.stockCount,
                        limitCount = it.limitCount,
                        minOrder = it.minOrder,
                        isPublish = it.isPublish,
                        isMain = it.isMain,
                        purchaseCommodityType = it.purchaseCommodityType,
                        parentSkuKey = it.parentSkuKey,
                        memberId = it.memberId,
                        memberRoleId = it.memberRoleId,
                        memberName = it.memberName,
                        upperMemberId = it.upperMemberId,
                        upperMemberRoleId = it.upperMemberRoleId,
                        storeId = it.storeId,
                        storeName = it.storeName,
                        storeLogo = it.storeLogo,
                        freightType = it.freightType,
                        crossBorder = it.crossBorder,
                        priceType = it.priceType,
                        categoryName = it.categoryName,
                        unitName = it.unitName,
                        taxRate = it.taxRate
                    ) }
                )
            }

            // The local summary is published before the asynchronous estimate starts, so totals
            // show while the estimate is pending and also when nothing is selected.
            val summary = calculateLocalSummary(shops)
            _uiState.value = _uiState.value.copy(
                loading = false,
                refreshing = false,
                shops = shops,
                summary = summary,
                error = null
            )

            // Recalculate the estimate asynchronously for the current selection
            recalculateEstimate(shops)
        }
    }

    /**
     * next is computed from the old value, and the check also reads the old value, so cleanup
     * happens only when leaving edit mode. On leaving, rows that are not selectable are
     * deselected, because edit mode lets any row be selected but normal mode does not.
     */
    fun toggleEditMode() {
        val next = !_uiState.value.isEditMode
        if (_uiState.value.isEditMode) {
            updateShops { shops ->
                shops.map { shop ->
                    shop.copy(items = shop.items.map { item ->
                        if (item.selectable) item else item.copy(selected = false)
                    })
                }
            }
        }
        _uiState.value = _uiState.value.copy(isEditMode = next)
    }

    fun openAmountDetails() {
        // allNumber is the summed quantity of the selected main items and their attached child
        // rows, so zero means nothing counted is selected.
        if (_uiState.value.summary.allNumber <= 0) {
            _uiState.value = _uiState.value.copy(message = "请选择商品")
            return
        }
        _uiState.value = _uiState.value.copy(showAmountDetails = true)
    }

    fun closeAmountDetails() {
        _uiState.value = _uiState.value.copy(showAmountDetails = false)
    }

    fun toggleCouponDetailsExpanded() {
        _uiState.value = _uiState.value.copy(couponDetailsExpanded = !_uiState.value.couponDetailsExpanded)
    }

    fun togglePromotionDetailsExpanded() {
        _uiState.value = _uiState.value.copy(promotionDetailsExpanded = !_uiState.value.promotionDetailsExpanded)
    }

    /**
     * In edit mode every row follows the flag. Outside edit mode, rows that are not selectable are
     * forced to false even when selecting all. The change goes through updateShops, so the summary
     * and the estimate follow it.
     */
    fun toggleSelectAll(selected: Boolean) {
        val isEditMode = _uiState.value.isEditMode
        updateShops { shops ->
            shops.map { shop ->
                shop.copy(items = shop.items.map { item ->
                    when {
                        isEditMode -> item.copy(selected = selected)
                        item.selectable -> item.copy(selected = selected)
                        else -> item.copy(selected = false)
                    }
                })
            }
        }
    }

    /**
     * Uses the same rule as toggleSelectAll, limited to the shop whose key matches; other shops
     * keep their selection.
     */
    fun toggleShopSelect(shopKey: String, selected: Boolean) {
        val isEditMode = _uiState.value.isEditMode
        updateShops { shops ->
            shops.map { shop ->
                if (shop.key != shopKey) shop
                else shop.copy(items = shop.items.map { item ->
                    when {
                        isEditMode -> item.copy(selected = selected)
                        item.selectable -> item.copy(selected = selected)
                        else -> item.copy(selected = false)
                    }
                })
            }
        }
    }

    /**
     * Deselecting always works, but selecting gives true only in edit mode or for a selectable
     * row. For example, selected = true on a row with selectable = false outside edit mode leaves
     * that row false.
     */
    fun toggleCommoditySelect(shopKey: String, commodityKey: String, selected: Boolean) {
        val isEditMode = _uiState.value.isEditMode
        updateShops { shops ->
            shops.map { shop ->
                if (shop.key != shopKey) shop
                else shop.copy(items = shop.items.map { item ->
                    if (item.key != commodityKey) item else item.copy(selected = if (selected) (isEditMode || item.selectable) else false)
                })
            }
        }
    }

    /**
     * Opens the editor at once with the cart row's values and loading = true, then loads the
     * goods' SKU list in the background.
     */
    fun openSkuEditor(shopKey: String, commodityKey: String) {
        val item = _uiState.value.shops.firstOrNull { it.key == shopKey }?.items?.firstOrNull { it.key == commodityKey }
        if (item == null) {
            _uiState.value = _uiState.value.copy(message = "未找到当前商品")
            return
        }
        _uiState.value = _uiState.value.copy(
            skuEditor = ShoppingCartSkuEditorUi(
                visible = true,
                loading = true,
                shopKey = shopKey,
                commodityKey = commodityKey,
                purchaseId = item.purchaseId,
                productName = item.name,
                imageUrl = item.imageUrl,
                specSummary = item.spec,
                price = item.price,
                activityPrice = item.activityPrice ?: item.handPrice,
                originalPrice = item.originalPrice,
                quantity = item.quantity
            )
        )
        // Cancelling first means only the lookup for the most recently opened row can fill the
        // editing fields.
        skuLookupJob?.cancel()
        skuLookupJob = viewModelScope.launch {
            // Looks up the goods by the row's actual SKU id first. If that throws or returns null,
            // it falls back to a lookup by product id.
            val latestGoods = runCatching { goodsRepository.getGoodsDetailBySkuId(item.actualSkuId) }.getOrNull()
                ?: runCatching { goodsRepository.getGoodsDetail(item.productId) }.getOrNull()
            // runCatching also catches CancellationException, so a cancelled lookup can reach this
            // point with a result. This check stops it from overwriting the editor of a newer row
            // or one that was dismissed.
            if (!isActive) return@launch
            // Goods with no SKUs cannot be given a new spec. The editing fields are cleared and
            // the editor goes back to its default value with a message.
            if (latestGoods == null || latestGoods.skus.isEmpty()) {
                editingGoods = null
                editingBaseItem = null
                editingSelection = emptyMap()
                _uiState.value = _uiState.value.copy(
                    skuEditor = ShoppingCartSkuEditorUi(),
                    message = "当前规格暂不支持重选"
                )
                return@launch
            }
            editingGoods = latestGoods
            editingBaseItem = item
            // Preselects the options of the row's current SKU. If that id is no longer listed, the
            // options of the first SKU are used instead.
            val matchedSku = latestGoods.skus.firstOrNull { it.id == item.actualSkuId } ?: latestGoods.skus.firstOrNull()
            editingSelection = matchedSku?.let(SkuSelector::selectionFromSku) ?: emptyMap()
            editingQuantity = item.quantity
            syncSkuEditorUi()
        }
    }

    /**
     * Undoes everything openSkuEditor set, including cancelling a pending lookup. confirmSkuEditor
     * also calls this after a successful update.
     */
    fun dismissSkuEditor() {
        skuLookupJob?.cancel()
        editingGoods = null
        editingBaseItem = null
        editingSelection = emptyMap()
        editingQuantity = 1
        _uiState.value = _uiState.value.copy(skuEditor = ShoppingCartSkuEditorUi())
    }

    fun selectSkuOption(skuKey: String, optionId: Long) {
        // Ignored until the goods have loaded. Replaces the option for one group while keeping the
        // other groups' choices, then rebuilds the editor so option availability is worked out
        // again.
        if (editingGoods == null) return
        editingSelection = editingSelection.toMutableMap().apply { put(skuKey, optionId) }
        syncSkuEditorUi()
    }

    fun changeSkuQuantity(quantity: Int) {
        val item = editingBaseItem ?: return
        // The quantity is clamped to at least minOrder and at least 1, and to at most limitCount
        // when limitCount is positive. For example, with minOrder 0 and limitCount 5, a request of
        // 0 becomes 1 and a request of 8 becomes 5. A limitCount of 0 means there is no upper
        // bound.
        val nextQuantity = quantity.coerceAtLeast(item.minOrder.coerceAtLeast(1))
        editingQuantity = if (item.limitCount > 0) nextQuantity.coerceAtMost(item.limitCount) else nextQuantity
        syncSkuEditorUi()
    }

    fun confirmSkuEditor() {
        val goods = editingGoods ?: return
        val item = editingBaseItem ?: return
        // The SKU is resolved again from the current selection rather than read from the UI. An
        // incomplete selection stops here with a message, and no request is sent.
        val groups = SkuSelector.buildGroups(goods.skus)
        val sku = SkuSelector.findSkuBySelection(editingSelection, groups, goods.skus)
        if (sku == null) {
            _uiState.value = _uiState.value.copy(message = "请先选择完整的规格")
            return
        }
        viewModelScope.launch {
            // syncing is raised for the request and cleared whether or not the request succeeds.
            _uiState.value = _uiState.value.copy(syncing = true)
            val success = cartRepository.updatePurchaseSku(
                purchaseId = item.purchaseId,
                commoditySkuId = sku.id,
                quantity = editingQuantity
            )
            _uiState.value = _uiState.value.copy(
                syncing = false,
                message = if (success) null else "规格更新失败，请稍后重试"
            )
            // Only on success is the editor closed and the cart reloaded with the selection kept.
            // On failure the editor stays open and shows the message.
            if (success) {
                dismissSkuEditor()
                refresh(preserveSelection = true)
            }
        }
    }

    fun changeQuantity(purchaseId: String, quantity: Int) {
        // Looks in the counted selected rows first and then in all rows. An unknown purchaseId
        // does nothing.
        val currentItem = currentSelectedShops()
            .flatMap { it.second }
            .firstOrNull { it.purchaseId == purchaseId }
            ?: _uiState.value.shops.flatMap { it.items }.firstOrNull { it.purchaseId == purchaseId }
            ?: return
        // Applies the same clamp as changeSkuQuantity; for example, minOrder 2 with limitCount 0
        // turns a request of 1 into 2. If the result equals the current quantity, no request is
        // made.
        val minQuantity = currentItem.minOrder.coerceAtLeast(1)
        val validatedQuantity = quantity.coerceAtLeast(minQuantity).let {
            if (currentItem.limitCount > 0) it.coerceAtMost(currentItem.limitCount) else it
        }
        if (validatedQuantity == currentItem.quantity) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(syncing = true)
            val success = cartRepository.updatePurchaseCount(purchaseId = purchaseId, quantity = validatedQuantity)
            _uiState.value = _uiState.value.copy(
                syncing = false,
                message = if (success) null else "数量更新失败，请稍后重试"
            )
            // The cart is reloaded whether or not the update succeeded, so the rows are rebuilt
            // from the repository even after a failure.
            refresh(preserveSelection = true)
        }
    }

    fun deleteSelected() {
        // Collects the purchase ids of every selected row, whether or not it is a main item, and
        // skips blank ids and duplicates. If none are left, a message is set and nothing is sent.
        val ids = _uiState.value.shops
            .flatMap { shop -> shop.items.filter { it.selected } }
            .map { it.purchaseId }
            .filter { it.isNotBlank() }
            .distinct()
        if (ids.isEmpty()) {
            _uiState.value = _uiState.value.copy(message = "请选择商品")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(deleting = true)
            val success = cartRepository.deletePurchases(ids)
            _uiState.value = _uiState.value.copy(
                deleting = false,
                message = if (success) "删除成功" else "删除失败，请稍后重试"
            )
            // Reloads without keeping the selection, whether or not the delete succeeded, so every
            // row comes back unselected.
            refresh(preserveSelection = false)
        }
    }

    fun checkout(onReady: (OrderDraft) -> Unit) {
        val selectedShops = currentSelectedShops()
        // allType counts every selected row in every shop. More than 99 blocks checkout even
        // before the empty-selection check.
        if (_uiState.value.summary.allType > 99) {
            _uiState.value = _uiState.value.copy(message = "商品数量最多99")
            return
        }
        if (selectedShops.isEmpty()) {
            _uiState.value = _uiState.value.copy(message = "请选择商品")
            return
        }
        // The draft, the before-payment context and the check payload are all built synchronously
        // from the selection at call time. Selection changes made while the check runs do not
        // affect this checkout.
        val draft = buildDraft(selectedShops)
        val generatedBeforePayment = draft.buildBeforePaymentContext()
        val checkPayload = buildCheckPayload(generatedBeforePayment)
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(checkingOut = true)
            // Top-level null values are removed first, and this is what lets the unchecked cast to
            // Map<String, Any> hold. Nested maps were already filtered in buildCheckPayload.
            @Suppress("UNCHECKED_CAST")
            val success = cartRepository.checkCreateOrder(checkPayload.filterValues { it != null } as Map<String, Any>)
            _uiState.value = _uiState.value.copy(
                checkingOut = false,
                message = if (success) null else "当前商品暂不支持合并下单，请稍后重试"
            )
            // The draft and the before-payment context are stored in checkoutSession before
            // onReady runs. On failure nothing is stored and onReady is not called.
            if (success) {
                checkoutSession.setDraft(draft)
                checkoutSession.setBeforePayment(generatedBeforePayment)
                onReady(draft)
            }
        }
    }

    /**
     * This is the one path for selection changes: it applies the transform, recomputes the local
     * summary and restarts the estimate. Writing shops directly would leave the summary and the
     * estimate out of step with the rows.
     */
    private fun updateShops(transform: (List<ShoppingCartShopUi>) -> List<ShoppingCartShopUi>) {
        val next = transform(_uiState.value.shops)
        val summary = calculateLocalSummary(next)
        _uiState.value = _uiState.value.copy(shops = next, summary = summary)
        recalculateEstimate(next)
    }

    // Estimate for the current selection, recalculated asynchronously
    private var estimateJob: Job? = null

    /**
     * Cancelling the previous job means only the estimate for the latest selection reaches the
     * state. An empty selection is handled synchronously: the summary falls back to the local one,
     * the shops stay listed and the coupon and promotion lists are emptied.
     */
    private fun recalculateEstimate(shops: List<ShoppingCartShopUi>) {
        estimateJob?.cancel()
        val selectedShops = selectedShopsForEstimate(shops)
        if (selectedShops.isEmpty()) {
            _uiState.value = _uiState.value.copy(
                summary = calculateLocalSummary(shops),
                shops = shops,
                couponDetails = emptyList(),
                promotionDetails = emptyList()
            )
            return
        }
        // The job is kept so the next call can cancel it. The work runs in the two-argument
        // recalculateEstimate, which gets both the counted groups and the full list.
        estimateJob = viewModelScope.launch {
            recalculateEstimate(selectedShops, shops)
        }
    }

    private fun currentSelectedShops(): List<Pair<ShoppingCartShopUi, List<ShoppingCartCommodityUi>>> =
        selectedShopsForEstimate(_uiState.value.shops)

    /**
     * For each shop that has any selected row, returns the rows that count: selected main items,
     * plus child rows of type 4 whose parentSkuKey is a selected key, whether or not the child
     * itself is selected. For example, a selected main A with child B (type 4, parentSkuKey =
     * A.key) gives [A, B]. A selected non-main row without a selected parent is left out, and
     * shops left with no counted rows are skipped.
     */
    private fun selectedShopsForEstimate(shops: List<ShoppingCartShopUi>): List<Pair<ShoppingCartShopUi, List<ShoppingCartCommodityUi>>> =
        shops.mapNotNull { shop ->
            val selectedKeys = shop.items.filter { it.selected }.map { it.key }.toSet()
            if (selectedKeys.isEmpty()) return@mapNotNull null
            val selectedItems = shop.items.filter { item ->
                (selectedKeys.contains(item.key) && item.isMain) ||
                    (!item.isMain && item.purchaseCommodityType == 4 && item.parentSkuKey != null && selectedKeys.contains(item.parentSkuKey))
            }
            if (selectedItems.isEmpty()) null else shop to selectedItems
        }

    /**
     * allType counts selected rows in all shops, while allNumber and the price use only the groups
     * from selectedShopsForEstimate. Example: A is selected with quantity 2 and handPrice 10, and
     * its child B has quantity 1, no handPrice, activityPrice 5 and price 8. This gives allType 1,
     * allNumber 3 and totalGoodsPrice 2×10 + 1×5 = 25, and finalAmount starts equal to that.
     */
    internal fun calculateLocalSummary(shops: List<ShoppingCartShopUi>): ShoppingCartSummaryUi {
        val selectedShops = selectedShopsForEstimate(shops)
        val allType = shops.sumOf { shop -> shop.items.count { it.selected } }
        val allNumber = selectedShops.sumOf { (_, items) -> items.sumOf { it.quantity } }
        val allPrice = selectedShops.sumOf { (_, items) ->
            items.sumOf { it.displayPrice() * it.quantity }
        }
        return ShoppingCartSummaryUi(
            allType = allType,
            allNumber = allNumber,
            totalGoodsPrice = allPrice,
            finalAmount = allPrice
        )
    }

    private fun buildDraft(
        selectedGroups: List<Pair<ShoppingCartShopUi, List<ShoppingCartCommodityUi>>>
    ): OrderDraft {
        // shopId comes from stored settings, not from the selected shops. vendorName is taken from
        // the first selected shop only, with storeName preferred over memberName.
        val shopId = currentShopId()
        val firstShop = selectedGroups.firstOrNull()?.first
        val vendorName = firstShop?.storeName ?: firstShop?.memberName
        // Builds one product per counted row, child rows included. price is the display price
        // (handPrice, then activityPrice, then price), while refPrice keeps the plain price.
        val products = selectedGroups.flatMap { (_, items) ->
            items.map { item ->
                OrderProductDraft(
                    vendorMemberId = item.memberId,
                    vendorRoleId = item.memberRoleId,
                    vendorMemberName = item.storeName ?: item.memberName,
                    productId = item.productId,
                    skuId = item.actualSkuId,
                    name = item.name,
                    unit = "件",
                    logo = item.imageUrl,
                    price = item.displayPrice(),
                    refPrice = item.price,
                    quantity = item.quantity,
                    priceType = item.priceType,
                    category = item.categoryName,
                    spec = item.spec,
                    storeId = item.storeId,
                    freightType = item.freightType,
                    crossBorder = item.crossBorder,
                    taxRate = item.taxRate,
                    )
            }
        }
        return OrderDraft(
            source = "cart",
            shopId = shopId,
            shopName = vendorName,
            products = products
        )
    }

    /**
     * Nulls are removed inside each product map and each vendor map; the outer map is filtered
     * later by checkout.
     */
    private fun buildCheckPayload(beforePayment: BeforePaymentContext): Map<String, Any?> {
        return mapOf(
            "shopId" to beforePayment.shopId,
            "vendors" to beforePayment.vendors.map { vendor ->
                mapOf(
                    "vendorMemberId" to vendor.vendorMemberId,
                    "vendorRoleId" to vendor.vendorRoleId,
                    "products" to vendor.products.map { product ->
                        mapOf(
                            "productId" to product.productId,
                            "skuId" to product.skuId,
                            "freightType" to product.freightType,
                            "crossBorder" to product.crossBorder
                        ).filterValues { value -> value != null }
                    }
                ).filterValues { value -> value != null }
            }
        )
    }

    /**
     * A missing or non-numeric stored value falls back to DEFAULT_SHOP_ID.
     */
    private fun currentShopId(): Int =
        appStorage.getString(AppStorageKeys.SHOP_ID)?.toIntOrNull() ?: DEFAULT_SHOP_ID

    /**
     * Rebuilds the whole editor state from the editing fields and does nothing until both the
     * goods and the base row are set. When the selection does not resolve to a SKU, each shown
     * value falls back. The image goes to the goods' image, then the main picture, then the row's
     * image; the spec text and the prices go to the row's values.
     */
    private fun syncSkuEditorUi() {
        val goods = editingGoods ?: return
        val baseItem = editingBaseItem ?: return
        val groups = SkuSelector.buildGroups(goods.skus)
        val sku = SkuSelector.findSkuBySelection(editingSelection, groups, goods.skus)
        val current = _uiState.value
        val imageUrl = sku?.imageUrl ?: goods.imageUrl ?: goods.mainPic ?: baseItem.imageUrl
        // Spec names are joined with spaces, and a blank result keeps the row's spec.
        val specText = sku?.specNames?.joinToString(" ")?.takeIf { it.isNotBlank() } ?: baseItem.spec
        // The SKU price is parsed leniently, so "1,299.00" gives 1299.0. A value that cannot be
        // parsed falls back to the row's price.
        val unitPrice = sku?.price.toDoubleSafeNullable() ?: baseItem.price
        val activityPrice = sku?.activityPrice ?: baseItem.activityPrice ?: baseItem.handPrice
        val originalUnitPrice = sku?.originalPrice ?: baseItem.originalPrice
        // Confirm is allowed when the goods have no spec groups or the selection resolves to a SKU
        val canConfirm = groups.isEmpty() || sku != null
        // shopKey and commodityKey are carried over from the editor that openSkuEditor set up,
        // because the editing fields do not hold them.
        _uiState.value = current.copy(
            skuEditor = ShoppingCartSkuEditorUi(
                visible = true,
                loading = false,
                shopKey = _uiState.value.skuEditor.shopKey,
                commodityKey = _uiState.value.skuEditor.commodityKey,
                purchaseId = baseItem.purchaseId,
                productName = goods.name,
                imageUrl = imageUrl,
                specSummary = specText,
                price = unitPrice,
                activityPrice = activityPrice,
                originalPrice = originalUnitPrice,
                quantity = editingQuantity,
                confirmEnabled = canConfirm,
                groups = groups.toEditorGroups(goods.skus, editingSelection)
            )
        )
    }

    /**
     * Passes its dependencies unchanged to a new CartViewModel. Any other requested class throws
     * IllegalArgumentException.
     */
    class Factory(
        private val cartRepository: CartRepository,
        private val orderRepository: OrderRepository,
        private val goodsRepository: GoodsRepository,
        private val profileRepository: ProfileRepository,
        private val sessionFlow: StateFlow<UserSession?>,
        private val checkoutSession: OrderCheckoutSession,
        private val appStorage: AppStorageCoordinator
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(CartViewModel::class.java)) {
                return CartViewModel(
                    cartRepository,
                    orderRepository,
                    goodsRepository,
                    profileRepository,
                    sessionFlow,
                    checkoutSession,
                    appStorage
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}

private const val DEFAULT_SHOP_ID = 16

/**
 * Returns the effective unit price: handPrice if set, otherwise activityPrice, otherwise price.
 * For example, no handPrice, activityPrice 5.0 and price 8.0 give 5.0.
 */
internal fun ShoppingCartCommodityUi.displayPrice(): Double {
    return handPrice ?: activityPrice ?: price
}

/**
 * Flattens shop and product pairs into amount-detail rows, each tagged with its shop key and
 * marked checked.
 */
internal fun List<Pair<ShoppingCartShopUi, List<ShoppingCartCommodityUi>>>.toAmountDetailProducts(): List<ShoppingCartAmountProductUi> {
    return flatMap { (shop, products) ->
        products.map { product ->
            ShoppingCartAmountProductUi(
                shopKey = shop.key,
                commodityKey = product.key,
                purchaseId = product.purchaseId,
                imageUrl = product.imageUrl,
                name = product.name,
                quantity = product.quantity,
                checked = true
            )
        }
    }
}

/**
 * Maps spec groups to editor groups. An option is selected when selectedMap holds its id under the
 * group's skuKey, and SkuSelector decides whether it is disabled, checking against all groups and
 * SKUs.
 */
internal fun List<SkuGroupItem>.toEditorGroups(
    allSkus: List<SkuItem>,
    selectedMap: Map<String, Long>
): List<ShoppingCartSkuGroupUi> {
    return map { group ->
        ShoppingCartSkuGroupUi(
            skuKey = group.skuKey,
            title = group.title,
            options = group.items.map { option ->
                ShoppingCartSkuOptionUi(
                    id = option.id,
                    name = option.name,
                    selected = selectedMap[group.skuKey] == option.id,
                    disabled = SkuSelector.isOptionDisabled(
                        groups = this,
                        skus = allSkus,
                        selectedMap = selectedMap,
                        group = group,
                        option = option
                    )
                )
            }
        )
    }
}

// Strings are trimmed and stripped of thousands separators before parsing.
internal fun Any?.toDoubleSafe(): Double {
    // Numbers convert directly, so a string such as " 1,234.5 " gives 1234.5. A string that cannot
    // be parsed, null or any other type gives 0.0.
    return when (this) {
        is Number -> this.toDouble()
        is String -> trim().replace(",", "").toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
}

internal fun Any?.toDoubleSafeNullable(): Double? {
    return when (this) {
        null -> null
        is Number -> this.toDouble()
        is String -> trim().replace(",", "").toDoubleOrNull()
        else -> null
    }
}
