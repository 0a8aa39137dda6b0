/*
 * Gates the member-centre payment-info page behind real-name verification. A shared object holds
 * the reminder dialog, the pending flag and the H5 URLs. The composable keeps the dialog state,
 * builds the handler, and calls it on each ON_RESUME so that a pending open can continue after the
 * auth page.
 */
package com.belleria.app.ui.profile

import android.util.Log
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.NcConfirmDialogState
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
import kotlinx.coroutines.CoroutineScope

/**
 * 会员中心「收款信息」前的实名认证门闩。
 */
object MemberBankCardRealNameGate {

    /** 未实名时弹出的认证提醒对话框 */
    val authDialogState = NcConfirmDialogState(
        title = "实名认证提醒",
        message = "添加收款信息前需完成实名认证。请在浏览器中按页面引导完成核验。",
        confirmText = "去认证",
        cancelText = "取消"
    )

    /**
     * Volatile because the handler's coroutines and the dialog callbacks both read and write it;
     * true means the payment page should open once verification succeeds.
     */
    @Volatile
    var pendingOpenBankCardAfterAuth: Boolean = false

    /**
     * The host is read only for the log line; the returned address is realNameAuthH5Url as
     * configured.
     */
    fun buildRealNameAuthH5Url(): String {
        val base = AppEnvironment.shareH5Host
        val url = AppEnvironment.realNameAuthH5Url
        Log.i("MemberBankCardRealNameGate", "[H5Url] shareH5Host=$base realNameAuthH5Url=$url")
        return url
    }

    fun memberBankCardH5Url(): String = AppEnvironment.memberBankCardH5Url

    fun isRealNameAuthH5UrlOpenable(url: String): Boolean = ShareH5UrlNormalize.isValidOpenableH5Url(url)

    fun isMemberBankCardH5UrlOpenable(url: String): Boolean = ShareH5UrlNormalize.isValidOpenableH5Url(url)
}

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
    // Keyed only on scope, navController and repository, so a new context does not rebuild the
    // handler, and the toast lambda keeps the context of the composition that created it.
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
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        handler.tryResumePendingBankCardAfterAuth()
    }
    // Confirming leaves the pending flag set so the resume check can open the payment page after
    // the web page returns; dismissing clears it so that no later resume opens it.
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
