/*
 * Checks real-name status through the repository and sends the user on. Verified users go straight
 * to the payment-info web view. Unverified users get the reminder dialog, with the shared pending
 * flag set. A failed check shows a short prompt. After verification, the resume path checks the
 * status again and opens the payment page, clearing the flag first.
 */
package com.belleria.app.ui.profile

import android.util.Log
import androidx.navigation.NavController
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 会员中心「收款信息」实名门闩处理器。
 *
 * 负责：
 * - 校验实名状态（GET /sense-net/v0/me/real-name-status）
 * - 未实名时弹窗引导去 H5 认证页
 * - 已实名时直接打开收款信息 H5
 * - 认证页返回后自动重试待处理的收款信息打开
 */
class MemberBankCardRealNameGateHandler(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val repository: GoPlayPublishRepository,
    private val showAuthDialog: () -> Unit,
    private val showConfigError: (String) -> Unit
) {

    fun requestOpenMemberBankCardWithRealNameGate() {
        scope.launch {
            Log.d("MemberBankCardRealNameGate", "requestOpen: checking GET /sense-net/v0/me/real-name-status")
            val result = repository.fetchRealNameVerified()

            // A success that carries false or null falls to the else branch, so only an explicit
            // true opens the page.
            when {
                result.isSuccess && result.getOrNull() == true -> {
                    Log.d("MemberBankCardRealNameGate", "verified=true, open bank card H5")
                    openMemberBankCardH5()
                }
                result.isFailure -> {
                    val msg = result.exceptionOrNull()?.message?.takeIf { it.isNotBlank() }
                        ?: "实名状态校验失败，请稍后重试"
                    Log.w("MemberBankCardRealNameGate", "real-name-status failed: $msg")
                    NcWeakPrompt.show(msg)
                }
                else -> {
                    Log.i("MemberBankCardRealNameGate", "verified=false, show auth dialog")
                    // Set before the dialog so that returning from the auth page finds it; the
                    // dialog's dismiss clears it.
                    MemberBankCardRealNameGate.pendingOpenBankCardAfterAuth = true
                    showAuthDialog()
                }
            }
        }
    }

    fun openRealNameAuthH5() {
        val url = MemberBankCardRealNameGate.buildRealNameAuthH5Url()
        if (!MemberBankCardRealNameGate.isRealNameAuthH5UrlOpenable(url)) {
            // Blankness only chooses which message to show once the address is judged not
            // openable; either way nothing is navigated.
            val message = if (url.isBlank()) {
                "实名认证页面地址未配置，请检查 local.env 中 share.h5.host"
            } else {
                "实名认证页面地址无效，请检查 share.h5.host（勿使用 ==）"
            }
            showConfigError(message)
            return
        }
        navController.navigate(AppRoutes.webView("实名认证", url))
    }

    fun openMemberBankCardH5() {
        val url = MemberBankCardRealNameGate.memberBankCardH5Url()
        // Blank is checked first so it gets its own message before the general openability check.
        if (url.isBlank()) {
            showConfigError("收款信息页面地址未配置，请检查 local.env 中 share.h5.host")
            return
        }
        if (!MemberBankCardRealNameGate.isMemberBankCardH5UrlOpenable(url)) {
            showConfigError("收款信息页面地址无效，请检查 share.h5.host（勿使用 ==）")
            return
        }
        navController.navigate(AppRoutes.webView("收款信息", url))
    }

    fun tryResumePendingBankCardAfterAuth() {
        // Returns at once on an ordinary resume with nothing pending, so no network call is made.
        if (!MemberBankCardRealNameGate.pendingOpenBankCardAfterAuth) return
        scope.launch {
            Log.d("MemberBankCardRealNameGate", "resume: re-check real-name-status")
            val result = repository.fetchRealNameVerified()
            // The flag is checked again after the request because the dialog may have been
            // dismissed in the meantime; a failed or negative check keeps the flag, so the next
            // resume tries again.
            if (result.isSuccess && result.getOrNull() == true && MemberBankCardRealNameGate.pendingOpenBankCardAfterAuth) {
                MemberBankCardRealNameGate.pendingOpenBankCardAfterAuth = false
                Log.i("MemberBankCardRealNameGate", "resume: verified, open bank card H5")
                openMemberBankCardH5()
            }
        }
    }
}
