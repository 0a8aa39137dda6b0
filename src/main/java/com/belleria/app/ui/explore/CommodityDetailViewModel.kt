/*
 * Holds the screen state for one commodity's detail page and turns user actions into state
 * changes, toasts, navigation callbacks or external map intents. All state lives in a single
 * Compose-observable CommodityDetailUiState that is replaced by copying, so each handler reads the
 * latest value and writes a modified copy. Most actions need loadDetail to have filled in the
 * detail first; until then they return without doing anything. Chat and all-products flows call
 * repositories in viewModelScope and report their progress through loading flags in the same
 * state.
 */
package com.belleria.app.ui.explore

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CommodityDetailViewModel(
    private val repository: CommodityDetailRepository,
    private val profileRepository: ProfileRepository,
    private val commodityId: String,
) : ViewModel() {
    /**
     * Every update replaces the whole state object, so coroutines that resume later still copy the
     * newest state rather than a snapshot taken at launch.
     */
    private val uiStateStore = mutableStateOf(CommodityDetailUiState())
    private fun setUiState(state: CommodityDetailUiState) {
        uiStateStore.value = state
    }

    val uiState: CommodityDetailUiState get() = uiStateStore.value

    /**
     * A blank id sets an error without any request. Otherwise cancellation is rethrown, so
     * clearing the scope is not shown as a load failure, and any other exception ends loading with
     * an error while keeping the previous detail.
     */
    fun loadDetail() {
        if (commodityId.isBlank()) {
            setUiState(uiState.copy(errorMessage = "商品信息异常"))
            return
        }
        viewModelScope.launch {
            setUiState(uiState.copy(isLoading = true, errorMessage = null))
            val detail = try {
                repository.loadDetail(commodityId)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Exception) {
                setUiState(uiState.copy(isLoading = false, errorMessage = "加载失败"))
                return@launch
            }
            setUiState(uiState.copy(isLoading = false, detail = detail, errorMessage = null))
        }
    }

    fun retry() = loadDetail()

    private var toastJob: Job? = null

    /**
     * Cancelling the previous timer gives each new message the full 2000 ms. For example, toasts
     * at 0 ms and 1500 ms leave the second one visible until 3500 ms instead of clearing it at
     * 2000 ms.
     */
    fun pushToast(message: String) {
        toastJob?.cancel()
        setUiState(uiState.copy(detail = uiState.detail, toastMessage = message))
        toastJob = viewModelScope.launch {
            delay(2000)
            setUiState(uiState.copy(detail = uiState.detail, toastMessage = null))
        }
    }

    /**
     * Checks run in order: detail loaded, then a non-blank access token, then stock. A stockCount
     * of 0 or less shows a toast instead of navigating.
     */
    fun handleBuyNow(onNavigateToOrderConfirm: (CommodityDetailUiModel) -> Unit) {
        val detail = uiState.detail ?: return
        val session = AppGraph.sessionStore.currentSession()
        if (session?.accessToken.orEmpty().isBlank()) {
            pushToast("请先登录")
            return
        }
        if (detail.stockCount <= 0) {
            pushToast("该商品已抢光")
            return
        }
        onNavigateToOrderConfirm(detail)
    }

    fun handleMessageMerchant(currentMemberId: String) {
        val detail = uiState.detail ?: return
        // A non-positive merchant id means there is no merchant to contact. The self-check
        // compares the trimmed current member id with the merchant id as a string.
        if (detail.tradeMerchantMemberId <= 0L) {
            pushToast("暂无商家信息")
            return
        }
        val merchantMember = detail.tradeMerchantMemberId.toString()
        if (currentMemberId.trim().isNotEmpty() && currentMemberId.trim() == merchantMember) {
            pushToast("不能给自己发消息")
            return
        }
        val session = AppGraph.sessionStore.currentSession()
        if (session?.accessToken.orEmpty().isBlank()) {
            pushToast("请先登录")
            return
        }
        // Drops repeated taps while a chat lookup is still in progress.
        if (uiState.isLoadingChat) return
        viewModelScope.launch {
            setUiState(uiState.copy(isLoadingChat = true))
            try {
                val summary = profileRepository.getImMemberSocialSummary(merchantMember)
                if (summary == null) {
                    pushToast("无法获取商家信息")
                    return@launch
                }
                val openImUserId = summary.openImUserId.trim()
                // A non-empty id is published as a pending navigation request. It stays set until
                // the UI calls clearNavigateToChatRequest.
                if (openImUserId.isNotEmpty()) {
                    val storeName = detail.store.name.trim().ifBlank { "商家" }
                    setUiState(uiState.copy(navigateToChatRequest = openImUserId to storeName))
                } else {
                    if (summary.canMessage) pushToast("商家暂未开通私信") else pushToast("暂时无法私信该商家")
                }
            } catch (e: Exception) {
                pushToast("发起私信失败，请稍后重试")
            } finally {
                setUiState(uiState.copy(isLoadingChat = false))
            }
        }
    }

    fun clearNavigateToChatRequest() {
        setUiState(uiState.copy(navigateToChatRequest = null))
    }

    fun handleOpenAllReviews() = pushToast("查看全部评价")

    fun handleOpenAllProducts() {
        val detail = uiState.detail ?: return
        // Opening the sheet resets paging to page 1 and assumes more pages exist until the first
        // response arrives.
        setUiState(uiState.copy(showAllProductsSheet = true, isLoadingAllProducts = true, allProductsCurrentPage = 1, allProductsHasMore = true))
        viewModelScope.launch {
            val (items, total) = repository.loadMerchantProducts(detail.tradeMerchantMemberId, null, 5, 1, 10)
            // Compares the loaded count with the reported total. For example, 10 items out of 25
            // keeps hasMore true.
            setUiState(uiState.copy(isLoadingAllProducts = false, allProductsHasMore = items.size < total.toLong(), allProducts = items))
        }
    }

    fun loadMoreAllProducts() {
        val detail = uiState.detail ?: return
        // Skips the call while the first page or another page is loading, or when nothing is left
        // to fetch.
        if (uiState.isLoadingAllProducts || uiState.isLoadingMoreAllProducts || !uiState.allProductsHasMore) return
        setUiState(uiState.copy(isLoadingMoreAllProducts = true))
        viewModelScope.launch {
            val nextPage = uiState.allProductsCurrentPage + 1
            val (items, total) = repository.loadMerchantProducts(detail.tradeMerchantMemberId, null, 5, nextPage, 10)
            val newList = uiState.allProducts + items
            setUiState(uiState.copy(
                isLoadingMoreAllProducts = false,
                allProductsCurrentPage = nextPage,
                allProductsHasMore = newList.size < total.toLong(),
                allProducts = newList,
            ))
        }
    }

    fun dismissAllProducts() {
        setUiState(uiState.copy(showAllProductsSheet = false))
    }

    fun handleNavigate(context: Context) {
        val detail = uiState.detail ?: return
        val store = detail.store ?: return
        val address = store.address.trim()
        if (address.isBlank()) {
            pushToast("暂无门店地址")
            return
        }
        // Only the hand-built app URI needs manual encoding, because appendQueryParameter encodes
        // its value itself.
        val encoded = Uri.encode(address)
        val amapUri = Uri.parse("androidamap://poi?sourceApplication=belleria&keywords=$encoded&dev=0")
        val webAmapUri = Uri.Builder()
            .scheme("https")
            .authority("uri.amap.com")
            .path("/search")
            .appendQueryParameter("keyword", address)
            .build()
        val googleMapsUri = Uri.Builder()
            .scheme("https")
            .authority("www.google.com")
            .path("/maps")
            .appendQueryParameter("q", address)
            .build()
        // Try the Amap app first, then fall back to web maps.
        val candidates = listOf(amapUri, webAmapUri, googleMapsUri)
        for (uri in candidates) {
            try {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A failure,
                // such as no app handling the URI, moves on to the next candidate, and the first
                // success returns.
                val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            } catch (_: Throwable) {}
        }
        pushToast("无法打开地图应用")
    }
}
