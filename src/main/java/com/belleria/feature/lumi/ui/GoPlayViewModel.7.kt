package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.OrderApiService
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
    private val orderApi: OrderApiService,
) : ViewModel() {

    /**
     * Without replay, an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>()
    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)
    private val _pendingInsurancePayAfterCheck =
        MutableStateFlow<GoPlayPendingActivityOrderPay?>(null)
    private val _cancelRefundConfirm =
        MutableStateFlow<GoPlayCancelRefundBreakdown?>(null)

    fun confirmInsurancePayAfterCheck() {
        val pending = _pendingInsurancePayAfterCheck.value ?: return
        // Clearing the pending pay before launching makes a repeated confirm return early, so only
        // one NavigateToOrderPay is emitted per stored order.
        _pendingInsurancePayAfterCheck.value = null
        viewModelScope.launch {
            _events.emit(
                GoPlayEvent.NavigateToOrderPay(
                    orderNo = pending.orderNo,
                    orderId = pending.orderId,
                    activityId = pending.activityId,
                    activityPriceFen = pending.activityPriceFen,
                )
            )
        }
    }

    /**
     * 有保险链接走保险确认，否则按参与申请规则决定是否先弹窗再跳支付。
     */
    private suspend fun navigateAfterApplyNeedsPay(
        orderNo: String,
        orderId: String,
        activityId: String,
        activityPriceFen: Long?,
        insuranceConfirmUrl: String?,
    ) {
        // A blank link counts as no link.
        if (!insuranceConfirmUrl.isNullOrBlank()) {
            _events.emit(
                GoPlayEvent.NavigateToInsuranceConfirm(
                    confirmUrl = insuranceConfirmUrl,
                    orderNo = orderNo,
                    orderId = orderId,
                    activityId = activityId,
                    activityPriceFen = activityPriceFen,
                )
            )
            return
        }
        emitNavigateToOrderPayOrInsuranceConfirm(
            orderNo = orderNo,
            orderId = orderId,
            activityId = activityId,
            activityPriceFen = activityPriceFen,
        )
    }

    /** 无保险链接时：参与申请开启则先弹窗，否则直给支付 */
    private suspend fun emitNavigateToOrderPayOrInsuranceConfirm(
        orderNo: String,
        orderId: String,
        activityId: String,
        activityPriceFen: Long?,
    ) {
        val detail = resolveActivityDetailForJoin(activityId)
        // A detail that can't be resolved counts as not needing an insurant.
        val insurantRequired = detail?.let { requiresInsurantAtApply(it) } == true
        if (GoPlayParticipantInsuranceDialog.shouldConfirmBeforePay(insurantRequired)) {
            // Stored instead of emitted; confirmInsurancePayAfterCheck emits the navigation once
            // the dialog is confirmed.
            _pendingInsurancePayAfterCheck.value = GoPlayPendingActivityOrderPay(
                orderNo = orderNo,
                orderId = orderId,
                activityId = activityId,
                activityPriceFen = activityPriceFen,
            )
            return
        }
        _events.emit(
            GoPlayEvent.NavigateToOrderPay(
                orderNo = orderNo,
                orderId = orderId,
                activityId = activityId,
                activityPriceFen = activityPriceFen,
            )
        )
    }

    fun clearCancelRefundConfirm() {
        _cancelRefundConfirm.value = null
    }

    /**
     * 退出/退款前：计算政策并弹出二次确认；无明细则直接请求接口。
     */
    fun requestCancelRefundConfirm(detail: GoPlayActivityDetailDto, isRefund: Boolean) {
        viewModelScope.launch {
            // With no breakdown there is nothing to confirm, so the request goes out at once with
            // the untrimmed activityID.
            val breakdown = buildCancelRefundBreakdown(detail, isRefund) ?: run {
                if (isRefund) applyActivityRefund(detail.activityID) else leaveActivity(detail.activityID)
                return@launch
            }
            _cancelRefundConfirm.value = breakdown
        }
    }

    fun confirmCancelRefundAction() {
        val b = _cancelRefundConfirm.value ?: return
        // Cleared before acting so a second confirm finds null and sends no duplicate leave or
        // refund request.
        _cancelRefundConfirm.value = null
        if (b.isRefund) {
            applyActivityRefundFromBreakdown(b)
        } else {
            leaveActivityFromBreakdown(b)
        }
    }

    private fun applyActivityRefundFromBreakdown(b: GoPlayCancelRefundBreakdown) {
        val trimmed = b.activityId.trim()
        if (trimmed.isBlank()) return
        applyActivityRefund(trimmed)
    }

    private fun leaveActivityFromBreakdown(b: GoPlayCancelRefundBreakdown) {
        val trimmed = b.activityId.trim()
        if (trimmed.isBlank()) return
        leaveActivity(trimmed)
    }

    suspend fun buildCancelRefundBreakdown(
        detail: GoPlayActivityDetailDto,
        isRefund: Boolean,
    ): GoPlayCancelRefundBreakdown? =
        buildGoPlayCancelRefundBreakdown(api, detail, isRefund)

    /** Toast：通过 [GoPlayEvent.Toast] 发出。 */
    fun showToastMessage(message: String) {
        val normalized = message.trim()
        // Blank messages are never shown; the toast gets the trimmed text.
        if (normalized.isBlank()) return
        viewModelScope.launch {
            _events.emit(GoPlayEvent.Toast(message = normalized))
        }
    }

    fun beginPayPendingActivityApply(activityId: String, orderNo: String, orderId: String) {
        val id = activityId.trim()
        val no = orderNo.trim()
        val oid = orderId.trim()
        // A blank orderId is not rejected here; it reaches the expired-order branch below.
        if (id.isBlank() || no.isBlank()) return
        closeVerificationDialog()
        viewModelScope.launch {
            // The price is taken only from a selected detail of this same activity; otherwise it
            // stays null.
            val detail = _selectedActivityDetail.value?.takeIf { it.activityID == id }
            val priceFen = detail?.let { goPlayTotalPriceFen(it) }
            val orderIdNum = oid.toLongOrNull()
            // A blank or non-numeric id, zero or a negative value is reported as an expired order
            // without querying the order API.
            if (orderIdNum == null || orderIdNum <= 0L) {
                _events.emit(
                    GoPlayEvent.OrderPayStatusAlert(
                        message = "订单已过期，请重试",
                        activityId = id,
                    )
                )
                refreshActivityDetailSilently(id)
                return@launch
            }
            // A failed request gives a null envelope, so a null status goes to the resolver.
            val orderEnv = runCatching { orderApi.getOrderDetail(oid) }.getOrNull()
            // outerStatus is used only when orderStatus is null.
            val status = orderEnv?.data?.orderStatus ?: orderEnv?.data?.outerStatus
            when (resolveGoPlayOrderPayCheckOutcome(status)) {
                GoPlayOrderPayCheckOutcome.PENDING_PAYMENT -> {
                    emitNavigateToOrderPayOrInsuranceConfirm(
                        orderNo = no,
                        orderId = oid,
                        activityId = id,
                        activityPriceFen = priceFen,
                    )
                    // Returning here skips the silent refresh, which runs only for paid, expired
                    // or invalid orders.
                    return@launch
                }
                GoPlayOrderPayCheckOutcome.ALREADY_PAID, GoPlayOrderPayCheckOutcome.EXPIRED_OR_INVALID -> {
                    val outcome = resolveGoPlayOrderPayCheckOutcome(status)
                    _events.emit(
                        GoPlayEvent.OrderPayStatusAlert(
                            message = goPlayOrderPayStatusAlertMessage(outcome),
                            activityId = id,
                        )
                    )
                }
            }
            refreshActivityDetailSilently(id)
        }
    }

    companion object
}
