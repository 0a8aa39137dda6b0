/*
 * Allows navigation to the publish route only after two checks in sequence: a real-name check from
 * GoPlayPublishRepository, then a wallet funding-account status query. Both results are folded
 * into one GoPlayPublishGateOutcome. The requested group id and name, plus a pending-navigation
 * flag, live on GoPlayRealNameGate, so they outlast the trip to the auth H5 or the wallet page.
 * requestNavigateToGoPlayPublishWithRealNameGate starts the flow, and
 * tryResumePendingPublishAfterAuth later re-runs the same checks. It navigates only if the flag is
 * still set.
 */
package com.belleria.app.ui.goplay

import android.util.Log
import androidx.navigation.NavController
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.WalletAccountBankWithdrawRepository
import com.belleria.feature.profile.isWalletFundingAccountOpened
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 陌思发布活动前置校验：
 * 1. [GoPlayPublishRepository.fetchGoPlayPublishRealNameGatePassed]：陌思实名；
 * 2. [WalletAccountBankWithdrawRepository.getFundingOpenStatus]：**GET** **`accounting/app/balance/open/status`**，已开户才进入发布。
 */
class GoPlayRealNameGateHandler(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val repository: GoPlayPublishRepository,
    private val bankWithdrawRepository: WalletAccountBankWithdrawRepository,
    private val showAuthDialog: () -> Unit,
    private val showWalletOpenDialog: () -> Unit,
) {
    /**
     * 校验陌思门禁与钱包开户后再跳转 [AppRoutes.goPlayPublish]。
     */
    fun requestNavigateToGoPlayPublishWithRealNameGate(
        managedGroupId: String? = null,
        managedGroupName: String? = null,
    ) {
        // Blank or whitespace-only input becomes null, e.g. "  " is stored as null and " g1 " as
        // "g1", so the route never receives an empty group id.
        GoPlayRealNameGate.pendingManagedGroupId = managedGroupId?.trim()?.takeIf { it.isNotBlank() }
        GoPlayRealNameGate.pendingManagedGroupName = managedGroupName?.trim()?.takeIf { it.isNotBlank() }
        // The checks suspend, so the outcome and any navigation come later on this scope; the
        // group data is stored before launching so navigateToPublish can read it.
        scope.launch {
            when (val outcome = evaluatePublishGate()) {
                GoPlayPublishGateOutcome.Passed -> {
                    // Cleared so that a later resume call does not navigate a second time.
                    GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = false
                    Log.d(TAG, "gatePassed=true, navigate publish")
                    navigateToPublish()
                }
                GoPlayPublishGateOutcome.NeedRealName -> {
                    Log.i(TAG, "gatePassed=false, show auth dialog")
                    // Set so that tryResumePendingPublishAfterAuth checks again once the user
                    // returns from the auth page.
                    GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = true
                    showAuthDialog()
                }
                GoPlayPublishGateOutcome.NeedWalletOpen -> {
                    Log.i(TAG, "wallet not opened, show wallet open dialog")
                    GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = true
                    showWalletOpenDialog()
                }
                is GoPlayPublishGateOutcome.WalletBlocked -> {
                    // The flag stays set while the account is under review, so each resume checks
                    // again instead of giving up.
                    GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = true
                    NcWeakPrompt.show(outcome.message)
                }
                is GoPlayPublishGateOutcome.Error -> {
                    // This branch leaves the pending flag as an earlier call left it and only
                    // shows the message.
                    Log.w(TAG, "publish gate failed: ${outcome.message}")
                    NcWeakPrompt.show(outcome.message)
                }
            }
        }
    }

    /**
     * The real-name check short-circuits: the wallet query runs only when real-name passes, so a
     * user missing both sees only the auth dialog.
     */
    private suspend fun evaluatePublishGate(): GoPlayPublishGateOutcome {
        Log.d(TAG, "evaluatePublishGate: checking member real-name gate (activity agreement)")
        val gateResult = repository.fetchGoPlayPublishRealNameGatePassed()
        if (gateResult.isFailure) {
            // Uses the failure's message when it is non-blank, otherwise a generic retry text.
            val msg = gateResult.exceptionOrNull()?.message?.takeIf { it.isNotBlank() }
                ?: "实名状态校验失败，请稍后重试"
            return GoPlayPublishGateOutcome.Error(msg)
        }
        if (!gateResult.getOrThrow()) {
            return GoPlayPublishGateOutcome.NeedRealName
        }
        return evaluateWalletFundingGate()
    }

    private suspend fun evaluateWalletFundingGate(): GoPlayPublishGateOutcome {
        Log.d(TAG, "evaluatePublishGate: checking GET /accounting/app/balance/open/status")
        // A null status is treated as a failed query and maps to Error, not to NeedWalletOpen.
        val st = bankWithdrawRepository.getFundingOpenStatus()
            ?: return GoPlayPublishGateOutcome.Error("开户状态查询失败，请稍后重试")
        if (isWalletFundingAccountOpened(st)) {
            return GoPlayPublishGateOutcome.Passed
        }
        // Reached only when the account is not opened; status 3 blocks with a review message, and
        // any other status asks the user to open the wallet.
        if (st.status == 3) {
            return GoPlayPublishGateOutcome.WalletBlocked("开户审核中，请耐心等待")
        }
        return GoPlayPublishGateOutcome.NeedWalletOpen
    }

    private fun navigateToPublish() {
        navController.navigate(
            AppRoutes.goPlayPublish(
                managedGroupId = GoPlayRealNameGate.pendingManagedGroupId,
                managedGroupName = GoPlayRealNameGate.pendingManagedGroupName,
            ),
        )
        // Cleared after navigating, so the stored group data feeds exactly one publish navigation.
        GoPlayRealNameGate.pendingManagedGroupId = null
        GoPlayRealNameGate.pendingManagedGroupName = null
    }

    /** 打开陌思实名认证 H5；地址无效时不进入 WebView。 */
    fun openRealNameAuthH5() {
        val url = GoPlayRealNameGate.buildRealNameAuthH5UrlForGoPlayPublish()
        // A blank URL and a non-blank but unopenable URL get different hints; in both cases no
        // WebView is opened.
        if (!GoPlayRealNameGate.isRealNameAuthH5UrlOpenable(url)) {
            val hint = when {
                url.isBlank() ->
                    "实名认证页面地址未配置，请检查 local.env 中 share.h5.host"
                else ->
                    "实名认证页面地址无效，请检查 share.h5.host（勿使用 ==）"
            }
            NcWeakPrompt.show(hint)
            return
        }
        navController.navigate(AppRoutes.webView("实名认证", url))
    }

    /** 钱包开户 */
    fun openWalletAccountPage() {
        navController.navigate("profile/wallet_account_balance")
    }

    /** 从 H5 等返回应用后，若处于「待发布」门禁，再校验并跳发布页 */
    fun tryResumePendingPublishAfterAuth() {
        // The early return skips the network calls on every return to the app when no publish is
        // pending.
        if (!GoPlayRealNameGate.pendingNavigateToPublishAfterAuth) return
        scope.launch {
            Log.d(TAG, "resume: re-check publish gate")
            when (val outcome = evaluatePublishGate()) {
                GoPlayPublishGateOutcome.Passed -> {
                    // The flag is read again after the suspending checks, because another path,
                    // such as a second resume that already navigated, may have cleared it
                    // meanwhile.
                    if (!GoPlayRealNameGate.pendingNavigateToPublishAfterAuth) return@launch
                    GoPlayRealNameGate.pendingNavigateToPublishAfterAuth = false
                    Log.i(TAG, "resume: gatePassed, navigate publish")
                    navigateToPublish()
                }
                GoPlayPublishGateOutcome.NeedRealName,
                GoPlayPublishGateOutcome.NeedWalletOpen,
                is GoPlayPublishGateOutcome.WalletBlocked,
                is GoPlayPublishGateOutcome.Error,
                -> {
                    // 保持 pending，继续拦截
                }
            }
        }
    }

    private companion object {
        private const val TAG = "GoPlayRealNameGate"
    }
}
