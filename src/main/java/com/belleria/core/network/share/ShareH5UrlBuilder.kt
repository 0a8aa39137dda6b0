/*
 * Builds share-page links for the H5 site by joining a resolved base address, a fixed path for
 * each content kind and a URL-encoded id, with optional encoded query parameters. Every builder
 * resolves the base through effectiveBaseUrl, which picks between the build-time AppEnvironment
 * value and the caller's value depending on whether the environment is LOCAL. It then strips
 * trailing slashes so that joining with "/" gives no double slash. Circle links come in a path
 * form and a hash-route form.
 */
package com.belleria.core.network.share

import com.belleria.core.network.AppEnvironment
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 分享 H5 链接拼装。
 * 根路径示例：`{base}/sense-net/share/signal/123`
 */
object ShareH5UrlBuilder {

    /** 分享 H5 根地址：取 [AppEnvironment.shareH5BaseUrlForPoster]。 */
    fun defaultShareBaseUrl(): String = AppEnvironment.shareH5BaseUrlForPoster

    /** 探针探测海报链接，path：`/sense-net/share/probe/:taskId?scene=...`。 */
    fun buildProbeShareUrl(baseUrl: String, taskId: String, scene: String): String {
        // trimEnd removes every trailing slash, so "base//" becomes "base".
        val b = effectiveBaseUrl(baseUrl).trim().trimEnd('/')
        // URLEncoder applies form encoding, so a space in taskId or scene becomes "+" rather than
        // "%20".
        return "$b/sense-net/share/probe/${
            URLEncoder.encode(taskId.trim(), StandardCharsets.UTF_8.name())
        }?scene=${URLEncoder.encode(scene.trim(), StandardCharsets.UTF_8.name())}"
    }

    /** 圈子分享：History 路径。`title` 可选。 */
    fun buildCircleShareUrl(baseUrl: String, groupId: String, title: String? = null): String =
        buildCircleShareHistoryUrl(shareH5BaseUrl(baseUrl).trim().trimEnd('/'), groupId, title)

    /**
     * 圈子分享短链：Hash 模式，由 H5 站内路由解析 `groupId`。
     */
    fun buildCircleShareLinkUrl(baseUrl: String, groupId: String, title: String? = null): String =
        buildCircleShareHashUrl(shareH5BaseUrl(baseUrl).trim().trimEnd('/'), groupId, title)

    /**
     * 分享 H5 根地址，规则见 [effectiveBaseUrl]。
     */
    fun shareH5BaseUrl(buildTimeFallback: String = ""): String =
        effectiveBaseUrl(buildTimeFallback)

    /**
     * 根路径：`{base}/{path}/{id}`。
     */
    fun build(
        baseUrl: String,
        type: ShareH5ContentType,
        id: String,
    ): String {
        val b = shareH5BaseUrl(baseUrl).trim().trimEnd('/')
        // A blank id encodes to an empty string, leaving a URL that ends in "/".
        val e = URLEncoder.encode(id.trim(), StandardCharsets.UTF_8.name())
        // The when is exhaustive over the enum, so adding a ShareH5ContentType constant will not
        // compile until it is mapped here.
        val path = when (type) {
            ShareH5ContentType.SIGNAL -> "sense-net/share/signal"
            ShareH5ContentType.ACTIVITY -> "sense-net/share/activity"
            ShareH5ContentType.BOUNTY -> "share/bounty"
            ShareH5ContentType.LIFE -> "share/life"
            ShareH5ContentType.COMMODITY -> "share/commodity"
            ShareH5ContentType.LIFE_COMMODITY -> "share/lifeCommodity"
            ShareH5ContentType.PROBE -> "sense-net/share/probe"
            ShareH5ContentType.CIRCLE -> "sense-net/share/circle"
            ShareH5ContentType.MEMBER -> "sense-net/share/member"
        }
        return "$b/$path/$e"
    }

    /**
     * 非「本地」档：优先用 [AppEnvironment.shareH5BaseUrl]，为空时回退 [callerBaseUrl]。
     * 「本地」档：优先用 [callerBaseUrl]，为空时回退 [AppEnvironment.shareH5BaseUrl]。
     * 均为空时用 [AppEnvironment.shareH5BaseUrlForPoster]。
     */
    private fun effectiveBaseUrl(callerBaseUrl: String): String {
        val fromBuild = AppEnvironment.shareH5BaseUrl.trim()
        val cal = callerBaseUrl.trim()
        val base = when {
            AppEnvironment.currentEnv == AppEnvironment.Env.LOCAL ->
                if (cal.isNotBlank()) cal else fromBuild
            else -> if (fromBuild.isNotBlank()) fromBuild else cal
        }
        if (base.isNotBlank()) return base
        // This value is returned without trimming; every caller trims it afterwards.
        return AppEnvironment.shareH5BaseUrlForPoster
    }

    /** History 路径：`{base}/sense-net/share/circle/{groupId}`，可带 `title` 参数。 */
    private fun buildCircleShareHistoryUrl(base: String, groupId: String, title: String?): String {
        val encoded = URLEncoder.encode(groupId.trim(), StandardCharsets.UTF_8.name())
        val pathPart = "$base/sense-net/share/circle/$encoded"
        // A null or blank title gives a link with no query string.
        val t = title?.trim().orEmpty()
        if (t.isEmpty()) return pathPart
        return "$pathPart?title=${URLEncoder.encode(t, StandardCharsets.UTF_8.name())}"
    }

    private fun buildCircleShareHashUrl(base: String, groupId: String, title: String?): String {
        val encoded = URLEncoder.encode(groupId.trim(), StandardCharsets.UTF_8.name())
        // With "#/" the route and any title query sit in the fragment, so the server receives only
        // the base and the H5 router reads groupId.
        val pathPart = "$base/#/sense-net/share/circle/$encoded"
        val t = title?.trim().orEmpty()
        if (t.isEmpty()) return pathPart
        return "$pathPart?title=${URLEncoder.encode(t, StandardCharsets.UTF_8.name())}"
    }
}
