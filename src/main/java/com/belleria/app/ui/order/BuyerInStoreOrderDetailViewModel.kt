/*
 * Backs the buyer's in-store order detail screen. It fetches the order from the repository, fills
 * in missing verify or cancel times from the values it was built with, and publishes the result
 * through one UI state flow. Each fetched detail is also passed to the checkout session with its
 * order number, id and canPay flag. While the order waits for verification, a background job
 * fetches it again every five seconds until the status changes. A successful cancel goes through
 * the repository and then reloads, which starts the same cycle again.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BuyerInStoreOrderDetailViewModel(
    private val orderId: String,
    private val fallbackStatus: String,
    private val fallbackStatusTime: String,
    private val repository: BuyerInStoreOrderRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(BuyerInStoreOrderDetailUiState())
    val uiState: StateFlow<BuyerInStoreOrderDetailUiState> = _uiState.asStateFlow()

    /**
     * Holds the polling coroutine. Both load and startWaitVerifyPolling cancel the old job before
     * replacing it, so only one loop is referenced here at a time.
     */
    private var waitVerifyPollJob: Job? = null

    /**
     * 拉取详情。拉取前先停掉「待核销」轮询。
     */
    fun load() {
        // Stopped first so an older loop cannot write its item over the result of this fetch.
        waitVerifyPollJob?.cancel()
        waitVerifyPollJob = null
        viewModelScope.launch {
            _uiState.update { state ->
                state.copy(loading = true, error = null)
            }
            val item = repository.fetchDetail(orderId, fallbackStatusTime)
                ?.let { applyFallbacks(it) }
            // Only a non-null detail is synced, so a failed fetch makes no call to the session.
            item?.let { d ->
                AppGraph.orderCheckoutSession.syncAiChatAwaitingPayFromInStoreOrderDetail(
                    orderNo = d.orderNo,
                    orderId = d.orderId,
                    canPay = d.canPay
                )
            }
            // A null result clears item and sets the error text, so stale data is not left on
            // screen after a failed reload.
            _uiState.update {
                it.copy(
                    loading = false,
                    item = item,
                    error = if (item == null) "订单详情加载失败" else null
                )
            }
            // 待核销时在 ViewModel 作用域内轮询详情
            if (item?.status == BuyerInStoreOrderStatus.WaitVerify) {
                startWaitVerifyPolling()
            }
        }
    }

    private fun startWaitVerifyPolling() {
        waitVerifyPollJob?.cancel()
        waitVerifyPollJob = viewModelScope.launch {
            while (isActive) {
                delay(5000)
                // Checks the published state after each delay, so a reload that changed the status
                // also ends this loop.
                if (_uiState.value.item?.status != BuyerInStoreOrderStatus.WaitVerify) break
                val item = repository.fetchDetail(orderId, fallbackStatusTime)
                    ?.let { applyFallbacks(it) }
                item?.let { d ->
                    AppGraph.orderCheckoutSession.syncAiChatAwaitingPayFromInStoreOrderDetail(
                        orderNo = d.orderNo,
                        orderId = d.orderId,
                        canPay = d.canPay
                    )
                }
                // A failed fetch leaves item and error unchanged, and the loop tries again after
                // the next delay. Only a successful fetch with another status ends it here.
                if (item != null) {
                    _uiState.update { it.copy(item = item, error = null) }
                    if (item.status != BuyerInStoreOrderStatus.WaitVerify) break
                }
            }
        }
    }

    fun cancelOrder() {
        viewModelScope.launch {
            // The status comes from the last loaded detail, because the repository's cancel call
            // needs it. Nothing is sent until a load has succeeded.
            val orderStatus = _uiState.value.item?.status
            if (orderStatus == null) {
                _uiState.update { it.copy(actionMessage = "订单信息加载失败") }
                return@launch
            }
            val success = repository.cancelOrder(
                orderId = orderId,
                status = orderStatus
            )
            _uiState.update {
                it.copy(
                    actionMessage = if (success) "订单已取消" else "取消失败，请稍后再试"
                )
            }
            // load only sets loading, item and error, so the message set above stays through the
            // reload. The reload also cancels any running poll.
            if (success) {
                load()
            }
        }
    }

    /**
     * cancelOrder sets actionMessage, and this is the only method here that resets it.
     */
    fun clearActionMessage() {
        _uiState.update { it.copy(actionMessage = null) }
    }

    private fun applyFallbacks(item: BuyerInStoreOrderDetailData): BuyerInStoreOrderDetailData {
        // The fallback status is used when it matches an enum value; otherwise the fetched status
        // is used. This status only decides which time to fill in, and the returned item keeps its
        // fetched status. For example, if fallbackStatus equals Cancelled's value and the fetched
        // cancelTime is blank, cancelTime becomes fallbackStatusTime and verifyTime stays as
        // fetched.
        val status = BuyerInStoreOrderStatus.entries.firstOrNull { it.value == fallbackStatus }
            ?: item.status

        return item.copy(
            verifyTime = if (item.verifyTime.isBlank() && status == BuyerInStoreOrderStatus.Verified) {
                fallbackStatusTime
            } else {
                item.verifyTime
            },
            cancelTime = if (item.cancelTime.isBlank() && status == BuyerInStoreOrderStatus.Cancelled) {
                fallbackStatusTime
            } else {
                item.cancelTime
            }
        )
    }
}
