/*
 * Shows the outcome of a payment and routes the user onward from it. State comes from the view
 * model's uiState flow, or from a fixed "ORDER" placeholder when no view model is given. That
 * state drives three layers: a LaunchedEffect that leaves the page once a successful result is
 * final, a membership dialog for the "member" scene, and a body that shows a spinner, a success
 * panel or a retry panel. A trimmed activity id, when present, overrides every scene-based route.
 */
package com.belleria.feature.order.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import com.belleria.feature.order.OrderPayResultUiState
import com.belleria.feature.order.OrderPayResultViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Later callbacks default to earlier ones. An in-store order reaches onNavigateToOrder unless
 * onNavigateToStoreOrderDetail or onNavigateToInStoreOrder is passed. A flight order goes nowhere
 * unless one of the two flight callbacks is supplied. Back and home use onNavigateToExplore by
 * default.
 */
@Composable
fun OrderPayResultScreen(
    viewModel: OrderPayResultViewModel? = null,
    onNavigateToOrder: (String) -> Unit,
    onNavigateToMemberCenter: () -> Unit,
    onNavigateToAirTicketOrderDetail: (String) -> Unit = { _ -> },
    onNavigateToStoreOrderDetail: (String) -> Unit = onNavigateToOrder,
    onNavigateToExplore: () -> Unit = { },
    payCompleteActivityId: String? = null,
    onReturnToActivity: (String) -> Unit = {},
    backButtonText: String? = null,
    onNavigateToFlightOrder: (String) -> Unit = onNavigateToAirTicketOrderDetail,
    onNavigateToInStoreOrder: (String) -> Unit = onNavigateToStoreOrderDetail,
    onNavigateBackHome: () -> Unit = onNavigateToExplore,
    onNavigateToGoPlayActivity: (String) -> Unit = onReturnToActivity,
) {
    val goPlayActivityId = payCompleteActivityId
    val successButtonTextOverride = backButtonText
    // Without a view model the state stays the placeholder with a blank orderNo, so the
    // auto-navigation effect stops at its blank-number check.
    val state by (
        viewModel?.uiState ?: MutableStateFlow(
            OrderPayResultUiState("ORDER", "", "")
        )
    ).collectAsState(
        initial = OrderPayResultUiState("ORDER", "", "")
    )
    // Blank ids count as absent. For example, "  " becomes null while " a1 " becomes "a1".
    val resolvedGoPlayActivityId = goPlayActivityId?.trim()?.takeIf { it.isNotBlank() }
    // Leaves the result page automatically once the payment is confirmed.
    LaunchedEffect(state.paySuccess, state.finished, resolvedGoPlayActivityId) {
        // The effect reruns whenever a key changes. It navigates only when finished and paySuccess
        // are both true.
        if (!state.finished || !state.paySuccess) return@LaunchedEffect
        if (state.orderNo.isBlank()) return@LaunchedEffect
        // A present activity id wins over the scene, mirroring the success button.
        if (resolvedGoPlayActivityId != null) {
            onNavigateToGoPlayActivity(resolvedGoPlayActivityId)
            return@LaunchedEffect
        }
        // The "member" scene and unknown scenes never navigate automatically. The member case is
        // left to the dialog below.
        when (state.payScene) {
            "ORDER" -> onNavigateToOrder(state.orderNo)
            "flight" -> onNavigateToFlightOrder(state.orderNo)
            "commodity" -> onNavigateToInStoreOrder(state.orderNo)
            else -> Unit
        }
    }

    // Shown only for a finished, successful member payment with a non-blank expiry. Dismissing it
    // and pressing its button both call onNavigateToMemberCenter.
    if (state.finished && state.paySuccess && state.payScene == "member" && !state.memberExpireTime.isNullOrBlank()) {
        AlertDialog(
            onDismissRequest = onNavigateToMemberCenter,
            confirmButton = {
                NcButton(
                    text = "返回会员中心",
                    onClick = onNavigateToMemberCenter
                )
            },
            title = { Text(text = "会员开通成功") },
            text = { Text(text = "会员有效期：${state.memberExpireTime}") }
        )
    }

    Scaffold(
        topBar = { NcTopBar(title = "支付结果", onBack = onNavigateBackHome) },
        containerColor = NcColors.pageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(NcColors.pageBg),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when {
                // The spinner needs checking and not finished. A finished state skips it even if
                // checking is still set.
                state.checking && !state.finished -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = NcColors.primary
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(text = "正在查询交易结果，请耐心等待...", color = NcColors.textPrimary, style = NcTypography.title)
                }
                // paySuccess alone selects this panel. A success that is not yet finished appears
                // here without triggering the auto-navigation effect.
                state.paySuccess -> {
                    val tip = when (state.payScene) {
                        "member" -> "会员开通成功"
                        "flight" -> "机票支付成功"
                        else -> "支付成功"
                    }
                    Text(text = tip, color = NcColors.textPrimary, style = NcTypography.title)
                    state.memberExpireTime?.takeIf { it.isNotBlank() }?.let {
                        Spacer(Modifier.height(12.dp))
                        Text(text = "会员有效期：$it", color = NcColors.textSecondary, style = NcTypography.body)
                    }
                    Spacer(Modifier.height(16.dp))
                    // A non-blank backButtonText replaces the scene label for every scene, but it
                    // does not change where the button leads.
                    val resolvedButtonText = successButtonTextOverride?.takeIf { it.isNotBlank() } ?: when (state.payScene) {
                        "member" -> "返回会员中心"
                        "flight" -> "查看机票订单"
                        "commodity" -> "查看核销码"
                        else -> "查看订单"
                    }
                    // Unlike the effect, unknown scenes fall back to onNavigateToOrder, and
                    // "member" goes to the member center.
                    NcButton(
                        text = resolvedButtonText,
                        onClick = {
                            if (resolvedGoPlayActivityId != null) {
                                onNavigateToGoPlayActivity(resolvedGoPlayActivityId)
                                return@NcButton
                            }
                            when (state.payScene) {
                                "member" -> onNavigateToMemberCenter()
                                "flight" -> onNavigateToFlightOrder(state.orderNo)
                                "commodity" -> onNavigateToInStoreOrder(state.orderNo)
                                else -> onNavigateToOrder(state.orderNo)
                            }
                        }
                    )
                }
                else -> {
                    // Any state that is neither an unfinished check nor a success lands here. A
                    // null error falls back to a fixed timeout message.
                    Text(text = state.error ?: "支付结果确认超时", color = NcColors.textPrimary, style = NcTypography.title)
                    Spacer(Modifier.height(16.dp))
                    // Retrying delegates to poll and does nothing when no view model was supplied.
                    NcButton(text = "重新查询", onClick = { viewModel?.poll() })
                    Spacer(Modifier.height(12.dp))
                    NcButton(
                        text = "返回首页",
                        onClick = onNavigateBackHome,
                        containerColor = NcColors.primaryDisable
                    )
                }
            }
        }
    }
}
