/*
 * Runs the real-name gate for one screen, using the shared fields of
 * MineBalanceWithdrawRealNameGate. requestWithdrawWithRealNameGate asks the repository for the
 * verification status. If verified, it proceeds; if not, it records the pending withdrawal and
 * shows the dialog; if the call fails, it shows a prompt. openRealNameAuthH5 validates the URL
 * before navigating to the WebView route. tryResumePendingWithdrawAfterAuth re-checks the status
 * and hands the saved amount and username to onWithdrawReady once verification has succeeded.
 */
package com.belleria.app.ui.profile

import android.util.Log
import androidx.navigation.NavController
import com.belleria.app.ui.AppRoutes
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.MineBalanceWithdrawRepository
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MineBalanceWithdrawRealNameGateHandler(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val withdrawRepository: MineBalanceWithdrawRepository,
    private val showAuthDialog: () -> Unit,
    private val showConfigError: (String) -> Unit,
    private val onWithdrawReady: (BigDecimal, String?) -> Unit
) {
    fun requestWithdrawWithRealNameGate(amount: BigDecimal, username: String? = null) {
        // The status check suspends, so it runs in the caller's scope; the outcome arrives
        // asynchronously, not before this function returns.
        scope.launch {
            Log.d("MineBalanceWithdrawRealNameGate", "requestWithdraw: checking GET /member/mobile/memberRealNameAuth/status")
            withdrawRepository.fetchMemberRealNameVerified().fold(
                onSuccess = { verified ->
                    if (verified) {
                        Log.d("MineBalanceWithdrawRealNameGate", "verified=true, proceed withdraw")
                        onWithdrawReady(amount, username)
                    } else {
                        Log.i("MineBalanceWithdrawRealNameGate", "verified=false, show auth dialog")
                        // 记下待提现信息，认证返回后继续
                        MineBalanceWithdrawRealNameGate.pendingWithdrawAfterAuth = true
                        MineBalanceWithdrawRealNameGate.pendingWithdrawAmount = amount
                        MineBalanceWithdrawRealNameGate.pendingWithdrawUsername = username
                        showAuthDialog()
                    }
                },
                onFailure = { error ->
                    val message = error.message?.takeIf { it.isNotBlank() }
                        ?: "实名状态校验失败，请稍后重试"
                    Log.w("MineBalanceWithdrawRealNameGate", "real-name-status failed: $message")
                    NcWeakPrompt.show(message)
                }
            )
        }
    }

    fun openRealNameAuthH5() {
        val h5Url = MineBalanceWithdrawRealNameGate.buildRealNameAuthH5Url()
        if (!MineBalanceWithdrawRealNameGate.isRealNameAuthH5UrlOpenable(h5Url)) {
            // A blank URL means the host is not configured; a non-blank URL that fails validation
            // gets the "invalid host" message instead.
            val message = if (h5Url.isBlank()) {
                "实名认证页面地址未配置，请检查 local.env 中 share.h5.host"
            } else {
                "实名认证页面地址无效，请检查 share.h5.host（勿使用 ==）"
            }
            showConfigError(message)
            return
        }
        navController.navigate(AppRoutes.webView("实名认证", h5Url))
    }

    /** 认证返回后复查实名状态，通过则清除待处理信息并继续提现。 */
    fun tryResumePendingWithdrawAfterAuth() {
        // An amount of null returns here without clearing the flag, so every later resume also
        // returns at this point.
        if (!MineBalanceWithdrawRealNameGate.pendingWithdrawAfterAuth) return
        val pendingAmount = MineBalanceWithdrawRealNameGate.pendingWithdrawAmount ?: return
        val pendingUsername = MineBalanceWithdrawRealNameGate.pendingWithdrawUsername
        scope.launch {
            Log.d("MineBalanceWithdrawRealNameGate", "resume: re-check real-name-status")
            // A failed check is ignored and the pending state is kept, so the next resume tries
            // again.
            withdrawRepository.fetchMemberRealNameVerified().onSuccess { verified ->
                if (!verified) return@onSuccess
                // The flag is read again after the network call because cancelling, or an earlier
                // resume, may have cleared it in the meantime; this keeps the same withdrawal from
                // continuing twice.
                if (!MineBalanceWithdrawRealNameGate.pendingWithdrawAfterAuth) return@onSuccess
                MineBalanceWithdrawRealNameGate.pendingWithdrawAfterAuth = false
                MineBalanceWithdrawRealNameGate.pendingWithdrawAmount = null
                MineBalanceWithdrawRealNameGate.pendingWithdrawUsername = null
                Log.i("MineBalanceWithdrawRealNameGate", "resume: verified, proceed withdraw")
                // Passes the values captured before launch, because the shared fields have just
                // been cleared.
                onWithdrawReady(pendingAmount, pendingUsername)
            }
        }
    }

}
