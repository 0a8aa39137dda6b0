/*
 * Gates a balance withdrawal behind real-name verification. The object holds the shared dialog
 * text, builds the H5 verification URL and checks that it can be opened, and keeps three volatile
 * pending-withdrawal fields that outlive any single screen. The composable remembers a handler and
 * retries a pending withdrawal on every ON_RESUME. It also renders the confirm dialog: confirming
 * opens the H5 page, and cancelling clears all three pending fields. The handler fills the pending
 * fields before showing the dialog and clears them again on a successful resume.
 */
package com.belleria.app.ui.profile

import android.util.Log
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.NcConfirmDialogState
import java.math.BigDecimal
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
import com.belleria.feature.profile.MineBalanceWithdrawRepository
import kotlinx.coroutines.CoroutineScope

object MineBalanceWithdrawRealNameGate {
    /**
     * A single shared state object; each time the gate fires, the composable assigns this same
     * instance to make the dialog visible.
     */
    val authDialogState = NcConfirmDialogState(
        "实名认证提醒",
        "依据《非银行支付机构网络支付业务管理办法》客户实名制管理规定，以及《反洗钱法》客户身份识别制度要求，所有支付账户需完成实名认证后方可进行资金结算。\n请完成实名认证后重试。",
        "去认证",
        "取消"
    )

    fun buildRealNameAuthH5Url(): String {
        val host = AppEnvironment.shareH5Host
        val envUrl = AppEnvironment.realNameAuthH5Url
        val withAgreementFlag = appendRealNameAuthQuery(
            envUrl,
            REAL_NAME_AUTH_REQUIRE_AGREEMENT_CHECK_QUERY_KEY,
            "0"
        )
        Log.i("MineBalanceWithdrawRealNameGate", "[H5Url] shareH5Host=$host realNameAuthH5Url=$withAgreementFlag")
        return withAgreementFlag
    }

    private fun appendRealNameAuthQuery(baseUrl: String, key: String, value: String): String {
        // A blank URL stays blank, so openRealNameAuthH5 can tell "not configured" apart from
        // "invalid".
        if (baseUrl.isBlank()) return baseUrl
        val separator = if (baseUrl.contains('?')) "&" else "?"
        return "$baseUrl$separator$key=$value"
    }

    fun isRealNameAuthH5UrlOpenable(url: String): Boolean =
        ShareH5UrlNormalize.isValidOpenableH5Url(url)

    @Volatile
    var pendingWithdrawAfterAuth: Boolean = false

    @Volatile
    var pendingWithdrawAmount: BigDecimal? = null

    @Volatile
    var pendingWithdrawUsername: String? = null

    private const val REAL_NAME_AUTH_REQUIRE_AGREEMENT_CHECK_QUERY_KEY = "requireAgreementCheck"
}

private const val TAG = "MineBalanceWithdrawRealNameGate"

/**
 * [行为] 余额提现实名门控：记住处理器、ON_RESUME 时尝试续提现，并渲染实名认证提示弹窗。
 */
@Composable
fun rememberMineBalanceWithdrawRealNameGateHandler(
    scope: CoroutineScope,
    navController: NavController,
    withdrawRepository: MineBalanceWithdrawRepository,
    onWithdrawReady: (BigDecimal, String?) -> Unit,
): MineBalanceWithdrawRealNameGateHandler {
    // A null value hides the dialog; a non-null value shows it with that content.
    var authDialog by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    val context = LocalContext.current
    // The handler is rebuilt whenever any key changes; the toast lambda captures the context from
    // this composition.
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
    // Resuming covers returning from the verification WebView, so a withdrawal parked behind the
    // dialog continues without another tap.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        handler.tryResumePendingWithdrawAfterAuth()
    }
    NcConfirmDialog(
        authDialog,
        {
            // The dialog is hidden before navigating so it is not still showing when the user
            // comes back.
            authDialog = null
            handler.openRealNameAuthH5()
        },
        {
            // 取消认证时清除待续提现状态
            authDialog = null
            // Clearing the flag makes the next ON_RESUME return early instead of re-checking the
            // status.
            MineBalanceWithdrawRealNameGate.pendingWithdrawAfterAuth = false
            MineBalanceWithdrawRealNameGate.pendingWithdrawAmount = null
            MineBalanceWithdrawRealNameGate.pendingWithdrawUsername = null
        },
    )
    return handler
}
