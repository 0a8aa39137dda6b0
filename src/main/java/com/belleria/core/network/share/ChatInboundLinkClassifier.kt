/*
 * Decides whether a link tapped in chat should open inside the app. Custom-scheme links pass on a
 * keyword match. For http(s) links, the online-activity check runs on the raw text first. The link
 * is then expanded from short form once and tried against the route, member-profile, landing-page
 * and share-path checks in turn, with an invite-host check last. Blank input or any other scheme
 * yields false.
 */
package com.belleria.core.network.share

/**
 * 聊天入站链接分流：判定链接是否应在应用内打开。
 *
 * - 可识别的 belleria:// 深链
 * - http(s) 线上活动链接
 * - http(s) 分享路由 / 名片 / 分享落地页（短链先展开）
 * - http(s) 白名单邀请链接
 */
object ChatInboundLinkClassifier {

    fun shouldOpenInApp(rawUrl: String): Boolean {
        val raw = rawUrl.trim()
        if (raw.isEmpty()) return false

        if (raw.startsWith("belleria://", ignoreCase = true)) {
            return isRecognizableBelleriaDeeplink(raw)
        }
        if (!raw.startsWith("http://", ignoreCase = true) && !raw.startsWith("https://", ignoreCase = true)) {
            return false
        }

        if (OnlineActivityWebUrl.isOnlineActivityWebUrl(raw)) return true

        // Expansion happens after the activity check, so that check sees only the unexpanded URL.
        val expanded = ShareShortLinkCodec.expandIfNeeded(raw)
        if (ShareH5ScanNativeResolver.resolveRouteOpen(expanded) != null) return true
        if (ShareH5ScanNativeResolver.resolveMemberProfileMemberId(expanded) != null) return true
        if (ShareH5ScanUrlResolver.isShareH5LandingUrl(expanded)) return true
        if (ShareH5ScanNativeResolver.extractShareRoutePathWithQuery(expanded) != null) return true
        return isWhitelistInviteUrl(expanded)
    }

    private fun isRecognizableBelleriaDeeplink(url: String): Boolean {
        val lower = url.lowercase()
        if (lower == "belleria://" || lower == "belleria:///") return false
        return lower.contains("route/open") ||
            lower.contains("web/open") ||
            lower.contains("member/profile") ||
            lower.contains("invite/bind") ||
            lower.contains("goods/detail") ||
            lower.contains("bargain/detail") ||
            lower.contains("group/join") ||
            lower.contains("coupon/claim") ||
            lower.contains("order/self-pickup") ||
            lower.contains("signal/detail") ||
            lower.contains("bounty/detail") ||
            lower.contains("life/detail")
    }

    private fun isWhitelistInviteUrl(url: String): Boolean {
        if (!url.contains("/invite", ignoreCase = true)) return false
        // A host lookup that throws or returns null counts as not whitelisted.
        val host = runCatching { ShareClipboardUrlNormalizer.hostOf(url) }.getOrNull()?.lowercase()?.trim()
            ?: return false
        if (host.isEmpty()) return false
        return host.endsWith(".brandhost.example") ||
            host == "brandhost.example" ||
            host.contains("partnerbrand")
    }
}
