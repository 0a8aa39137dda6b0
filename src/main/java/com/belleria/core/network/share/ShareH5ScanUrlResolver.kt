/*
 * Turns scanned share text into a full H5 URL the app can load, or null. resolveOpenableUrl
 * returns an openable share landing URL unchanged. Otherwise it rebuilds a URL from the route path
 * that ShareH5ScanNativeResolver extracts, and as a last step appends a normalized hash fragment
 * to AppEnvironment.shareH5BaseUrlForPoster. The native resolver calls normalizeToHashFragment in
 * turn, so the two objects depend on each other.
 */
package com.belleria.core.network.share

import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize

/**
 * 扫码识别：分享 H5 链接 → 可打开的完整 H5 URL。
 * 支持 History 模式（/share/...），也兼容哈希模式（/#/sense-net/share/...）。
 */
object ShareH5ScanUrlResolver {
    private val SHARE_HASH_PREFIXES = listOf(
        "/sense-net/share/",
        "/share/bounty/",
        "/share/life/",
        "/share/commodity/",
        "/share/lifeCommodity/",
        "/share/signal/",
        "/share/activity/",
    )

    fun resolveOpenableUrl(raw: String): String? {
        val input = ShareH5UrlNormalize.sanitizeEnvValue(raw.trim())
        if (input.isEmpty()) return null

        // Input that is not a valid URL, or whose rebuild fails, moves on to the hash step.
        if (ShareH5UrlNormalize.isValidOpenableH5Url(input)) {
            if (isShareH5LandingUrl(input)) return input
            val built = buildOpenableUrlFromShareRoutePath(input)
            if (built != null) return built
        }

        val base = AppEnvironment.shareH5BaseUrlForPoster.trim().trimEnd('/')
        // With a blank base URL, nothing can be built here.
        if (base.isEmpty()) return null

        val hash = normalizeToHashFragment(input) ?: return null
        if (!isShareHashFragment(hash)) return null

        return base + "/" + hash
    }

    private fun buildOpenableUrlFromShareRoutePath(raw: String): String? {
        var path = ShareH5ScanNativeResolver.extractShareRoutePathWithQuery(raw) ?: return null

        val base = AppEnvironment.shareH5BaseUrlForPoster.trim().trimEnd('/')
        if (base.isEmpty()) return null

        if (!path.startsWith("/")) path = "/$path"
        return if (raw.contains("#/") || raw.contains("/#/")) {
            "$base/#$path"
        } else {
            "$base$path"
        }
    }

    fun isShareH5LandingUrl(url: String): Boolean {
        // When a '#' is present, only the fragment decides, and "#share/life/7" still counts
        // because a slash is added.
        val hashIdx = url.indexOf('#')
        if (hashIdx >= 0) {
            return isShareHashFragment(url.substring(hashIdx))
        }
        return ShareH5ScanNativeResolver.extractShareRoutePathWithQuery(url) != null
    }

    /** 将分享链接或路由归一化为 hash 片段（#/...），无法识别时返回 null */
    internal fun normalizeToHashFragment(raw: String): String? {
        val input = raw.trim()
        val idx = input.indexOf("#/")
        // Everything from the first "#/" on is kept, including any query inside the fragment.
        if (idx >= 0) return input.substring(idx)
        if (input.startsWith("/sense-net/share/")) return "#$input"
        if (input.startsWith("/share/")) return "#$input"
        if (input.startsWith("sense-net/share/")) return "#/$input"
        if (input.startsWith("share/")) return "#/$input"
        return null
    }

    /** 判断 path 是否以分享业务路由前缀开头 */
    private fun isSharePath(path: String): Boolean =
        SHARE_HASH_PREFIXES.any { path.startsWith(it) }

    private fun isShareHashFragment(hash: String): Boolean =
        isSharePath(hash.removePrefix("#").let { if (it.startsWith("/")) it else "/$it" })
}
