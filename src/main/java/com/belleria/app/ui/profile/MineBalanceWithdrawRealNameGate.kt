package com.belleria.app.ui.profile

import android.util.Log
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.NcConfirmDialogState
import java.math.BigDecimal

object MineBalanceWithdrawRealNameGate {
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
        // A blank address stays blank so the caller can report it as unconfigured rather than
        // invalid.
        if (baseUrl.isBlank()) return baseUrl
        val separator = if (baseUrl.contains('?')) "&" else "?"
        return "$baseUrl$separator$key=$value"
    }

    fun isRealNameAuthH5UrlOpenable(url: String): Boolean =
        ShareH5UrlNormalize.isValidOpenableH5Url(url)

    /**
     * Each field is volatile on its own; the three are written one after another, not as one unit.
     */
    @Volatile
    var pendingWithdrawAfterAuth: Boolean = false

    @Volatile
    var pendingWithdrawAmount: BigDecimal? = null

    @Volatile
    var pendingWithdrawUsername: String? = null

    private const val REAL_NAME_AUTH_REQUIRE_AGREEMENT_CHECK_QUERY_KEY = "requireAgreementCheck"
}
