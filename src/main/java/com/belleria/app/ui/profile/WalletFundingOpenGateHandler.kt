/*
 * Orchestrates the open-balance-account action. It queries the funding open status through the
 * repository and then chooses one path: the agreement signing page, a review-pending prompt, the
 * real-name auth dialog, or onOpenReady. When auth is needed, it sets
 * WalletFundingOpenGate.pendingOpenAfterAuth before calling showAuthDialog.
 * tryResumePendingOpenAfterAuth later queries the status again and, once the user is verified,
 * clears the flag and calls onRefreshOpenStatus and then onOpenReady. All status queries run in
 * coroutines launched on the supplied scope.
 */
package com.belleria.app.ui.profile

import android.util.Log
import androidx.navigation.NavController
import com.belleria.app.ui.AppRoutes
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.WalletAccountBankWithdrawRepository
import com.belleria.feature.profile.isWalletFundingAccountOpened
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * [行为] 开通/续开余额账户入口编排：
 * 点按钮先查开户状态 → 分支。
 */
class WalletFundingOpenGateHandler(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val bankWithdrawRepository: WalletAccountBankWithdrawRepository,
    private val showAuthDialog: () -> Unit,
    private val showConfigError: (String) -> Unit,
    private val onOpenReady: () -> Unit,
    private val onRefreshOpenStatus: () -> Unit,
) {
    fun handleOpenAction() {
        scope.launch {
            val detail = bankWithdrawRepository.getFundingOpenStatus()
            // A failed first query is not shown as an error here. requestOpenWithRealNameGate
            // queries again and only prompts a failure if that query is also null.
            if (detail == null) {
                requestOpenWithRealNameGate()
                return@launch
            }
            // "!= true" treats a null verification flag as not verified.
            if (detail.realNameVerified != true) {
                WalletFundingOpenGate.pendingOpenAfterAuth = true
                showAuthDialog()
                return@launch
            }
            // Auth is checked before status, so an unverified user never reaches these branches.
            // Any status other than 2 or 3 takes the gated path, which fetches the status again.
            when (detail.status) {
                // A null URL becomes empty and is rejected with a prompt in
                // openAgreementSigningUrl.
                2 -> openAgreementSigningUrl(detail.agreementSigningUrl.orEmpty())
                3 -> {
                    NcWeakPrompt.show("开户审核中，请耐心等待")
                }

                else -> requestOpenWithRealNameGate()
            }
        }
    }

    fun openRealNameAuthH5() {
        val url = MineBalanceWithdrawRealNameGate.buildRealNameAuthH5Url()
        // When the URL is not openable, the error is shown and no navigation happens.
        if (!MineBalanceWithdrawRealNameGate.isRealNameAuthH5UrlOpenable(url)) {
            showConfigError("实名认证链接未配置，请稍后重试")
            return
        }
        navController.navigate(AppRoutes.webView("实名认证", url))
    }

    fun tryResumePendingOpenAfterAuth() {
        // The early exit avoids a network call on resumes that have no pending open.
        if (!WalletFundingOpenGate.pendingOpenAfterAuth) return
        scope.launch {
            Log.d("WalletFundingOpenGate", "resume: re-check wallet funding open status")
            // A failed query leaves the flag set, so the next resume tries again.
            val detail = bankWithdrawRepository.getFundingOpenStatus() ?: return@launch
            // The flag is checked again after the suspend, because a dismiss may have cleared it
            // in the meantime.
            if (detail.realNameVerified == true && WalletFundingOpenGate.pendingOpenAfterAuth) {
                // The flag is cleared before the callbacks run, so a later resume does not trigger
                // the open a second time.
                WalletFundingOpenGate.cancelPendingOpenAfterAuth()
                onRefreshOpenStatus()
                onOpenReady()
            }
        }
    }

    private suspend fun requestOpenWithRealNameGate() {
        Log.d("WalletFundingOpenGate", "requestOpen: checking GET /accounting/app/balance/open/status")
        val detail = bankWithdrawRepository.getFundingOpenStatus()
        if (detail == null) {
            NcWeakPrompt.show("开户状态查询失败，请稍后重试")
            return
        }
        // The already-opened check comes before the auth check, so an opened account only
        // refreshes and never prompts for auth.
        if (isWalletFundingAccountOpened(detail)) {
            NcWeakPrompt.show("余额账户已开通")
            onRefreshOpenStatus()
            return
        }
        if (detail.realNameVerified != true) {
            WalletFundingOpenGate.pendingOpenAfterAuth = true
            showAuthDialog()
            return
        }
        onOpenReady()
    }

    private fun openAgreementSigningUrl(url: String) {
        // Trimming means a whitespace-only URL counts as empty and gets the unavailable prompt
        // rather than the invalid one.
        val trimmed = url.trim()
        if (trimmed.isEmpty()) {
            NcWeakPrompt.show("签约链接暂不可用，请稍后重试")
            return
        }
        if (!ShareH5UrlNormalize.isValidOpenableH5Url(trimmed)) {
            NcWeakPrompt.show("签约链接无效，请稍后重试")
            return
        }
        navController.navigate(AppRoutes.storeSellerAgreementWebView(trimmed))
    }
}
