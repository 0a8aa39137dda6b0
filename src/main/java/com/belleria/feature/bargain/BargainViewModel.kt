/*
 * Drives a bargain product list and the start of a bargain through one BargainUiState flow backed
 * by BargainRepository. fetchProducts resolves an activity id from a page relation tag and loads
 * the first page of 20. loadMore appends later pages using the stored cursor and activity id, so
 * it relies on an earlier fetch. launchBargain checks eligibility and turns the result into either
 * a toast message or a navigation target in the state, which the UI must clear with
 * consumeNavigation or consumeToast once handled so it is not acted on twice.
 */
package com.belleria.feature.bargain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductSkuDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BargainViewModel(
    private val bargainRepository: BargainRepository,
) : ViewModel() {
    /**
     * Only this class writes the mutable flow; callers observe the read-only uiState.
     */
    private val _uiState = MutableStateFlow(BargainUiState())
    val uiState: StateFlow<BargainUiState> = _uiState.asStateFlow()

    fun fetchProducts(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // The guard runs inside the coroutine, and forceRefresh skips it so a refresh can
            // start while an earlier load is still marked as loading.
            if (_uiState.value.isLoading && !forceRefresh) return@launch
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val relation = bargainRepository.getPageRelationTag("2")
                // A missing relation or relation id leaves activityId as whatever asBargainId
                // returns for null, and that value is passed on unchanged.
                val activityId = relation?.relationId.asBargainId()
                // A null cursor requests the first page.
                val payload = bargainRepository.getBargainProducts(activityId = activityId, cursor = null, pageSize = 20)
                _uiState.update {
                    // Replaces the list instead of appending; a null payload gives an empty list,
                    // and hasMore is true only when the payload says exactly true.
                    it.copy(
                        isLoading = false,
                        products = payload?.products.orEmpty(),
                        activityId = activityId,
                        nextCursor = payload?.nextCursor,
                        hasMore = payload?.hasMore == true,
                    )
                }
            } catch (error: Exception) {
                // On failure the earlier products, cursor and hasMore are kept, so a failed
                // refresh still shows the old list.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = error.message,
                    )
                }
            }
        }
    }

    fun loadMore() {
        val currentState = _uiState.value
        // Checked before launching: nothing happens during a full fetch, during another page load,
        // or once hasMore is false.
        if (currentState.isLoading || currentState.isLoadingMore || !currentState.hasMore) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true, errorMessage = null) }
            try {
                // Activity id and cursor come from the snapshot taken before launch.
                val payload = bargainRepository.getBargainProducts(
                    activityId = currentState.activityId,
                    cursor = currentState.nextCursor,
                    pageSize = 20,
                )
                // Appends to the latest list at update time, so 20 shown plus 20 returned gives
                // 40.
                _uiState.update { previous ->
                    previous.copy(
                        isLoadingMore = false,
                        products = previous.products + payload?.products.orEmpty(),
                        nextCursor = payload?.nextCursor,
                        hasMore = payload?.hasMore == true,
                    )
                }
            } catch (error: Exception) {
                _uiState.update {
                    it.copy(
                        isLoadingMore = false,
                        errorMessage = error.message,
                    )
                }
            }
        }
    }

    fun launchBargain(product: BargainProductDto, sku: BargainProductSkuDto?) {
        // Null ids become empty strings so they fail the blank check below.
        val productId = product.normalizedProductId().orEmpty()
        val skuId = sku?.normalizedSkuId().orEmpty()
        val activityId = product.activityId.asBargainId().orEmpty()
        // Any missing id stops here with a toast and no network call.
        if (productId.isBlank() || skuId.isBlank() || activityId.isBlank()) {
            _uiState.update { it.copy(toastMessage = "砍价参数缺失，请稍后再试") }
            return
        }
        viewModelScope.launch {
            // An exception is turned into null so a thrown error and an empty result share the
            // same toast.
            val eligibility = try {
                bargainRepository.checkEligibility(
                    productId = productId,
                    skuId = skuId,
                    activityId = activityId,
                    quantity = 1,
                )
            } catch (error: Exception) {
                null
            }
            if (eligibility == null) {
                _uiState.update { it.copy(toastMessage = "资格校验失败，请稍后重试") }
                return@launch
            }
            // Only an explicit false blocks the bargain; a null eligible flag carries on.
            if (eligibility.eligible == false) {
                _uiState.update { it.copy(toastMessage = eligibility.reason ?: "暂时无法参与当前砍价") }
                return@launch
            }
            val session = eligibility.currentSession
            val sessionStatus = session?.normalizedStatus()
            // With no session or an unrecognised status the detail screen opens, possibly without
            // a session id.
            if (session == null || sessionStatus == null || sessionStatus == BargainSessionStatus.Unknown) {
                _uiState.update {
                    it.copy(
                        navigationTarget = BargainLaunchTarget.Detail(
                            productId = productId,
                            skuId = skuId,
                            activityId = activityId,
                            sessionId = session?.normalizedSessionId(),
                        ),
                    )
                }
                return@launch
            }
            // A completed session goes straight to order confirmation at the negotiated price.
            if (sessionStatus == BargainSessionStatus.Completed) {
                val sessionId = session.normalizedSessionId()
                // Confirmation needs a session id, so a completed session without one ends in a
                // toast.
                if (sessionId.isNullOrBlank()) {
                    _uiState.update { it.copy(toastMessage = "会话信息异常，请稍后重试") }
                    return@launch
                }
                // Original price falls back from the session price to the product original price,
                // then to the sale price; the bargain price comes only from the session.
                _uiState.update {
                    it.copy(
                        navigationTarget = BargainLaunchTarget.Confirm(
                            sessionId = sessionId,
                            productId = productId,
                            skuId = skuId,
                            productName = product.displayTitle(),
                            imageUrl = product.displayImage(),
                            originalPrice = session.originalPrice.asPriceDouble()
                                ?: product.originalPrice.asPriceDouble()
                                ?: product.salePrice.asPriceDouble(),
                            bargainPrice = session.currentPrice.asPriceDouble(),
                        ),
                    )
                }
                return@launch
            }
            // Any other known status opens the detail screen for the existing session.
            _uiState.update {
                it.copy(
                    navigationTarget = BargainLaunchTarget.Detail(
                        productId = productId,
                        skuId = skuId,
                        activityId = activityId,
                        sessionId = session.normalizedSessionId(),
                    ),
                )
            }
        }
    }

    /**
     * Clearing the target stops the same navigation from firing again when the state is collected
     * anew.
     */
    fun consumeNavigation() {
        _uiState.update { it.copy(navigationTarget = null) }
    }

    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    class Factory(
        private val bargainRepository: BargainRepository,
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a BargainViewModel, hence the unchecked
         * cast.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BargainViewModel(
            bargainRepository = bargainRepository,
        ) as T
    }
}
