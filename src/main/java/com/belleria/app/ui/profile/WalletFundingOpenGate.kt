/*
 * Gates opening a balance account behind real-name verification. A process-wide flag records that
 * an open attempt was stopped by the auth prompt. The composable builds a handler, shows the
 * shared confirm dialog whenever the handler asks for it, and makes the handler re-check on every
 * resume. Confirming the dialog leads to the auth H5 page and leaves the flag set. Dismissing it
 * clears the flag.
 */
package com.belleria.app.ui.profile

import com.belleria.core.ui.components.NcConfirmDialogState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavController
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.WalletAccountBankWithdrawRepository
import kotlinx.coroutines.CoroutineScope

/** [行为] 余额账户开通前的实名认证门控；认证后回到本页自动续开。 */
object WalletFundingOpenGate {
    @Volatile
    var pendingOpenAfterAuth: Boolean = false

    /**
     * One shared state instance, which showAuthDialog assigns as-is to the local dialog state.
     */
    val authDialogState: NcConfirmDialogState =
        NcConfirmDialogState(
            title = "实名认证提醒",
            message = "开通余额账户前需先完成实名认证。请按页面引导完成核验，认证完成后返回继续开户。",
            confirmText = "去认证",
            dismissText = "取消",
        )

    fun cancelPendingOpenAfterAuth() {
        WalletFundingOpenGate.pendingOpenAfterAuth = false
    }
}

private const val TAG = "WalletFundingOpenGate"

@Composable
fun rememberWalletFundingOpenGateHandler(
    scope: CoroutineScope,
    navController: NavController,
    bankWithdrawRepository: WalletAccountBankWithdrawRepository,
    onOpenReady: () -> Unit,
    onRefreshOpenStatus: () -> Unit,
): WalletFundingOpenGateHandler {
    // Null means no dialog is shown.
    val dialogState = remember { mutableStateOf<NcConfirmDialogState?>(null) }
    // The handler is rebuilt whenever any of these inputs changes, so it never keeps old
    // callbacks.
    val gateHandler = remember(scope, navController, bankWithdrawRepository, onOpenReady, onRefreshOpenStatus) {
        WalletFundingOpenGateHandler(
            scope = scope,
            navController = navController,
            bankWithdrawRepository = bankWithdrawRepository,
            showAuthDialog = {
                dialogState.value = WalletFundingOpenGate.authDialogState
            },
            showConfigError = { message -> NcWeakPrompt.show(message) },
            onOpenReady = onOpenReady,
            onRefreshOpenStatus = onRefreshOpenStatus,
        )
    }

    // This fires on every resume, including the return from the auth web view. The handler returns
    // at once when no open is pending.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        gateHandler.tryResumePendingOpenAfterAuth()
    }

    NcConfirmDialog(
        state = dialogState.value,
        onConfirm = remember(gateHandler) {
            {
                // Hide the dialog before navigating. The pending flag stays set, so the resume
                // check can finish the open.
                dialogState.value = null
                gateHandler.openRealNameAuthH5()
            }
        },
        onDismiss = remember {
            {
                // Dismissing drops the pending open, so a later resume will not open the account
                // automatically.
                dialogState.value = null
                WalletFundingOpenGate.cancelPendingOpenAfterAuth()
            }
        },
    )

    return gateHandler
}
