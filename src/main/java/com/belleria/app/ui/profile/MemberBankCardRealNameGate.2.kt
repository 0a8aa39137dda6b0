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
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import kotlinx.coroutines.CoroutineScope

private const val TAG = "MemberBankCardRealNameGate"

/** 记住绑卡实名门禁 Handler，并承载其实名认证确认弹窗；页面恢复时尝试继续待处理的绑卡。 */
@Composable
fun rememberMemberBankCardRealNameGateHandler(
    scope: CoroutineScope,
    navController: NavController,
    repository: GoPlayPublishRepository
): MemberBankCardRealNameGateHandler {
    var authDialogState by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    val context = LocalContext.current
    // Rebuilt only when scope, navController or repository change; the callbacks write this
    // composition's dialog state and toast with its context.
    val handler = remember(scope, navController, repository) {
        MemberBankCardRealNameGateHandler(
            scope = scope,
            navController = navController,
            repository = repository,
            showAuthDialog = {
                authDialogState = MemberBankCardRealNameGate.authDialogState
            },
            showConfigError = { msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        )
    }
    // Runs on every resume, including the return from the real-name web page; nothing here checks
    // whether a bank card is pending.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        handler.tryResumePendingBankCardAfterAuth()
    }
    // A null state keeps the dialog hidden. Confirm leaves the pending bank-card flag set; only
    // dismissing clears it.
    NcConfirmDialog(
        state = authDialogState,
        onConfirm = {
            authDialogState = null
            handler.openRealNameAuthH5()
        },
        onDismiss = {
            authDialogState = null
            MemberBankCardRealNameGate.pendingOpenBankCardAfterAuth = false
        }
    )
    return handler
}
