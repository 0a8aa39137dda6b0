/*
 * Turns one-shot GoPlay events from the view model into UI effects: toasts, an alert message,
 * navigation through optional callbacks, and updates to Compose state that the hosting screen owns
 * and passes in. Events that navigate or finish host verification first close the host verify
 * scanner. The completion event also clears the pending QR code and the view model's preview. Map
 * focus and category events are ignored here.
 */
package com.belleria.feature.lumi.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.toast.showToast

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class GoPlayEventCollector(
    private val context: Context,
    private val viewModel: GoPlayViewModel,
    private val onNavigateToOrderPay: ((String, String, String, Long) -> Unit)?,
    private val onNavigateToInsuranceConfirm: ((String, String, String, String, Long) -> Unit)?,
    private val onReturnToGoPlayList: () -> Unit,
    private val verifyAlertMessage: MutableState<String?>,
    private val showHostVerifyScan: MutableState<Boolean>,
    private val pendingHostVerifyQr: MutableState<String?>,
    private val orderPayStatusAlert: MutableState<Pair<String, String>?>,
) : FlowCollector<GoPlayEvent> {
    override suspend fun emit(value: GoPlayEvent) {
        when (val event = value) {
            is GoPlayEvent.Toast -> showToast(context, event.message)
            is GoPlayEvent.Alert -> verifyAlertMessage.value = event.message
            is GoPlayEvent.FocusMapPoint -> Unit
            is GoPlayEvent.ShowCategoryActivities -> Unit
            is GoPlayEvent.NavigateToOrderPay -> {
                showHostVerifyScan.value = false
                // The callback returns Unit, so the elvis toast runs only when no callback was
                // supplied. A missing price is sent as 0 fen.
                onNavigateToOrderPay?.invoke(
                    event.orderNo,
                    event.orderId,
                    event.activityId,
                    event.activityPriceFen ?: 0L,
                ) ?: showToast(context, "请完成支付")
            }
            is GoPlayEvent.NavigateToInsuranceConfirm -> {
                showHostVerifyScan.value = false
                onNavigateToInsuranceConfirm?.invoke(
                    event.insureUrl,
                    event.orderNo,
                    event.orderId,
                    event.activityId,
                    event.activityPriceFen ?: 0L,
                ) ?: showToast(context, "请完成投保确认")
            }
            is GoPlayEvent.OrderPayStatusAlert -> {
                // Pairs the message with the activity id, and the screen reads that pair back from
                // this state.
                orderPayStatusAlert.value = event.message to event.activityId
            }
            GoPlayEvent.ReturnToGoPlayList -> onReturnToGoPlayList()
            GoPlayEvent.HostVerifyCompleted -> {
                pendingHostVerifyQr.value = null
                showHostVerifyScan.value = false
                viewModel.clearHostVerifyPreview()
            }
        }
    }
}
