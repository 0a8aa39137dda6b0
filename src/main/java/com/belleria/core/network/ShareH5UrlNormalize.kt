/*
 * Normalizes share-H5 addresses into the form `<host>/belleria`, derives page URLs from that base
 * and checks whether a URL can be opened. Every entry point first calls sanitizeEnvValue, which
 * trims and strips leading '=' characters. normalizeShareH5Host removes the fragment, trailing
 * slashes and any existing suffix, so adding `/belleria` back never doubles it. The center-page
 * builders append a hash route to that base and return "" when the host is empty.
 */
package com.belleria.core.network

import java.net.URI

/**
 * 分享 H5 入口：统一为 `<host>/belleria`。
 * 清洗非法前缀（如 `=https://host`）。
 */
object ShareH5UrlNormalize {

    private const val BELLERIA_SUFFIX = "/belleria"

    fun sanitizeEnvValue(raw: String): String {
        var value = raw.trim()
        while (value.startsWith("=")) {
            value = value.removePrefix("=").trim()
        }
        return value
    }

    /** 将 host 规范为不带 fragment 与尾部 `/belleria` 的站点根地址。 */
    fun normalizeShareH5Host(raw: String): String {
        var host = sanitizeEnvValue(raw)
        if (host.isEmpty()) return ""
        val fragment = host.indexOf('#')
        if (fragment >= 0) host = host.substring(0, fragment)
        host = host.trimEnd('/')
        if (host.endsWith(BELLERIA_SUFFIX)) {
            host = host.removeSuffix(BELLERIA_SUFFIX).trimEnd('/')
        }
        return host
    }

    fun shareH5BaseUrlFromHost(host: String): String {
        val normalized = normalizeShareH5Host(host)
        if (normalized.isEmpty()) return ""
        return "${normalized}${BELLERIA_SUFFIX}"
    }

    fun normalizedShareH5BaseUrl(raw: String): String {
        val value = sanitizeEnvValue(raw)
        if (value.isEmpty()) return ""
        shareH5BaseUrlFromHost(value).let { if (it.isNotEmpty()) return it }
        // This is reached only when normalizing empties the value, for example "#x" or
        // "/belleria"; the cleaned raw value is returned instead.
        return value
    }

    fun resolvedShareH5BaseUrlFromConfig(
        shareH5BaseUrl: String,
        shareH5Host: String,
    ): String {
        // An explicit base URL wins; the host is used only when the base URL normalizes to "".
        normalizedShareH5BaseUrl(shareH5BaseUrl).let { if (it.isNotEmpty()) return it }
        return shareH5BaseUrlFromHost(shareH5Host)
    }

    /** 用分享 host 推导福利中心地址。 */
    fun welfareCenterUrlFromShareHost(host: String): String {
        val base = shareH5BaseUrlFromHost(host)
        if (base.isEmpty()) return ""
        return "$base/#/welfare-center"
    }

    fun helpCenterUrlFromShareHost(host: String): String {
        val base = shareH5BaseUrlFromHost(host)
        if (base.isEmpty()) return ""
        return "$base/#/help-center?openFromApp=1"
    }

    fun creatorCenterUrlFromShareHost(host: String): String {
        val base = shareH5BaseUrlFromHost(host)
        if (base.isEmpty()) return ""
        return "$base/#/creator-center?openFromApp=1"
    }

    /**
     * H5 入口校验：必须是 http(s) 且 host 有效。
     * 拦截 `://=`、`https://=` 等非法写法。
     */
    fun isValidOpenableH5Url(url: String): Boolean {
        val trimmed = sanitizeEnvValue(url)
        if (trimmed.isEmpty()) return false
        if (trimmed.contains("://=")) return false
        if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) return false
        // A URI syntax error becomes false, and so does a missing host, which can happen when
        // java.net.URI cannot parse the authority as a server name.
        return runCatching {
            val uri = URI(trimmed)
            val host = uri.host
            val scheme = uri.scheme
            (scheme == "http" || scheme == "https") && !host.isNullOrBlank() && !host.startsWith("=")
        }.getOrDefault(false)
    }
}
