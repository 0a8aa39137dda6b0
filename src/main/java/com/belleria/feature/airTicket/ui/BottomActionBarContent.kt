/*
 * Builds the click handlers for an air-ticket order's bottom action bar and hands them, with the
 * order, to BottomActionBar. Nothing is drawn while the order detail is null. Before navigating,
 * the refund and change handlers check the order and show a weak prompt when a repeat request is
 * blocked. The cancel handler only sets the caller-owned showCancelDialog flag and leaves the
 * dialog to whoever reads it.
 */
package com.belleria.feature.airTicket.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.airTicket.AirTicketOrderDetail

/**
 * Pay receives the whole order detail, while refund and change navigation receive only its
 * orderId.
 */
internal class BottomActionBarContent(
    private val detail: AirTicketOrderDetail?,
    private val context: Context,
    private val onNavigateToPay: (AirTicketOrderDetail) -> Unit,
    private val onNavigateToRefund: (String) -> Unit,
    private val onNavigateToChangeSearch: (String) -> Unit,
    private val showCancelDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        val currentDetail = detail ?: return
        val onCallService = remember(context) {
            // Opens the dialer with the customer service number
            { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:0255501234"))) }
        }
        val onCancelClick = remember {
            { showCancelDialog.value = true }
        }
        // Keyed on the order as well, so a new detail yields a lambda that pays for that order
        // rather than an earlier one.
        val onPayClick = remember(onNavigateToPay, currentDetail) {
            {
                onNavigateToPay(currentDetail)
            }
        }
        val onRefundClick = remember(currentDetail, onNavigateToRefund) {
            {
                // Checked top to bottom: an order in REFUNDING status that also has a non-blank
                // sourceOrderId shows the first prompt, not the review one.
                when {
                    currentDetail.orderStatus == "TRAVELING" ->
                        NcWeakPrompt.show("当前订单暂不支持重复退票，请联系客服处理")

                    currentDetail.sourceOrderId.isNullOrBlank().not() ->
                        NcWeakPrompt.show("当前订单暂不支持重复退票，请联系客服处理")

                    currentDetail.orderStatus == "REFUNDING" ->
                        NcWeakPrompt.show("退票正在审核中，不可重复提交")

                    else -> onNavigateToRefund(currentDetail.orderId)
                }
            }
        }
        val onChangeSearchClick = remember(currentDetail, onNavigateToChangeSearch) {
            {
                when {
                    currentDetail.orderStatus == "CHANGING" ->
                        NcWeakPrompt.show("改签正在审核中，不可重复提交")

                    currentDetail.sourceOrderId.isNullOrBlank().not() ->
                        NcWeakPrompt.show("当前订单已生成新订单，请联系客服处理")

                    else -> onNavigateToChangeSearch(currentDetail.orderId)
                }
            }
        }
        BottomActionBar(
            detail = currentDetail,
            onContact = onCallService,
            onCancelOrder = onCancelClick,
            onPay = onPayClick,
            onRefund = onRefundClick,
            onChange = onChangeSearchClick,
        )
    }
}
