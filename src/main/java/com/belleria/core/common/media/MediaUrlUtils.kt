/*
 * Rewrites media URLs for display and classifies signal media sources as video or image. Each
 * display entry point first calls rewriteDisplayImageHost. That moves `users/signal/...` objects
 * to a signal CDN host picked from environment keywords in the source host, then swaps other
 * OSS-like hosts for an accelerate host. previewThumbnailUrl, processedImageUrl,
 * originalImageObjectUrl and ossImageInfoUrl then add, merge, remove or set the `x-oss-process`
 * query parameter. The classification helpers judge a source by its file extension, its `http(s)`
 * prefix or a VideoId-shaped string. The object keeps no mutable state, so every function is a
 * plain string transform.
 */
package com.belleria.core.common.media

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object MediaUrlUtils {
    /**
     * Production common-bucket accelerate host; resolveAccelerateHost falls back to it for
     * OSS-like hosts that contain none of "mall", "test" or "pre".
     */
    const val NORMEVO_COMMON_ACCELERATE_HOST = "media-common.oss-accelerate.example"

    /** 生产环境 signal 媒体分发域名。 */
    const val SIGNAL_CDN_PROD_HOST = "cdn.app-media.example"

    /** 测试与预发环境 signal 媒体分发域名。 */
    const val SIGNAL_CDN_NON_PROD_HOST = "cdn-test.app-media.example"

    /**
     * Private accelerate hosts that resolveAccelerateHost picks by substring match on the original
     * host.
     */
    private const val NORMEVO_COMMON_TEST_ACCELERATE_HOST = "media-common-test.oss-accelerate.example"
    private const val NORMEVO_COMMON_PRE_ACCELERATE_HOST = "media-common-pre.oss-accelerate.example"
    private const val NORMEVO_MALL_TEST_ACCELERATE_HOST = "media-mall-test.oss-accelerate.example"

    /** 信号的 `mediaType` 取值。 */
    const val SIGNAL_MEDIA_TYPE_VIDEO = "video"
    const val SIGNAL_MEDIA_TYPE_IMAGE = "image"

    /**
     * Matching is by suffix or by suffix followed by `?`, so extensions elsewhere in the path are
     * ignored.
     */
    private val videoExts = listOf(
        ".mp4",
        ".mov",
        ".m3u8",
        ".3gp",
        ".mkv",
        ".webm"
    )

    fun isVideoUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val lower = url.trim().lowercase()
        for (ext in videoExts) {
            // The `"$ext?"` check catches a query string: `a.MP4?t=1` lowercases to `a.mp4?t=1`
            // and matches `.mp4?`, while `a.mp4x` matches nothing.
            if (lower.endsWith(ext) || lower.contains("$ext?")) return true
        }
        return false
    }

    /**
     * `http` / `https` 直链。
     */
    fun isDirectHttpVideoSource(raw: String?): Boolean {
        val s = raw?.trim() ?: return false
        return s.startsWith("http://", ignoreCase = true) || s.startsWith("https://", ignoreCase = true)
    }

    /**
     * 点播 VideoId 形态判断：不含 `://`，长度在 **[8, 128]** 之间，且只由字母、数字、`-`、`_` 组成。
     */
    fun isVodVideoIdReference(raw: String?): Boolean {
        // Null and blank inputs both become an empty string here and return false.
        val t = raw?.trim().orEmpty()
        if (t.isEmpty()) return false
        if (t.contains("://")) return false
        // Example: `abc_1234` (8 chars) passes; `abc-123` (7 chars) fails. The character check
        // below uses isLetterOrDigit, which also accepts non-ASCII letters and digits.
        if (t.length < 8 || t.length > 128) return false
        return t.all { it.isLetterOrDigit() || it == '-' || it == '_' }
    }

    /**
     * 是否按视频处理信号详情的媒体源：`http(s)` 直链、点播 VideoId，或 `mediaType` 为视频。
     */
    fun shouldTreatSignalDetailVideoSource(videoUrl: String?, mediaType: String?): Boolean {
        // An empty source is never video, even when mediaType says video, because this return
        // comes before the mediaType check.
        val t = videoUrl?.trim().orEmpty()
        if (t.isEmpty()) return false
        if (isDirectHttpVideoSource(t)) return true
        if (isVodVideoIdReference(t)) return true
        // Reached only for a non-empty value that is neither an http(s) link nor VideoId-shaped,
        // such as a relative path; then mediaType decides, case-insensitively.
        if (mediaType != null && mediaType.equals(SIGNAL_MEDIA_TYPE_VIDEO, ignoreCase = true)) return true
        return false
    }

    /** 图片用加速域名；仅改 host，保留路径与 query。 */
    fun acceleratedImageUrl(url: String): String {
        // Despite the name, user signal paths also move to the CDN host here, because
        // rewriteDisplayImageHost runs both rewrites.
        return rewriteDisplayImageHost(url.trim())
    }

    /**
     * 以 `/` 开头的相对对象路径补全为完整 URL，再经 [rewriteDisplayImageHost] 改写 host。
     */
    fun resolveRelativeObjectUrlForDisplay(rawUrl: String): String {
        val t = rawUrl.trim()
        // Anything not starting with `/`, including absolute URLs, is returned trimmed but without
        // any host rewrite.
        if (!t.startsWith("/")) return t
        // A `users/signal/...` path is then moved to the CDN host by rewriteDisplayImageHost;
        // other paths get the common accelerate host, since this base host is OSS-like and has no
        // environment keyword.
        val full = "https://media-common.app-media.example$t"
        return rewriteDisplayImageHost(full)
    }

    /**
     * 预览缩略图：OSS 类 host 的**视频** URL 拼 `video/snapshot` 截取首帧；
     * 非 OSS 或非视频扩展名时只做 host 改写。
     */
    fun previewThumbnailUrl(url: String): String {
        // The host rewrite runs first, so the OSS check below sees the final CDN or accelerate
        // host.
        val hostFixed = rewriteDisplayImageHost(url.trim())
        if (!isVideoUrl(hostFixed)) return hostFixed
        val lower = hostFixed.lowercase()
        // Video URLs on non-OSS hosts come back with only the host fixed and no snapshot
        // parameter.
        if (!isOssLikeHost(lower)) return hostFixed
        val sep = if (hostFixed.contains("?")) "&" else "?"
        return "$hostFixed${sep}x-oss-process=video/snapshot,t_0,f_jpg"
    }

    /**
     * 原图 URL：去掉 `x-oss-process` 查询参数，其它查询参数保留。
     */
    fun originalImageObjectUrl(url: String): String {
        // Unlike ossImageInfoUrl, this works for any host and for videos, and it drops every
        // `x-oss-process` key, with or without a value.
        val hostFixed = rewriteDisplayImageHost(url.trim())
        return stripXossProcessQuery(hostFixed)
    }

    /**
     * OSS 图片信息 URL：去掉已有 `x-oss-process` 后写入 `image/info`。
     * 空 URL、非 OSS 类 host 或视频 URL 返回 `null`。
     */
    fun ossImageInfoUrl(from: String): String? {
        // Empty input stays empty after the rewrite and hits the null return just below.
        val full = rewriteDisplayImageHost(from.trim())
        if (full.isEmpty()) return null
        val lower = full.lowercase()
        if (!isOssLikeHost(lower)) return null
        val withoutProc = stripXossProcessQuery(full)
        // The video check runs after stripping, so a processing parameter cannot hide a video
        // extension from the suffix test.
        if (isVideoUrl(withoutProc)) return null
        return replaceXOssProcessParam(withoutProc, "image/info")
    }

    /**
     * Splits at the first `?` and rebuilds the query. Empty segments are dropped, so `a?&&b=1`
     * becomes `a?b=1`.
     */
    internal fun stripXossProcessQuery(urlString: String): String {
        val q = urlString.indexOf('?')
        if (q < 0) return urlString
        val base = urlString.substring(0, q)
        val qs = urlString.substring(q + 1)
        // A segment without `=` uses the whole segment as its key, so a bare `x-oss-process` flag
        // is removed too.
        val parts = qs.split('&').filter { part ->
            if (part.isEmpty()) return@filter false
            val key = if (part.contains('=')) part.substringBefore('=') else part
            key != "x-oss-process"
        }
        // When only the processing key was present, the `?` is removed as well.
        if (parts.isEmpty()) return base
        return "$base?${parts.joinToString("&")}"
    }

    /** 按 [usage] 拼接或替换 `x-oss-process`；非 OSS 类 host 或 GIF 时返回预览 URL。 */
    fun processedImageUrl(url: String, usage: SignalImageUsage): String {
        // An empty result returns early so no query is built onto an empty string.
        val fixed = rewriteDisplayImageHost(url.trim())
        if (fixed.isEmpty()) return fixed
        // For an OSS video this adds the first-frame snapshot, so the merge below sees an existing
        // `video/` chain and appends resize steps after it.
        val safe = previewThumbnailUrl(fixed)
        if (!isOssLikeUrl(safe)) return safe
        // GIFs skip processing so animation is not lost; the snapshot URL from previewThumbnailUrl
        // is returned instead.
        if (isLikelyAnimatedGif(safe)) return safe
        // imageOpsChain covers every usage, so the elvis branch is not reached with the current
        // enum.
        val ops = imageOpsChain(usage) ?: return safe
        val existing = extractXOssProcess(safe)
        val merged = composeOssProcess(existing, ops)
        return replaceXOssProcessParam(safe, merged)
    }

    /**
     * 显示用 URL：用户信号上传对象（`users/signal/...`）改用 CDN host
     * （见 [SIGNAL_CDN_PROD_HOST] / [SIGNAL_CDN_NON_PROD_HOST]），再将 OSS 类 host 替换为加速域名。
     */
    private fun rewriteDisplayImageHost(url: String): String {
        // The order matters: once the CDN rewrite gives a host, the accelerate step skips it
        // because isSignalCdnHost matches.
        val afterPath = rewriteUserSignalPathToCdn(url)
        return rewriteNormevoCommonOssHostToAccelerate(afterPath)
    }

    /**
     * Compares lowercased and requires an exact match, so subdomains of the CDN hosts do not
     * count.
     */
    private fun isSignalCdnHost(host: String): Boolean {
        val h = host.lowercase()
        return h == SIGNAL_CDN_PROD_HOST.lowercase() || h == SIGNAL_CDN_NON_PROD_HOST.lowercase()
    }

    /** 按主机名判断是否为非生产环境 OSS 域名。 */
    private fun isNonProdOssHost(host: String): Boolean {
        // Plain substring test: any host containing "test" or "pre" anywhere is treated as
        // non-production.
        val h = host.lowercase()
        return h.contains("test") || h.contains("pre")
    }

    /**
     * 生产 OSS 资源走 [SIGNAL_CDN_PROD_HOST]；
     * 非生产 OSS 资源走 [SIGNAL_CDN_NON_PROD_HOST]。
     */
    private fun resolveSignalCdnHost(sourceHost: String): String {
        return if (isNonProdOssHost(sourceHost)) SIGNAL_CDN_NON_PROD_HOST else SIGNAL_CDN_PROD_HOST
    }

    /**
     * 对象键前缀（无协议时与路径相同），小写、已去掉 query，用于可靠比较。
     */
    private fun objectPathLower(url: String): String {
        val t = url.trim()
        val pathOnly = if (t.contains("://")) {
            val afterScheme = t.indexOf("://") + 3
            val slash = t.indexOf('/', afterScheme)
            // A URL with a scheme but no path after the host gives an empty path, which never
            // matches the signal prefix.
            if (slash < 0) {
                ""
            } else {
                t.substring(slash + 1)
            }
        } else {
            t.removePrefix("/")
        }
        return pathOnly.substringBefore('?').lowercase()
    }

    private fun isUserSignalObjectPath(url: String): Boolean {
        val p = objectPathLower(url)
        // The exact `users/signal` form covers the bare folder key without a trailing slash.
        return p.startsWith("users/signal/") || p == "users/signal"
    }

    /**
     * 对象键为 `users/signal/...` 时改用 [resolveSignalCdnHost] 选出的 CDN host；已是 CDN host 则不改。
     * 无 host 的路径补全为 `https` 完整 URL。
     */
    private fun rewriteUserSignalPathToCdn(url: String): String {
        val t = url.trim()
        if (t.isEmpty()) return t
        if (!isUserSignalObjectPath(t)) return t
        if (!t.contains("://")) {
            // This fixed base host has no "test" or "pre", so relative signal paths always get the
            // production CDN host.
            val host = resolveSignalCdnHost("media-common.app-media.example")
            return when {
                t.startsWith("/") -> "https://$host$t"
                else -> "https://$host/$t"
            }
        }
        val schemeEnd = t.indexOf("://") + 3
        val pathStart = t.indexOf('/', schemeEnd)
        val hostEnd = if (pathStart < 0) t.length else pathStart
        val host = t.substring(schemeEnd, hostEnd)
        // Leaving existing CDN hosts alone keeps the rewrite idempotent when a URL passes through
        // this function more than once.
        if (isSignalCdnHost(host)) return t
        val cdn = resolveSignalCdnHost(host)
        val tail = t.substring(hostEnd)
        // Scheme, path and query are kept; only the host segment between `://` and the first `/`
        // is replaced.
        return t.substring(0, schemeEnd) + cdn + tail
    }

    /**
     * 仅处理含 `://` 的绝对 URL；相对路径或无需改写的 host 原样返回。
     */
    private fun rewriteNormevoCommonOssHostToAccelerate(url: String): String {
        val t = url.trim()
        if (t.isEmpty()) return t
        val protoEnd = t.indexOf("://")
        if (protoEnd < 0) return t
        val hostStart = protoEnd + 3
        val hostEnd = t.indexOf('/', hostStart).let { if (it < 0) t.length else it }
        val host = t.substring(hostStart, hostEnd)
        if (!shouldRewriteHostToAccelerate(host)) return t
        val accel = resolveAccelerateHost(host)
        return t.substring(0, hostStart) + accel + t.substring(hostEnd)
    }

    /**
     * The OSS check below applies to the host alone, not the whole URL.
     */
    private fun shouldRewriteHostToAccelerate(host: String): Boolean {
        val h = host.lowercase()
        // Signal CDN hosts contain `app-media.example` and so look OSS-like; excluding them here
        // keeps CDN URLs from being sent to an accelerate host.
        if (isSignalCdnHost(host)) return false
        if (isKnownNormevoAccelerateHost(h)) return false
        return isOssLikeHost(h)
    }

    /** 已是本应用的 oss-accelerate 域名，保持原样，避免重复替换。 */
    private fun isKnownNormevoAccelerateHost(lowerHost: String): Boolean {
        // Both conditions must hold: the aliyuncs accelerate suffix and a `media-common` or
        // `media-mall` marker.
        if (!lowerHost.contains("oss-accelerate.aliyuncs.com")) return false
        return lowerHost.contains("media-common") || lowerHost.contains("media-mall")
    }

    /** 按环境与业务 bucket 选加速域名；生产 mall bucket 没有加速域名，保留原 host。 */
    private fun resolveAccelerateHost(originalHost: String): String {
        val h = originalHost.lowercase()
        return when {
            // Mall is tested before the environment keywords, so a mall host with "pre" keeps its
            // original host and never gets the common pre host.
            h.contains("mall") -> if (h.contains("test")) NORMEVO_MALL_TEST_ACCELERATE_HOST else originalHost
            h.contains("test") -> NORMEVO_COMMON_TEST_ACCELERATE_HOST
            h.contains("pre") -> NORMEVO_COMMON_PRE_ACCELERATE_HOST
            else -> NORMEVO_COMMON_ACCELERATE_HOST
        }
    }

    /**
     * Works on the whole lowercased string, not just the host, so a matching substring in a path
     * or query also counts.
     */
    private fun isOssLikeHost(lower: String): Boolean {
        return lower.contains("aliyuncs.com") ||
            (lower.contains("media-") && lower.contains("oss-accelerate")) ||
            lower.contains("app-media.example")
    }

    /** CDN 替换前后仍可能需识别 OSS 时用的宽泛判断。 */
    private fun isOssLikeUrl(url: String): Boolean {
        // Same test as isOssLikeHost, applied to the full URL after lowercasing.
        val lower = url.lowercase()
        return isOssLikeHost(lower)
    }

    /** 动图判断；动图不附加 `x-oss-process` 处理链。 */
    private fun isLikelyAnimatedGif(url: String): Boolean {
        val base = url.lowercase().substringBefore('?')
        // Only the part before the query is examined, so a `.gif` inside a query value does not
        // count.
        return base.endsWith(".gif") || base.contains(".gif&")
    }

    /**
     * Each usage maps to a fixed chain without the `image/` prefix; composeOssProcess adds that
     * prefix or appends the chain to an existing one.
     */
    private fun imageOpsChain(usage: SignalImageUsage): String? {
        return when (usage) {
            SignalImageUsage.FullscreenPreview ->
                "resize,l_2160,m_lfit/quality,q_85/format,webp"
            SignalImageUsage.AvatarSmall ->
                "resize,m_fill,w_160,h_160/quality,q_80/format,jpg"
            SignalImageUsage.AvatarLarge ->
                "resize,m_fill,w_320,h_320/quality,q_80/format,jpg"
            SignalImageUsage.FeedMediaGrid ->
                "resize,l_720,m_lfit/quality,q_80"
            SignalImageUsage.FeedMediaHero ->
                "resize,l_1080,m_lfit/quality,q_80"
            SignalImageUsage.DetailHero ->
                "resize,l_1440,m_lfit/quality,q_80/format,jpg"
            SignalImageUsage.CommentThumb ->
                "resize,m_fill,w_240,h_240/quality,q_80/format,jpg"
            SignalImageUsage.GoodsThumb ->
                "resize,l_480,m_lfit/quality,q_80/format,jpg"
        }
    }

    /**
     * Returns the URL-decoded value of the first `x-oss-process` key, or an empty string when
     * there is none.
     */
    private fun extractXOssProcess(urlString: String): String {
        val q = urlString.indexOf('?')
        if (q < 0) return ""
        val query = urlString.substring(q + 1)
        for (part in query.split('&')) {
            if (part.isEmpty()) continue
            val eq = part.indexOf('=')
            // `eq <= 0` skips both a segment without `=` and one that starts with `=`, which has
            // an empty key.
            if (eq <= 0) continue
            val key = part.substring(0, eq)
            if (key == "x-oss-process") {
                val raw = part.substring(eq + 1)
                // Decoding turns `%2F` back into `/`, so a chain prefix such as `image/` is
                // visible to composeOssProcess.
                return URLDecoder.decode(raw, StandardCharsets.UTF_8.name()).trim()
            }
        }
        return ""
    }

    /**
     * Always returns a URL with a query, because the new processing parameter is added even when
     * there was no `?`.
     */
    private fun replaceXOssProcessParam(urlString: String, newProcess: String): String {
        val q = urlString.indexOf('?')
        val base = if (q >= 0) urlString.substring(0, q) else urlString
        val kept = mutableListOf<String>()
        if (q >= 0) {
            val query = urlString.substring(q + 1)
            for (part in query.split('&')) {
                if (part.isEmpty()) continue
                // Existing processing segments are dropped by prefix and the new one goes last, so
                // other parameters keep their order.
                if (part.startsWith("x-oss-process=")) continue
                kept.add(part)
            }
        }
        // newProcess is inserted as-is, without URL encoding, so its `/` and `,` characters appear
        // literally.
        kept.add("x-oss-process=$newProcess")
        return "$base?${kept.joinToString("&")}"
    }

    /**
     * 合并已有 `image/...` 链与业务约定的阿里云式链式参数。
     * 若新链已含 `format,jpg`，在已有链没有任何 `format` 时补 `format,jpg`。
     */
    private fun composeOssProcess(existingDecoded: String, ops: String): String {
        // No existing chain means the usage chain becomes the whole image chain.
        if (existingDecoded.isEmpty()) return "image/$ops"
        // Video chains, such as the snapshot from previewThumbnailUrl, get the image steps
        // appended: `video/snapshot,t_0,f_jpg/resize,l_720,m_lfit/quality,q_80`.
        if (existingDecoded.startsWith("video/")) {
            return "$existingDecoded/$ops"
        }
        if (existingDecoded.startsWith("image/")) {
            val rest = existingDecoded.removePrefix("image/")
            // Any sizing marker (resize, fill/lfit mode, or a w/h/l/s value) means the existing
            // chain already sizes the image, so it is kept and the usage's resize is discarded.
            if (rest.contains("resize,") || rest.contains(",m_fill,") || rest.contains(",m_lfit,") ||
                Regex("(^|[,/])[whls]_\\d+").containsMatchIn(rest)
            ) {
                var merged = existingDecoded
                // Example: existing `image/resize,w_100` with AvatarSmall ops gives
                // `image/resize,w_100/quality,q_80/format,jpg`.
                if (!merged.contains("quality,")) {
                    merged = "$merged/quality,q_80"
                }
                val opsLower = ops.lowercase()
                val hasJpg = opsLower.contains("format,jpg") || opsLower.contains("format,jpeg")
                // A webp format already in the existing chain blocks the jpg addition, so the
                // format chosen earlier wins.
                if (hasJpg) {
                    val mergedLower = merged.lowercase()
                    if (!mergedLower.contains("format,jpg") && !mergedLower.contains("format,jpeg") &&
                        !mergedLower.contains("format,webp")
                    ) {
                        merged = "$merged/format,jpg"
                    }
                }
                return merged
            }
            // An existing image chain without sizing, such as a rotate-only one, is replaced
            // entirely by the usage chain.
            return "image/$ops"
        }
        return "image/$ops"
    }

    /**
     * 列表格子图：优先第一张非视频；若全是视频则取第一项。
     */
    fun firstImageUrlForCover(mediaUrls: List<String?>?): String? {
        // Null and blank entries are skipped, so a list with only blanks returns null.
        if (mediaUrls == null) return null
        val trimmed = mediaUrls.mapNotNull { it?.trim() }.filter { it.isNotEmpty() }
        // Falls back to the first trimmed entry, which must be a video, when no entry is an image.
        return trimmed.firstOrNull { !isVideoUrl(it) } ?: trimmed.firstOrNull()
    }

    /**
     * 发布信号时的 `mediaType`：视频 URL、点播 VideoId 或媒体列表中含视频 URL 时为 `"video"`，否则 `"image"`。
     */
    fun mediaTypeForSignalPublish(videoUrl: String?, mediaUrls: List<String>): String {
        // Unlike shouldTreatSignalDetailVideoSource, a bare http link needs a video extension
        // here, because isDirectHttpVideoSource is not used.
        val v = videoUrl?.trim().orEmpty()
        if (v.isNotEmpty() && (isVideoUrl(v) || isVodVideoIdReference(v))) {
            return SIGNAL_MEDIA_TYPE_VIDEO
        }
        // Any single video URL in the list makes the whole publish a video, whatever position it
        // sits in.
        if (mediaUrls.any { it.trim().isNotEmpty() && isVideoUrl(it.trim()) }) {
            return SIGNAL_MEDIA_TYPE_VIDEO
        }
        return SIGNAL_MEDIA_TYPE_IMAGE
    }

    /**
     * 发布信号时写入 `videoUrl` 的字段值。
     */
    fun videoUrlForSignalPublish(videoUrl: String?, mediaUrls: List<String>): String? {
        // A value that passes the checks is returned trimmed, not in its raw form.
        val v = videoUrl?.trim().orEmpty()
        if (v.isNotEmpty() && (isVideoUrl(v) || isVodVideoIdReference(v))) return v
        // Only a list of exactly one entry is used as the fallback; with two or more, a video in
        // the list does not fill `videoUrl`.
        val single = mediaUrls.singleOrNull()?.trim().orEmpty()
        if (single.isNotEmpty() && isVideoUrl(single)) return single
        return null
    }

    /**
     * 图片展示场景，决定附加的 `x-oss-process` 处理链。
     */
    enum class SignalImageUsage {
        /**
         * imageOpsChain maps each constant with an exhaustive `when`, so a new constant needs a
         * chain there before the code compiles.
         */
        AvatarSmall,
        AvatarLarge,
        /** 多宫格，需轻量缩略 */
        FeedMediaGrid,
        /** 卡片大图 */
        FeedMediaHero,
        DetailHero,
        FullscreenPreview,
        CommentThumb,
        GoodsThumb,
    }
}
