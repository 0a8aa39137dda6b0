/*
 * Carries share analytics from the share panel to whichever handler the app installs on the
 * bridge.
 */
package com.belleria.core.ui.share

/** 一次分享的埋点字段；shareChannelRaw 为面板内的渠道名（如 wechat_session、copy_link）。 */
data class ShareAnalyticsPayload(
    val analyticsCardType: String,
    val analyticsCardId: String,
    val contentName: String,
    val shareChannelRaw: String,
    val sharedUser: String = "",
)

/** 分享面板把埋点交给应用层上报；应用启动时设置 [trackShare]，未设置则不上报。 */
object ShareAnalyticsBridge {
    @Volatile
    var trackShare: ((ShareAnalyticsPayload) -> Unit)? = null
}
