package com.belleria.app.ui.profile

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavController
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.feature.profile.MineBalanceWithdrawRepository
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope

private const val TAG = "MineBalanceWithdrawRealNameGate"

/**
 * [行为] 余额提现实名门控：记住处理器、ON_RESUME 时尝试续提现，并渲染实名认证提示弹窗。
 */
@Composable
fun rememberMineBalanceWithdrawRealNameGateHandler(
    scope: CoroutineScope,
    navController: NavController,
    withdrawRepository: MineBalanceWithdrawRepository,
    onWithdrawReady: (BigDecimal, String) -> Unit,
): MineBalanceWithdrawRealNameGateHandler {
    var authDialog by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    val context = LocalContext.current
    // The keys rebuild the handler whenever any of them changes. A new onWithdrawReady instance on
    // each recomposition would create a new handler each time.
    val handler = remember(scope, navController, withdrawRepository, onWithdrawReady) {
        MineBalanceWithdrawRealNameGateHandler(
            scope,
            navController,
            withdrawRepository,
            { authDialog = MineBalanceWithdrawRealNameGate.authDialogState },
            { msg: String -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() },
            onWithdrawReady,
        )
    }
    // This also runs on the first resume. It is what continues the withdrawal after returning from
    // the auth web view.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        handler.tryResumePendingWithdrawAfterAuth()
    }
    NcConfirmDialog(
        authDialog,
        {
            // The dialog is cleared before navigating, so it is not still showing when the user
            // comes back.
            authDialog = null
            handler.openRealNameAuthH5()
        },
        {
            // 取消认证时清除待续提现状态
            authDialog = null
            // All three pending fields are reset together, so a later ON_RESUME cannot continue
            // with a stale amount or username.
            MineBalanceWithdrawRealNameGate.pendingWithdrawAfterAuth = false
            MineBalanceWithdrawRealNameGate.pendingWithdrawAmount = null
            MineBalanceWithdrawRealNameGate.pendingWithdrawUsername = null
        },
    )
    return handler
}
