/*
 * Holds the order list screen state in one StateFlow and updates it from the session flow, a
 * profile lookup, and the order, after-sales and cart repositories. fetchOrders starts a load and
 * remembers its status and keyword, so refreshCurrent can repeat it with the same filters. Cancel,
 * delete and confirm-receive call refreshCurrent after a successful result, while buyAgain
 * refreshes the cart count instead. Each action sets actionLoading while it runs and ends with a
 * toast message, which the UI clears through clearToast. Most updates copy the current state, so
 * fields a method does not touch keep their earlier values.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.order.LocalCartSession
import com.belleria.app.repo.AfterSalesRepository
import com.belleria.app.repo.OrderItem
import com.belleria.app.repo.OrderRepository
import com.belleria.core.common.model.UserSession
import com.belleria.feature.order.CartRepository
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * sessionFlow is read two ways: it is collected in init, and each load reads its current value. A
 * load therefore sees a logged-out session even if the collector has not run yet.
 */
class OrderListViewModel(
    private val repository: OrderRepository,
    private val afterSalesRepository: AfterSalesRepository,
    private val profileRepository: ProfileRepository,
    private val cartRepository: CartRepository,
    private val sessionFlow: StateFlow<UserSession?>,
    private val localCartSession: LocalCartSession,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrderListUiState())
    val uiState: StateFlow<OrderListUiState> = _uiState.asStateFlow()

    /**
     * These hold the last status and keyword given to fetchOrders. The keyword is stored trimmed,
     * and blank input is stored as null.
     */
    private var currentStatus: String? = null
    private var currentKeyword: String? = null
    /**
     * Only the latest order load is kept. A new fetchOrders call cancels the previous job, so an
     * older request still in flight does not write its results after the newer one.
     */
    private var fetchJob: Job? = null

    init {
        viewModelScope.launch {
            // collectLatest stops handling an older session when a new one arrives. On logout the
            // state is replaced by a fresh OrderListUiState, so earlier loaded values give way to
            // that type's defaults.
            sessionFlow.collectLatest { session ->
                if (session == null) {
                    _uiState.value = OrderListUiState(loading = false, isLoggedIn = false, cartItemCount = 0)
                } else {
                    // A non-null session only sets isLoggedIn and clears the error. No list is
                    // loaded here, so a fetchOrders call is still needed.
                    _uiState.value = _uiState.value.copy(isLoggedIn = true, error = null)
                }
            }
        }
    }

    fun clearToast() {
        _uiState.value = _uiState.value.copy(toastMessage = null)
    }

    /**
     * A count is shown only when both a session and the profile lookup are present. A failing
     * purchase-count call falls back to 0, and a negative count is raised to 0, so -3 becomes 0.
     */
    fun refreshCartCount() {
        viewModelScope.launch {
            if (sessionFlow.value == null) {
                _uiState.value = _uiState.value.copy(cartItemCount = 0)
                return@launch
            }
            val user = profileRepository.getUserInfo()
            if (user == null) {
                _uiState.value = _uiState.value.copy(cartItemCount = 0)
                return@launch
            }
            val count = runCatching { cartRepository.getPurchaseCount() }.getOrDefault(0)
            _uiState.value = _uiState.value.copy(cartItemCount = count.coerceAtLeast(0))
        }
    }

    fun fetchOrders(status: String?, keyword: String? = null) {
        currentStatus = status
        // For example, "  shoes " is stored as "shoes", and "   " is stored as null.
        currentKeyword = keyword?.trim()?.ifEmpty { null }
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // The missing-session case and the missing-profile case below both clear the lists,
            // the reasons and the error, and mark the user logged out. This keeps an earlier
            // account's orders off the screen.
            if (sessionFlow.value == null) {
                _uiState.value = _uiState.value.copy(
                    isLoggedIn = false,
                    loading = false,
                    cartItemCount = 0,
                    items = emptyList(),
                    afterSalesItems = emptyList(),
                    error = null,
                    cancelReasons = emptyList(),
                )
                return@launch
            }

            val user = profileRepository.getUserInfo()
            if (user == null) {
                _uiState.value = _uiState.value.copy(
                    isLoggedIn = false,
                    loading = false,
                    cartItemCount = 0,
                    items = emptyList(),
                    afterSalesItems = emptyList(),
                    error = null,
                    cancelReasons = emptyList(),
                )
                return@launch
            }

            // loading stays true until a branch below or the catch sets it back. The error is
            // cleared so that a retry hides the old failure.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            try {
                // Status "0" shows the after-sales (return goods) list instead of orders.
                if (status == "0") {
                    // This always requests the first page of 20 items, and the keyword is not
                    // applied to this list.
                    val list = afterSalesRepository.getReturnGoodsList(1, 20)
                    _uiState.value = _uiState.value.copy(
                        isLoggedIn = true,
                        loading = false,
                        items = emptyList(),
                        afterSalesItems = list,
                    )
                } else {
                    // A null status or keyword is sent as an empty string.
                    val list = repository.getOrderList(status.orEmpty(), currentKeyword.orEmpty())
                    _uiState.value = _uiState.value.copy(
                        isLoggedIn = true,
                        loading = false,
                        items = list,
                        afterSalesItems = emptyList(),
                    )
                }
            } catch (e: Exception) {
                // A cancellation caused by a newer fetchOrders call is rethrown, so it is not
                // shown as a load error.
                if (e is CancellationException) throw e
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    error = "加载失败",
                )
            }
        }
    }

    fun refreshCurrent() {
        // The remembered status and keyword are passed, so any active search is kept.
        fetchOrders(currentStatus, currentKeyword)
    }

    fun loadCancelReasons() {
        viewModelScope.launch {
            // If the call fails, the reasons become an empty list rather than keeping the earlier
            // ones.
            val reasons = runCatching { repository.getCancelReasons() }.getOrElse { emptyList() }
            _uiState.value = _uiState.value.copy(cancelReasons = reasons)
        }
    }

    fun cancelOrder(orderId: String, outerStatus: Int, reason: String, returnReasonType: Int) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true)
            val result = runCatching {
                // When outerStatus is 11, the after-sales cancel call is used with
                // returnReasonType, and reason is ignored. Other values send the text reason
                // instead. Any thrown exception counts as false.
                if (outerStatus == 11) {
                    repository.cancelOrderWithAfterSales(orderId, returnReasonType)
                } else {
                    repository.cancelOrder(orderId, reason)
                }
            }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (result) "取消成功" else "取消失败",
            )
            // Only a successful result reloads the list, and the reload uses the remembered status
            // and keyword.
            if (result) {
                refreshCurrent()
            }
        }
    }

    fun deleteOrder(orderId: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true)
            val result = runCatching { repository.deleteOrder(orderId) }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (result) "删除成功" else "删除失败",
            )
            if (result) {
                refreshCurrent()
            }
        }
    }

    fun confirmReceive(orderId: String, batchNo: Int = 1) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true)
            // The detail's receiveBatchNo takes priority over the batchNo argument. If the detail
            // call fails or the field is null, batchNo is used, so a detail batch of 2 overrides
            // the default of 1.
            val detail = runCatching { repository.getOrderDetail(orderId) }.getOrNull()
            val finalBatch = detail?.receiveBatchNo ?: batchNo
            val result = runCatching { repository.confirmReceive(orderId, finalBatch) }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (result) "确认收货成功" else "确认收货失败",
            )
            if (result) {
                refreshCurrent()
            }
        }
    }

    fun buyAgain(item: OrderItem) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true)
            // A local draft is saved only after the server add succeeds and the detail lookup
            // returns. A failed detail lookup still produces the success toast, because result
            // depends only on buyAgain.
            val result = runCatching { repository.buyAgain(item.products) }.getOrDefault(false)
            if (result) {
                val detail = runCatching { repository.getOrderDetail(item.id) }.getOrNull()
                if (detail != null) {
                    localCartSession.upsertDraft(buildOrderDraftFromOrderProducts(detail, item.products))
                }
            }
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (result) "加购物车成功" else "加购物车失败",
            )
            if (result) {
                // The order list is not reloaded here; only the cart count changes.
                refreshCartCount()
            }
        }
    }
}
