/*
 * Holds the goods detail screen's state in one state flow and updates it from coroutines in
 * viewModelScope. Each update copies the current state, so fetches running at the same time only
 * overwrite the fields they set. Creating the model starts three loads at once: detail, address
 * list and evaluations. Both SKU entry points, whole-SKU choice and spec-value toggling, rebuild
 * prices, stock and coupons through buildStateForSelection. They then fetch SKU-specific detail
 * and merge it in, dropping replies that arrive after the selection has changed. Cart and buy-now
 * actions run an activity quantity check first and report through callbacks, while one-shot URL
 * and toast fields stay set until the UI clears them.
 */
package com.belleria.feature.goods

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.model.SkuItem
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.sku.SkuGroupItem
import com.belleria.core.ui.components.sku.SkuSelector
import com.belleria.feature.bargain.BargainRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 商品详情页状态管理，负责详情加载、SKU 选择、加购、购买跳转以及客服链接处理。
 */
class GoodsDetailViewModel(
    private val goodsId: String,
    private val initialSkuId: String? = null,
    private val initActivityType: String? = null,
    private val fromMemberId: String? = null,
    private val fromContentId: String? = null,
    private val repository: GoodsRepository,
    private val addressRepository: GoodsAddressRepository,
    internal val bargainRepository: BargainRepository? = null,
) : ViewModel() {

    /**
     * Seeded from the constructor arguments, so the initial SKU id, activity type and source ids
     * are in state before any network reply; cart and buy-now read these values back from here.
     */
    internal val _uiState = MutableStateFlow(
        GoodsDetailUiState(
            currentSkuId = initialSkuId,
            activityType = initActivityType,
            fromMemberId = fromMemberId,
            fromContentId = fromContentId,
        ),
    )
    val uiState: StateFlow<GoodsDetailUiState> = _uiState.asStateFlow()

    /**
     * The three loads are launched without waiting on each other, so their state writes can land
     * in any order.
     */
    init {
        fetchDetail()
        fetchDefaultAddress()
        fetchEvaluations()
    }

    private fun fetchEvaluations() {
        viewModelScope.launch {
            // Either call failing yields null or an empty list instead of an error state, and the
            // literal arguments are passed through unchanged.
            val summary = runCatching { repository.getEvaluateSummary(goodsId) }.getOrNull()
            val evaluates = runCatching {
                repository.getEvaluateList(goodsId, 0, 1, 3)
            }.getOrNull() ?: emptyList()
            // Both results are written together in one copy, after both calls have finished in
            // sequence.
            _uiState.value = _uiState.value.copy(
                evaluateSummary = summary,
                evaluateList = evaluates,
            )
        }
    }

    private fun fetchDefaultAddress() {
        viewModelScope.launch {
            // Initial load ignores any prior selection and applies the default-address rule.
            awaitRefreshAddressList(preserveSelection = false)
        }
    }

    /**
     * Used after the popup may have edited addresses; keeps the user's current choice if it still
     * exists.
     */
    fun refreshAddressListForPopup() {
        viewModelScope.launch {
            awaitRefreshAddressList(preserveSelection = true)
        }
    }

    /**
     * 拉取收货地址列表并同步 UI 选中地址。
     *
     * @param preserveSelection 为 true 时优先保留当前已选地址（仅刷新列表与库存），否则沿用默认地址选取规则
     */
    suspend fun awaitRefreshAddressList(preserveSelection: Boolean) {
        // A failed request is treated like an empty list, which leaves deliveryAddress null.
        val addressList = runCatching { addressRepository.getAddressList() }.getOrNull() ?: emptyList()
        // Example: the selected address id 7 is still in the list, so it is kept; if it was
        // removed, the first isDefault == 1 entry is used, then the first entry, then null for an
        // empty list.
        val selectedAddress = if (preserveSelection) {
            _uiState.value.deliveryAddress?.let { prev ->
                addressList.firstOrNull { it.id == prev.id }
            } ?: addressList.firstOrNull { it.isDefault == 1 } ?: addressList.firstOrNull()
        } else {
            addressList.firstOrNull { it.isDefault == 1 } ?: addressList.firstOrNull()
        }
        _uiState.value = _uiState.value.copy(
            addressList = addressList,
            deliveryAddress = selectedAddress,
        )
        // Stock status is recomputed after every list refresh as well as on manual selection.
        checkStockStatus(address = selectedAddress)
    }

    /**
     * The address is taken as given and is not checked against addressList.
     */
    fun selectAddress(address: ReceiverAddressData) {
        _uiState.value = _uiState.value.copy(deliveryAddress = address)
        checkStockStatus(address)
    }

    private fun checkStockStatus(address: ReceiverAddressData?) {
        // Example: a selected SKU with stock 0 on an item with three SKUs gives status 0; an item
        // with no SKUs gives 1 whatever the stock. If no item is loaded yet, isNullOrEmpty on null
        // is true, so the status is also 1.
        val hasStockOverall = _uiState.value.selectedSkuStock > 0
            || _uiState.value.item?.skus.isNullOrEmpty()
        _uiState.value = _uiState.value.copy(stockStatus = if (hasStockOverall) 1 else 0)
    }

    private fun fetchDetail() {
        viewModelScope.launch {
            // Clears any earlier error so a failed-then-retried load does not keep the old
            // message.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            Log.w(TAG, "fetchDetail START: goodsId=$goodsId, initialSkuId=$initialSkuId")
            var fetched = repository.getGoodsDetail(goodsId)
            Log.w(TAG, "fetchDetail: getGoodsDetail($goodsId) => isPublish=${fetched?.isPublish}, id=${fetched?.id}, name=${fetched?.name?.take(10)}")
            // 按商品 ID 未取到详情时，回退为按初始 SKU 查询
            if (fetched == null && !initialSkuId.isNullOrBlank()) {
                // The fallback runs only when the id lookup returned null and a non-blank initial
                // SKU id exists.
                fetched = repository.getGoodsDetailBySkuId(initialSkuId)
                Log.w(TAG, "fetchDetail: getGoodsDetailBySkuId($initialSkuId) => isPublish=${fetched?.isPublish}, id=${fetched?.id}")
            }
            // With neither lookup succeeding, the error is shown and the rest of the detail
            // pipeline, including bargain and qualifications, is skipped.
            val item = fetched ?: run {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    error = "商品加载失败",
                )
                return@launch
            }
            Log.w(TAG, "fetchDetail RESULT: id=${item.id}, isPublish=${item.isPublish}, skus=${item.skus.size}")
            // mainVideo is treated as a video id that is resolved to a play URL. Blank ids are
            // skipped, and a failed resolution yields null, so the item keeps its raw value.
            val resolvedVideoPlayUrl = item.mainVideo
                ?.takeIf { it.isNotBlank() }
                ?.let { videoId ->
                    val playUrl = runCatching { repository.resolveVideoPlayUrl(videoId) }.getOrNull()
                    Log.i(
                        TAG,
                        "resolveVideo: videoId=$videoId => playUrl=${playUrl?.take(80)}",
                    )
                    playUrl
                }
            // The resolved URL replaces mainVideo so every later step, and the stored item, carry
            // the playable address.
            val itemForBanner = if (!resolvedVideoPlayUrl.isNullOrBlank()) {
                item.copy(mainVideo = resolvedVideoPlayUrl)
            } else {
                item
            }
            // The preview is built here only for the log line below and is not written to state.
            val bannerPreview = buildBannerPreview(itemForBanner)
            Log.i(
                TAG,
                "bannerData(goodsId=$goodsId): size=${bannerPreview.size}, mainVideo=${itemForBanner.mainVideo}, mainPic=${itemForBanner.mainPic}, bannerUrls=${itemForBanner.bannerUrls}, final=$bannerPreview",
            )
            val groups = SkuSelector.buildGroups(itemForBanner.skus)
            val preferredSku = pickDefaultSku(itemForBanner)
            // An item without SKUs starts with an empty selection map.
            val initialSelection = preferredSku?.let { SkuSelector.selectionFromSku(it) } ?: emptyMap()
            // This only logs; pickDefaultSku still compares the id as-is, so the literal falls
            // through to the price-based default.
            if (initialSkuId == "null") {
                Log.w(
                    TAG,
                    "fetchDetail: initialSkuId is literal 'null', default SKU selection will be used",
                )
            }
            // loading is passed explicitly because the default would copy current.loading, which
            // is still true from the start of this fetch.
            _uiState.value = buildStateForSelection(
                current = _uiState.value,
                item = itemForBanner,
                groups = groups,
                selectedMap = initialSelection,
                sku = preferredSku,
                loading = false,
            )
            // Runs in its own coroutine, so qualifications below do not wait for it.
            refreshBargainSnapshot(item = itemForBanner, skuId = preferredSku?.id)

            // 获取资质列表
            val memberId = itemForBanner.memberId ?: return@launch
            val qualifications = runCatching {
                // A missing category id is sent as an empty string.
                repository.getQualificationList(memberId = memberId, categoryFullId = itemForBanner.categoryFullId.orEmpty())
            }.getOrNull() ?: emptyList()
            _uiState.value = _uiState.value.copy(qualifications = qualifications)
        }
    }

    /** 用户在规格面板选择 SKU。*/
    fun selectSku(skuId: String) {
        // Calls made before detail has loaded are ignored.
        val item = _uiState.value.item ?: return
        val groups = _uiState.value.skuGroups.ifEmpty { SkuSelector.buildGroups(item.skus) }
        // An id not present in the loaded SKUs is ignored, leaving the selection unchanged.
        val sku = item.skus.firstOrNull { it.id == skuId } ?: return
        val selected = SkuSelector.selectionFromSku(sku)
        _uiState.value = buildStateForSelection(
            current = _uiState.value,
            item = item,
            groups = groups,
            selectedMap = selected,
            sku = sku,
        )
        // The state is first built from the local SKU data so the UI responds at once; the
        // SKU-specific detail then refines prices and coupons.
        refreshSkuActivityData(skuId)
    }

    private fun refreshSkuActivityData(skuId: String) {
        viewModelScope.launch {
            val detail = runCatching { repository.getGoodsDetailBySkuId(skuId) }.getOrNull()
            if (detail == null) return@launch
            // Guards against out-of-order replies. Example: the user picks A then B, and A's reply
            // arrives last; currentSkuId is B, so A's data is dropped.
            if (_uiState.value.currentSkuId != skuId) return@launch
            val selectedSku = detail.skus.firstOrNull { it.id == skuId }
            if (selectedSku == null) return@launch
            val current = _uiState.value.item ?: return@launch
            // Only the selected SKU is replaced from the reply; the marketing price, activity flag
            // and coupons are item-level fields taken from it.
            val mergedSkus = current.skus.map { sku ->
                if (sku.id == skuId) selectedSku else sku
            }
            val merged = current.copy(
                skuMarketingPrice = detail.skuMarketingPrice,
                hasActivityInfo = detail.hasActivityInfo,
                availableCoupons = detail.availableCoupons,
                skus = mergedSkus,
            )
            val groups = _uiState.value.skuGroups.ifEmpty { SkuSelector.buildGroups(merged.skus) }
            val selection = SkuSelector.selectionFromSku(selectedSku)
            // This is the only path that enables the activity-info gate, so the marketing price is
            // hidden when the reply says there is no activity info.
            _uiState.value = buildStateForSelection(
                current = _uiState.value,
                item = merged,
                groups = groups,
                selectedMap = selection,
                sku = selectedSku,
                allowActivityPriceFromDetailApi = true,
            )
            refreshBargainSnapshot(item = merged, skuId = selectedSku.id)
        }
    }

    /** 用户在规格弹层点击规格值，同步选择、计算匹配 SKU 并写回 UI 状态。*/
    fun selectSpecOption(specId: Long, attrValueId: Long) {
        val item = _uiState.value.item ?: return
        val groups = _uiState.value.skuGroups.ifEmpty { SkuSelector.buildGroups(item.skus) }
        // A spec id not among the groups is ignored.
        val targetSpec = groups.firstOrNull { it.specId == specId } ?: return
        val nextSelection = _uiState.value.selectedSpecMap.toMutableMap()

        // 同组控制：每组只保留一个已选项；重复点击等价于取消选中。
        if (nextSelection[targetSpec.skuKey] == attrValueId) {
            // Clicking the selected value again removes that group's entry, leaving the selection
            // incomplete.
            nextSelection.remove(targetSpec.skuKey)
        } else {
            nextSelection[targetSpec.skuKey] = attrValueId
        }

        // The match can be null, for example while a group is unselected. The state then keeps the
        // previous currentSkuId and shows stock 0.
        val matchedSku = SkuSelector.findSkuBySelection(
            selectedMap = nextSelection,
            groups = groups,
            skus = item.skus,
        )
        _uiState.value = buildStateForSelection(
            current = _uiState.value,
            item = item,
            groups = groups,
            selectedMap = nextSelection,
            sku = matchedSku,
        )
        // SKU detail is fetched only for a full match.
        matchedSku?.id?.let { sid -> refreshSkuActivityData(sid) }
        // On a match, the bargain snapshot loads here and again after the SKU detail merge; with
        // no match it loads with a null SKU id.
        refreshBargainSnapshot(item = item, skuId = matchedSku?.id)
    }

    private fun refreshBargainSnapshot(item: GoodsItem, skuId: String?) {
        viewModelScope.launch {
            // 刷新当前商品/SKU 的砍价信息
            if (bargainRepository == null) return@launch
            loadBargainSnapshot(item, skuId)
        }
    }

    /** 是否允许进入购买按钮动作。*/
    fun validateQuantity(quantity: Int, onFailure: (String) -> Unit): Boolean {
        // Returns false with no callback when no item is loaded.
        val item = _uiState.value.item ?: return false
        // Checks run in order and stop at the first failure. Example: quantity 0 gives the first
        // message; 2 with minOrder 5 gives the second; a valid quantity with stock 0 gives the
        // third.
        if (quantity <= 0) {
            onFailure("请选择购买数量")
            return false
        }
        if (quantity < item.minOrder) {
            onFailure("购买数量不可小于商品起订量")
            return false
        }
        if (_uiState.value.selectedSkuStock <= 0) {
            onFailure("暂无库存，看看其他的吧")
            return false
        }
        return true
    }

    fun checkStockAvailable(onFailure: (String) -> Unit): Boolean {
        // Anything but 1, including the 0 set by checkStockStatus, blocks the action.
        if (_uiState.value.stockStatus != 1) {
            onFailure("当前地址不可配送")
            return false
        }
        return true
    }

    /** 将当前选中规格加入购物车。*/
    fun addToCart(
        skuId: String?,
        quantity: Int,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit,
    ) {
        viewModelScope.launch {
            // The flag is reset on both the rejected path and the finished path, before any
            // callback runs.
            _uiState.value = _uiState.value.copy(cartSubmitting = true)
            val currentItem = _uiState.value.item
            val currentState = _uiState.value
            // A null skuId is replaced by goodsId for this check only; addToCart below still
            // receives the null.
            val limitResult = runCatching {
                repository.checkActivityQuantityLimit(
                    productId = goodsId,
                    skuId = skuId ?: goodsId,
                    operateType = 1,
                    quantity = quantity,
                    upperMemberId = currentItem?.memberId,
                    upperRoleId = currentItem?.memberRoleId,
                )
            }.getOrDefault(ActivityQuantityLimitCheckResult(false))
            if (!limitResult.passed) {
                _uiState.value = _uiState.value.copy(cartSubmitting = false)
                limitResult.message?.takeIf { it.isNotBlank() }?.let(onFailure)
                return@launch
            }
            // An exception from the cart call is treated as a plain failure.
            val success = runCatching {
                repository.addToCart(
                    goodsId = goodsId,
                    skuId = skuId,
                    quantity = quantity,
                    activityType = currentState.activityType,
                    purchaseCommodityType = currentState.purchaseCommodityType.value,
                    fromMemberId = currentState.fromMemberId,
                    fromContentId = currentState.fromContentId,
                )
            }.getOrElse { false }
            // Cleared before the callbacks so the UI sees a settled state when reacting.
            _uiState.value = _uiState.value.copy(cartSubmitting = false)
            if (success) {
                onSuccess()
            } else {
                onFailure("加入购物车失败，请稍后重试")
            }
        }
    }

    /** 直接购买动作。*/
    fun buyNow(
        skuId: String?,
        quantity: Int,
        onNavigate: (
            goodsId: String,
            skuId: String?,
            quantity: Int,
            addressId: String?,
            activityType: String?,
            fromMemberId: String?,
            fromContentId: String?,
        ) -> Unit,
        onFailure: (String) -> Unit,
    ) {
        viewModelScope.launch {
            // currentState is captured after the submitting flag is set, so the navigation
            // arguments come from that snapshot.
            _uiState.value = _uiState.value.copy(buyNowSubmitting = true)
            val currentItem = _uiState.value.item
            val currentState = _uiState.value
            val limitResult = runCatching {
                repository.checkActivityQuantityLimit(
                    productId = goodsId,
                    skuId = skuId ?: goodsId,
                    operateType = 2,
                    quantity = quantity,
                    upperMemberId = currentItem?.memberId,
                    upperRoleId = currentItem?.memberRoleId,
                )
            }.getOrDefault(ActivityQuantityLimitCheckResult(false))
            // Same rules as the cart check: thrown or failed checks stop here, and a message is
            // shown only when non-blank.
            if (!limitResult.passed) {
                _uiState.value = _uiState.value.copy(buyNowSubmitting = false)
                limitResult.message?.takeIf { it.isNotBlank() }?.let(onFailure)
                return@launch
            }
            // Navigation passes the address id as a string, or null when no address is selected.
            _uiState.value = _uiState.value.copy(buyNowSubmitting = false)
            onNavigate(
                goodsId,
                skuId,
                quantity,
                currentState.deliveryAddress?.id?.toString(),
                currentState.activityType,
                currentState.fromMemberId,
                currentState.fromContentId,
            )
        }
    }

    /**
     * Runs in the caller's coroutine, not viewModelScope, and reads state once at the start.
     */
    suspend fun generateShareImage(sharePageUrl: String?): ShareImageGenerationResult {
        val state = _uiState.value
        val item = state.item ?: return ShareImageGenerationResult(errorMessage = "商品信息无效")
        // Falls back to the first SKU when currentSkuId matches none.
        val selectedSku = item.skus.firstOrNull { it.id == state.currentSkuId } ?: item.skus.firstOrNull()
        // The first non-null price wins. Example: a SKU with activityPrice 9.9 gives 9.9; a SKU
        // with only price "12.5" gives 12.5; an unparsable SKU price falls through to the item
        // fields.
        val tagPrice = selectedSku?.activityPrice
            ?: selectedSku?.ladderPrice
            ?: selectedSku?.vipPrice
            ?: selectedSku?.price?.toDoubleOrNull()
            ?: item.activityPrice
            ?: item.ladderPrice
            ?: item.vipPrice
            ?: item.price.toDoubleOrNull()
        // With no original price the tag price is reused, so max and min match; both are null if
        // every source is missing.
        val originalPriceTag = selectedSku?.originalPrice
            ?: item.originalPrice
            ?: tagPrice
        return repository.generateShareImage(
            goodsId = item.id,
            skuId = selectedSku?.id,
            maxPrice = originalPriceTag,
            minPrice = tagPrice,
            url = sharePageUrl,
        )
    }

    suspend fun deleteShareImage(): Boolean {
        // With no loaded item nothing is deleted and false is returned.
        val goodsId = _uiState.value.item?.id ?: return false
        return repository.deleteShareImage(goodsId)
    }

    /**
     * 调用客服接口获取客服 URL 并写入 UI 状态；获取失败时给出提示。
     */
    fun openCustomerService() {
        // The item is read before launching, so the request uses the item as it was when tapped.
        val item = _uiState.value.item ?: return
        viewModelScope.launch {
            val serviceUrl = runCatching { repository.getGoodsCustomerServiceUrl(item) }.getOrNull()
            // A null or blank URL, including a thrown request, sets the toast instead of the URL.
            if (serviceUrl.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(customerServiceToast = "客服繁忙，请稍后重试")
                return@launch
            }
            _uiState.value = _uiState.value.copy(customerServiceUrl = serviceUrl)
        }
    }

    /**
     * The URL stays in state until the UI clears it after opening it.
     */
    fun clearCustomerServiceUrl() {
        _uiState.value = _uiState.value.copy(customerServiceUrl = null)
    }

    /**
     * The toast text stays set until cleared, so clearing it lets the same message fire again.
     */
    fun clearCustomerServiceToast() {
        _uiState.value = _uiState.value.copy(customerServiceToast = null)
    }

    private fun pickDefaultSku(item: GoodsItem): SkuItem? {
        val skusList = item.skus
        // No SKUs means no selection at all.
        if (skusList.isEmpty()) return null

        if (initialSkuId != null) {
            // An exact id match on the requested SKU takes priority over price.
            skusList.firstOrNull { it.id == initialSkuId }?.let { return it }
        }

        // Otherwise the cheapest SKU by parsed price wins, and an unparsable price counts as the
        // maximum. Example: prices "10", "8.5" and "abc" pick 8.5.
        val defaultBySku = skusList.minByOrNull { it.price.toDoubleOrNull() ?: Double.MAX_VALUE }
            ?: skusList.firstOrNull()

        // Logs only for one fixed goods id, matched against either the constructor id or the
        // loaded item's id.
        if (goodsId == PRICE_TRACE_TARGET_GOODS_ID || item.id == PRICE_TRACE_TARGET_GOODS_ID) {
            Log.i(
                TAG,
                "pickDefaultSku(goodsId=$goodsId): initialSkuId=$initialSkuId, pickedSkuId=${defaultBySku?.id}, pickedSkuPrice=${defaultBySku?.price}, pickedSkuActivityPrice=${defaultBySku?.activityPrice}, pickedSkuOriginalPrice=${defaultBySku?.originalPrice}",
            )
        }

        return defaultBySku
    }

    private fun buildSelectedSpecText(
        groups: List<SkuGroupItem>,
        selectedMap: Map<String, Long>,
    ): String {
        // Follows group order and skips groups with no selection or unknown values. Example:
        // colour Red and size XL give "Red;XL".
        return groups.mapNotNull { group ->
            val selectedValueId = selectedMap[group.skuKey] ?: return@mapNotNull null
            group.items.firstOrNull { it.id == selectedValueId }?.name
        }.filter { it.isNotBlank() }.joinToString(separator = ";")
    }

    private fun buildStateForSelection(
        current: GoodsDetailUiState,
        item: GoodsItem,
        groups: List<SkuGroupItem>,
        selectedMap: Map<String, Long>,
        sku: SkuItem?,
        loading: Boolean = current.loading,
        allowActivityPriceFromDetailApi: Boolean = false,
    ): GoodsDetailUiState {
        // 原价/活动价/阶梯/会员价同步
        val immutableOriginalPrice = sku?.originalPrice?.takeIf { it > 0.0 }
            ?: item.originalPrice
            ?: sku?.price?.toDoubleOrNull()
            ?: item.price.toDoubleOrNull()
        // The activity price comes from the item-level marketing field, not from the SKU.
        val resolvedActivityPrice = resolveMarketingActivityPrice(
            item = item,
            allowDetailApi = allowActivityPriceFromDetailApi,
        )
        // A null SKU keeps the previous SKU id rather than clearing it.
        val resolvedSkuId = sku?.id ?: current.currentSkuId
        val resolvedSpecText = buildSelectedSpecText(groups, selectedMap)
        val resolvedSkuImage = sku?.imageUrl ?: item.mainPic ?: item.imageUrl
        // No matched SKU means zero stock, which blocks validateQuantity.
        val resolvedStock = sku?.stock ?: 0
        val resolvedVipPrice = sku?.vipPrice ?: item.vipPrice
        val resolvedLadderPrice = sku?.ladderPrice ?: item.ladderPrice
        val resolvedCouponText = sku?.couponText ?: item.couponText
        val resolvedCouponIds = sku?.couponIds ?: item.couponIds
        // 仅展示当前 SKU 的券，避免跨 SKU 误显示可领优惠券。
        val selectedSkuCoupons = item.availableCoupons.filter { it.skuId == (sku?.id ?: item.skus.firstOrNull()?.id) }
        val newState = current.copy(
            loading = loading,
            item = item,
            currentSkuId = resolvedSkuId,
            selectedSpecMap = selectedMap,
            skuGroups = groups,
            selectedSpecText = resolvedSpecText,
            selectedSkuImageUrl = resolvedSkuImage,
            selectedSkuStock = resolvedStock,
            activityPrice = resolvedActivityPrice,
            originalPrice = immutableOriginalPrice,
            ladderPrice = resolvedLadderPrice,
            vipPrice = resolvedVipPrice,
            couponText = resolvedCouponText,
            couponIds = resolvedCouponIds,
            availableCoupons = selectedSkuCoupons,
        )
        // Computed only for the trace log below; the state does not store it.
        val finalDisplayPrice = newState.activityPrice
            ?: newState.ladderPrice
            ?: item.price.toDoubleOrNull()
            ?: 0.0
        if (goodsId == PRICE_TRACE_TARGET_GOODS_ID || item.id == PRICE_TRACE_TARGET_GOODS_ID) {
            Log.i(
                TAG,
                "priceTrace(goodsId=$goodsId): selectedSkuId=${sku?.id}, skuMarketingPrice=${item.skuMarketingPrice}, hasActivityInfo=${item.hasActivityInfo}, applyActivityInfoGate=$allowActivityPriceFromDetailApi, uiActivityPrice=${newState.activityPrice}, uiLadderPrice=${newState.ladderPrice}, finalDisplayPrice=$finalDisplayPrice, showHandPriceTag=${newState.activityPrice != null}",
            )
        }
        return newState
    }

    /**
     * 营销价仅取 skuMarketingPrice；开启活动信息校验且商品无活动信息时不展示。
     */
    private fun resolveMarketingActivityPrice(
        item: GoodsItem,
        allowDetailApi: Boolean,
    ): Double? {
        val marketing = item.skuMarketingPrice
        // Example: with the gate off the marketing price is always used; with it on and
        // hasActivityInfo false the result is null.
        val fromDetail = if (!allowDetailApi || item.hasActivityInfo) {
            marketing
        } else {
            null
        }
        return fromDetail
    }

    private fun buildBannerPreview(item: GoodsItem): List<String> {
        val list = mutableListOf<String>()
        if (!item.mainVideo.isNullOrBlank()) {
            // The video entry always comes first and is tagged with a prefix so consumers can tell
            // it from images.
            list.add("video:${item.mainVideo}")
        }
        // Banner URLs, when present, replace the single-image fallback entirely.
        if (item.bannerUrls.isNotEmpty()) {
            list.addAll(item.bannerUrls.map { "image:$it" })
            return list
        }
        // Only without banner URLs is mainPic used, then imageUrl; a blank value adds nothing.
        val bannerFallback = item.mainPic ?: item.imageUrl
        if (!bannerFallback.isNullOrBlank()) {
            list.add("image:$bannerFallback")
        }
        return list
    }

    companion object {
        private const val TAG = "GoodsDetailViewModel"
        private const val PRICE_TRACE_TARGET_GOODS_ID = "368566246375616"
    }

}
