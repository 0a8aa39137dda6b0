package com.belleria.app.ui.goplay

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
import com.belleria.app.AppGraph
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import kotlinx.coroutines.CoroutineScope

private const val TAG = "GoPlayRealNameGate"

/**
 * Holds both gate dialogs and returns one handler for this composition. A null dialog state keeps
 * that dialog hidden.
 */
@Composable
fun rememberGoPlayRealNameGateHandler(
    scope: CoroutineScope,
    navController: NavController,
    repository: GoPlayPublishRepository,
): GoPlayRealNameGateHandler {
    var showRealNameAuthDialog by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    var showWalletOpenDialog by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    val context = LocalContext.current
    val accountWithdrawRepository = remember { AppGraph.walletAccountBankWithdrawRepository }
    // Keyed on every dependency, so a new scope, controller or repository builds a new handler.
    // The old one keeps its old references.
    val handler =
        remember(
            scope,
            navController,
            repository,
            accountWithdrawRepository,
        ) {
            GoPlayRealNameGateHandler(
                scope = scope,
                navController = navController,
                repository = repository,
                accountWithdrawRepository = accountWithdrawRepository,
                onRealNameRequired = { showRealNameAuthDialog = GoPlayRealNameGate.authDialogState },
                onWalletRequired = { showWalletOpenDialog = GoPlayRealNameGate.walletOpenDialogState },
            )
        }

    // Runs on every resume, including the return from the auth or wallet page.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        handler.tryResumePendingPublishAfterAuth()
    }

    // Confirming clears the dialog before checking the URL. A blank or unusable URL only shows a
    // toast and opens nothing.
    NcConfirmDialog(
        request = showRealNameAuthDialog,
        onConfirm = {
            showRealNameAuthDialog = null
            val url = GoPlayRealNameGate.buildRealNameAuthH5UrlForGoPlayPublish()
            if (!GoPlayRealNameGate.isRealNameAuthH5UrlOpenable(url)) {
                Toast.makeText(
                    context,
                    if (url.isBlank()) {
                        "实名认证页面地址未配置，请检查 local.env"
                    } else {
                        "实名认证页面地址无效，请检查 share.h5.host（勿使用 ==）"
                    },
                    Toast.LENGTH_SHORT,
                ).show()
            } else {
                handler.openRealNameAuthH5()
            }
        },
        onCancel = {
            showRealNameAuthDialog = null
            GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = false
        },
    )

    NcConfirmDialog(
        request = showWalletOpenDialog,
        onConfirm = {
            showWalletOpenDialog = null
            handler.openWalletAccountPage()
        },
        onCancel = {
            showWalletOpenDialog = null
            GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = false
        },
    )

    return handler
}
