/*
 * Runs the real-name and wallet-opening gate that sits in front of GoPlay activity publishing. The
 * object keeps process-wide pending publish fields and the two dialog texts, and builds the
 * real-name H5 address tagged with the activity agreement scene. The composable remembers one
 * handler whose show callbacks fill local dialog state, renders both confirm dialogs from that
 * state, and lets the handler resume a pending publish on every ON_RESUME. Cancelling either
 * dialog clears the navigate-after-auth flag.
 */
package com.belleria.app.ui.goplay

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
import com.belleria.app.AppGraph
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.core.ui.components.NcConfirmDialog
import kotlinx.coroutines.CoroutineScope

/**
 * GoPlay 发布前实名门禁。
 *
 * @property pendingManagedGroupId 待发布时关联的圈子 id。
 * @property pendingManagedGroupName 待发布时关联的圈子名称。
 * @property pendingNavigateToPublishAfterAuth 认证完成后是否需导航至发布页。
 * @property authDialogState 实名引导。
 * @property walletOpenDialogState 开户引导。
 */
object GoPlayRealNameGate {

    /**
     * Sent as the agreementScene query value, so the H5 page can tell this request came from
     * activity publishing.
     */
    private const val REAL_NAME_AUTH_AGREEMENT_SCENE_ACTIVITY = "activity"

    /**
     * Volatile makes writes from one thread visible to readers on other threads.
     */
    @Volatile
    var pendingManagedGroupId: String? = null

    @Volatile
    var pendingManagedGroupName: String? = null

    /**
     * Both dialogs' cancel paths reset this to false.
     */
    @Volatile
    var pendingNavigateToPublishAfterAuth: Boolean = false

    val authDialogState = NcConfirmDialogState(
        title = "实名认证提醒",
        message = "发布活动需先完成实名认证，请按引导完成核验",
        confirmText = "去认证",
        dismissText = "取消",
    )

    val walletOpenDialogState = NcConfirmDialogState(
        title = "开通余额账户",
        message = "发布活动需先开通余额账户，用于接收活动结算款。",
        confirmText = "去开通",
        dismissText = "取消",
    )

    /**
     * 构建发布活动场景下的实名认证 H5 地址。
     */
    fun buildRealNameAuthH5UrlForGoPlayPublish(): String {
        // Read only so the log line can show the configured host next to the final URL.
        val shareHost = AppEnvironment.shareH5Host
        val url = appendRealNameAuthQuery(
            AppEnvironment.realNameAuthH5Url,
            "agreementScene",
            REAL_NAME_AUTH_AGREEMENT_SCENE_ACTIVITY,
        )
        Log.i("GoPlayRealNameGate", "[H5Url] shareH5Host=$shareHost realNameAuthH5Url=$url")
        return url
    }

    /** 空白地址原样返回，否则追加一个 query 参数。 */
    private fun appendRealNameAuthQuery(baseUrl: String, key: String, value: String): String {
        // A blank base stays blank, so the caller's openable check fails and the user sees the
        // "not configured" toast.
        if (baseUrl.isBlank()) {
            return baseUrl
        }
        return baseUrl + (if (baseUrl.contains('?')) "&" else "?") + key + "=" + value
    }

    /**
     * 校验实名认证 H5 地址是否可打开。
     */
    fun isRealNameAuthH5UrlOpenable(url: String): Boolean {
        return ShareH5UrlNormalize.isValidOpenableH5Url(url)
    }
}

private const val TAG = "GoPlayRealNameGate"

@Composable
fun rememberGoPlayRealNameGateHandler(
    scope: CoroutineScope,
    navController: NavController,
    repository: GoPlayPublishRepository,
): GoPlayRealNameGateHandler {
    // Null hides the dialog. The handler's callbacks set these to the shared dialog states on the
    // object.
    var showRealNameAuthDialog by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    var showWalletOpenDialog by remember { mutableStateOf<NcConfirmDialogState?>(null) }
    val context = LocalContext.current
    // Has no remember keys, so the repository is read from AppGraph once for as long as this
    // composable stays in the composition.
    val accountWithdrawRepository = remember { AppGraph.walletAccountBankWithdrawRepository }
    // Keyed on every dependency, so a new scope, controller or repository builds a new handler
    // instead of keeping stale references.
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
                bankWithdrawRepository = accountWithdrawRepository,
                showAuthDialog = { showRealNameAuthDialog = GoPlayRealNameGate.authDialogState },
                showWalletOpenDialog = { showWalletOpenDialog = GoPlayRealNameGate.walletOpenDialogState },
            )
        }

    // Fires on every resume, including the return from the H5 page or the wallet page.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        handler.tryResumePendingPublishAfterAuth()
    }

    NcConfirmDialog(
        state = showRealNameAuthDialog,
        onConfirm = {
            showRealNameAuthDialog = null
            val url = GoPlayRealNameGate.buildRealNameAuthH5UrlForGoPlayPublish()
            if (!GoPlayRealNameGate.isRealNameAuthH5UrlOpenable(url)) {
                // A blank URL and a malformed URL get different toasts, so misconfiguration can be
                // told apart from a bad host.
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
        state = showWalletOpenDialog,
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
