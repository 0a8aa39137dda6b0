package com.belleria.app.ui.goplay

import android.util.Log
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.NcConfirmDialogState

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

    private const val REAL_NAME_AUTH_AGREEMENT_SCENE_ACTIVITY = "activity"

    /**
     * Volatile makes a write from one thread visible to reads on other threads of this shared
     * singleton.
     */
    @Volatile
    var pendingManagedGroupId: String? = null

    @Volatile
    var pendingManagedGroupName: String? = null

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
        // A blank base stays blank, so no bare "?agreementScene=activity" is produced.
        if (baseUrl.isBlank()) {
            return baseUrl
        }
        // A base that already has a query gets "&", otherwise "?". For example, "…/auth" becomes
        // "…/auth?agreementScene=activity", and "…/auth?a=1" becomes
        // "…/auth?a=1&agreementScene=activity". The value is not encoded.
        return baseUrl + (if (baseUrl.contains('?')) "&" else "?") + key + "=" + value
    }

    /**
     * 校验实名认证 H5 地址是否可打开。
     */
    fun isRealNameAuthH5UrlOpenable(url: String): Boolean {
        return ShareH5UrlNormalize.isValidOpenableH5Url(url)
    }
}
