package com.belleria.app.ui.profile

import android.util.Log
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.NcConfirmDialogState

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

    @Volatile
    var pendingOpenBankCardAfterAuth: Boolean = false

    /**
     * Only the auth URL is returned; the share host is read just for the log line.
     */
    fun buildRealNameAuthH5Url(): String {
        val base = AppEnvironment.getShareH5Host()
        val url = AppEnvironment.getRealNameAuthH5Url()
        Log.i("MemberBankCardRealNameGate", "[H5Url] shareH5Host=$base realNameAuthH5Url=$url")
        return url
    }

    fun memberBankCardH5Url(): String = AppEnvironment.getMemberBankCardH5Url()

    fun isRealNameAuthH5UrlOpenable(url: String): Boolean = ShareH5UrlNormalize.isValidOpenableH5Url(url)

    fun isMemberBankCardH5UrlOpenable(url: String): Boolean = ShareH5UrlNormalize.isValidOpenableH5Url(url)
}
