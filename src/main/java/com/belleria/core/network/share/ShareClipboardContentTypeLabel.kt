/*
 * Maps a normalized share URL to a Chinese label for its content. A member-profile match wins
 * first, then the route ID from route resolution picks the label. An unknown route, failed
 * resolution or blank input falls back to the default.
 */
package com.belleria.core.network.share

/**
 * 剪贴板分享链接的内容类型中文标签（依据 `ShareH5ScanNativeResolver` 的解析结果）。
 */
object ShareClipboardContentTypeLabel {

    const val DEFAULT = "分享"
    const val MEMBER = "名片"
    const val COMMODITY = "商品"
    const val BOUNTY = "悬赏"
    const val ACTIVITY = "活动"
    const val LIFE = "本地生活"
    const val SIGNAL = "动态"
    const val CIRCLE = "圈子"
    const val PROBE = "探查"

    fun fromNormalizedUrl(normalizedUrl: String): String {
        val key = normalizedUrl.trim()
        if (key.isEmpty()) return DEFAULT

        ShareH5ScanNativeResolver.resolveMemberProfileMemberId(key)?.let { return MEMBER }

        val routeOpen = ShareH5ScanNativeResolver.resolveRouteOpen(key)
        // A null result from resolveRouteOpen makes the when subject null, which lands in else.
        return when (routeOpen?.routeId) {
            "explore.commodity.detail" -> COMMODITY
            "bounty.bounty.detail.take" -> BOUNTY
            "signalpublish.signal.detail" -> SIGNAL
            "goplay.activity.detail" -> ACTIVITY
            "detail.life.detail" -> LIFE
            "msg.circle.detail" -> CIRCLE
            "agent.probe.share" -> PROBE
            else -> DEFAULT
        }
    }
}
