/*
 * Checkout screen where the user picks a pay channel and pays an order through OrderPayViewModel,
 * before being handed to a result page. Submitting produces paySuccessResult. An effect then opens
 * its payUrl in another app or, with no URL, goes straight to onNavigateToPayResult, marking the
 * launch handled first so it happens once. On every resume a lifecycle observer notifies the view
 * model and the caller. When the view model sets showPayCompleteHintAfterResume, a dialog asks
 * whether the payment was finished. Errors are shown as prompts and then consumed.
 */
package com.belleria.feature.order.ui.pay

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors

/**
 * 收银台：选择支付方式后发起支付，打开支付链接；回到前台时询问是否已完成，确认后进入支付结果页。
 */
@Composable
fun CashDeskScreen(
    orderNo: String,
    viewModel: OrderPayViewModel,
    onBack: () -> Unit,
    onNavigateToPayResult: (orderNo: String, tradeNo: String) -> Unit,
    onUserPageRefreshed: (String) -> Unit = {},
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Consuming the error right after showing it resets the key, so the same message can show
    // again on a later failure.
    LaunchedEffect(state.error) {
        state.error?.let {
            NcWeakPrompt.show(it)
            viewModel.consumeError()
        }
    }
    // A fresh submit result is launched once: the pay URL opens outside the app, or, without one,
    // the result page follows at once.
    LaunchedEffect(state.paySuccessResult, state.paymentLaunchHandled) {
        // The effect stops when there is no result yet or one was already launched. Marking the
        // launch handled before navigating or opening the URL stops the relaunch caused by the key
        // change from acting twice.
        val result = state.paySuccessResult ?: return@LaunchedEffect
        if (state.paymentLaunchHandled) return@LaunchedEffect
        viewModel.markPaymentLaunchHandled()
        val payUrl = result.payUrl
        if (payUrl.isNullOrBlank()) {
            onNavigateToPayResult(orderNo, result.tradeNo)
        } else {
            // ACTION_VIEW hands the URL to whatever app handles it. If no app does, startActivity
            // throws, and the failure is shown as a prompt instead of crashing.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))) }
                .onFailure { NcWeakPrompt.show("无法打开支付页面，请稍后重试") }
        }
    }
    // Keyed on the lifecycle owner, so the observer is registered again if the owner changes, and
    // it is removed when the screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // ON_RESUME also fires when the screen first appears, not only on return from the
                // payment app, and both calls run each time.
                viewModel.onAppResumed()
                onUserPageRefreshed(orderNo)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    if (state.showPayCompleteHintAfterResume) {
        // tradeNo falls back to an empty string when there is no result, and that value is still
        // passed to the result page on confirm.
        val tradeNo = state.paySuccessResult?.tradeNo.orEmpty()
        // Dismissing the dialog and pressing 继续支付 both only call dismissPayCompletionPrompt. Only
        // 已完成支付 also navigates.
        AlertDialog(
            onDismissRequest = viewModel::dismissPayCompletionPrompt,
            confirmButton = {
                TextButton(onClick = {
                    viewModel.dismissPayCompletionPrompt()
                    onNavigateToPayResult(orderNo, tradeNo)
                }) { Text("已完成支付") }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissPayCompletionPrompt) { Text("继续支付") } },
            title = { Text("支付确认") },
            text = { Text("请确认是否已完成支付") },
        )
    }

    Scaffold(
        topBar = { NcTopBar(title = "收银台", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Text("¥${state.payAmountText}", fontSize = 28.sp, modifier = Modifier.align(Alignment.CenterHorizontally))
            // The countdown line appears only when countdownText is non-blank. Once expired is
            // set, the line reads 订单已过期 instead of the time.
            if (state.countdownText.isNotBlank()) {
                Text(
                    text = if (state.expired) "订单已过期" else "支付剩余时间 ${state.countdownText}",
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp),
                )
            }
            if (state.isLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).padding(24.dp))
            }
            state.payTypes.forEach { payType ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { viewModel.selectPayType(payType) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The channel is matched to selectedPayType by equality, and both the row and
                    // the radio button select it.
                    RadioButton(selected = payType == state.selectedPayType, onClick = { viewModel.selectPayType(payType) })
                    Text(payType.payChannelName)
                }
            }
            // Payment is blocked while loading, after expiry, and until a channel is selected.
            Button(
                onClick = viewModel::submitPay,
                enabled = !state.isLoading && !state.expired && state.selectedPayType != null,
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            ) { Text("确认支付") }
        }
    }
}
