/*
 * Turns a scanned or pasted share link into a native route id with string parameters, or into a
 * member id for profile links, with no UI or network work. Both public entry points first call
 * extractShareRoutePathWithQuery. It trims and sanitizes the text, passes it through
 * ShareShortLinkCodec.expandIfNeeded, and then accepts a hash fragment, an http(s) URL or a bare
 * route path, keeping it only if it starts with a known share prefix. resolveRouteOpen then splits
 * off and decodes the query, and matchRoute picks the route from the leading path segments.
 * ShareH5ScanUrlResolver also calls the extractor to check links and rebuild openable URLs.
 */
package com.belleria.core.network.share

import com.belleria.core.network.ShareH5UrlNormalize
import java.net.URI
import java.net.URLDecoder
import kotlin.text.Charsets

/**
 * 分享 H5 链接 → 原生路由（纯解析）。
 */
object ShareH5ScanNativeResolver {
    /**
     * matchRoute returns each of these seven ids as ShareRouteOpenTarget.routeId.
     */
    const val ROUTE_BOUNTY_DETAIL_TAKE = "bounty.bounty.detail.take"
    const val ROUTE_LIFE_DETAIL = "detail.life.detail"
    const val ROUTE_LIFE_COMMODITY_DETAIL = "explore.commodity.detail"
    const val ROUTE_SIGNAL_DETAIL = "signalpublish.signal.detail"
    const val ROUTE_GOPLAY_ACTIVITY_DETAIL = "goplay.activity.detail"
    const val ROUTE_CIRCLE_DETAIL = "msg.circle.detail"
    const val ROUTE_AGENT_PROBE_SHARE = "agent.probe.share"

    /**
     * params holds decoded values under the key names the chosen route reads.
     */
    data class ShareRouteOpenTarget(
        val routeId: String,
        val params: Map<String, String>,
    )

    fun resolveRouteOpen(raw: String): ShareRouteOpenTarget? {
        val path = extractShareRoutePathWithQuery(raw) ?: return null
        val qIdx = path.indexOf('?')
        val pathOnly = if (qIdx >= 0) path.substring(0, qIdx) else path
        val query = if (qIdx >= 0) parseQueryString(path.substring(qIdx + 1)) else emptyMap()
        val p = pathOnly.trim().trim('/')
        /**
         * A path made only of slashes leaves nothing to match.
         */
        if (p.isEmpty()) return null
        return matchRoute(p, query)
    }

    /**
     * Only the exact path sense-net/share/member/<id> is accepted. For example,
     * "/sense-net/share/member/u%201" yields "u 1", while an extra segment or a blank id yields
     * null.
     */
    fun resolveMemberProfileMemberId(raw: String): String? {
        var path = extractShareRoutePathWithQuery(raw) ?: return null
        val qIdx = path.indexOf('?')
        if (qIdx >= 0) path = path.substring(0, qIdx)
        val p = path.trim().trim('/')
        val segs = p.split('/').filter { it.isNotEmpty() }
        return if (segs.size == 4 && segs[0] == "sense-net" && segs[1] == "share" && segs[2] == "member") {
            decodeSegment(segs[3]).takeIf { it.isNotBlank() }
        } else {
            null
        }
    }

    /**
     * 从分享链接中抽出应用内分享路由 path（含 query，不含 #），无法识别时返回 null。
     */
    internal fun extractShareRoutePathWithQuery(raw: String): String? {
        // Sanitizing and expansion run before the empty check, so input that becomes empty after
        // them is rejected too.
        val input = ShareShortLinkCodec.expandIfNeeded(ShareH5UrlNormalize.sanitizeEnvValue(raw.trim()))
        if (input.isEmpty()) return null

        val hashFragment = ShareH5ScanUrlResolver.normalizeToHashFragment(input)
        if (hashFragment != null) {
            val hash = hashFragment.removePrefix("#")
            val withSlash = if (hash.startsWith("/")) hash else "/$hash"
            val path = withSlash.removePrefix("/")
            // A fragment that is not a share route gives null without trying the URL path.
            return if (isShareRoutePath(path)) withSlash else null
        }

        // If parsing fails, for example on spaces, the input falls through to the bare-path
        // checks.
        val uri = runCatching { URI(input) }.getOrNull()
        if (uri != null && (uri.scheme.equals("http", true) || uri.scheme.equals("https", true))) {
            var path = uri.path ?: ""
            // "/belleria/share/life/7" becomes "/share/life/7", and a bare "/belleria" is
            // rejected.
            if (path.startsWith("/belleria/")) {
                path = path.removePrefix("/belleria")
            } else if (path == "/belleria") {
                return null
            }
            if (!path.startsWith("/")) path = "/$path"
            // The query stays percent-encoded here and is decoded later by parseQueryString.
            val rawQuery = uri.rawQuery?.trim().orEmpty()
            val withQuery = if (rawQuery.isNotEmpty()) "$path?$rawQuery" else path
            val routePath = path.removePrefix("/")
            return if (isShareRoutePath(routePath)) withQuery else null
        }

        // Non-http schemes and plain text that is not a route end here as null.
        val bare = when {
            input.startsWith("/") -> input
            input.startsWith("sense-net/share/") -> "/$input"
            input.startsWith("share/") -> "/$input"
            else -> return null
        }
        val routePath = bare.removePrefix("/")
        return if (isShareRoutePath(routePath)) bare else null
    }

    /**
     * "sense-net/share/" accepts any subpath, including member, probe and circle, and leaves the
     * finer choice to the callers.
     */
    private fun isShareRoutePath(pathWithoutLeadingSlash: String): Boolean {
        val p = pathWithoutLeadingSlash.substringBefore('?').trim('/')
        return p.startsWith("sense-net/share/") ||
            p.startsWith("share/bounty/") ||
            p.startsWith("share/life/") ||
            p.startsWith("share/lifeCommodity/") ||
            p.startsWith("share/commodity/") ||
            p.startsWith("share/signal/") ||
            p.startsWith("share/activity/")
    }

    private fun matchRoute(normalizedPath: String, query: Map<String, String>): ShareRouteOpenTarget? {
        // Fewer than three segments, such as "share/life", has no id. The sense-net branches also
        // need a fourth segment, or getOrNull returns null.
        val segs = normalizedPath.split('/').filter { it.isNotEmpty() }
        if (segs.size < 3) return null

        when {
            // Segments after the id are ignored, so "share/bounty/9/extra" gives bountyId 9. A
            // missing id makes the whole function return null.
            segs[0] == "sense-net" && segs[1] == "share" && segs[2] == "signal" -> {
                val signalId = segs.getOrNull(3)?.let(::decodeSegment) ?: return null
                val params = linkedMapOf("signalId" to signalId)
                // formId and shareId are added only when non-blank, and linkedMapOf keeps signalId
                // first.
                query["formId"]?.takeIf { it.isNotBlank() }?.let { params["formId"] = it }
                query["shareId"]?.takeIf { it.isNotBlank() }?.let { params["shareId"] = it }
                return ShareRouteOpenTarget(ROUTE_SIGNAL_DETAIL, params)
            }
            segs[0] == "share" && segs[1] == "signal" -> {
                val signalId = segs.getOrNull(2)?.let(::decodeSegment) ?: return null
                val params = linkedMapOf("signalId" to signalId)
                query["formId"]?.takeIf { it.isNotBlank() }?.let { params["formId"] = it }
                query["shareId"]?.takeIf { it.isNotBlank() }?.let { params["shareId"] = it }
                return ShareRouteOpenTarget(ROUTE_SIGNAL_DETAIL, params)
            }
            segs[0] == "sense-net" && segs[1] == "share" && segs[2] == "activity" -> {
                val activityId = segs.getOrNull(3)?.let(::decodeSegment) ?: return null
                return ShareRouteOpenTarget(ROUTE_GOPLAY_ACTIVITY_DETAIL, mapOf("activityId" to activityId))
            }
            segs[0] == "share" && segs[1] == "activity" -> {
                val activityId = segs.getOrNull(2)?.let(::decodeSegment) ?: return null
                return ShareRouteOpenTarget(ROUTE_GOPLAY_ACTIVITY_DETAIL, mapOf("activityId" to activityId))
            }
            // The probe route also needs a non-blank scene query value, otherwise it yields null.
            segs[0] == "sense-net" && segs[1] == "share" && segs[2] == "probe" -> {
                val taskId = segs.getOrNull(3)?.let(::decodeSegment) ?: return null
                val scene = query["scene"]?.trim().orEmpty()
                if (taskId.isBlank() || scene.isBlank()) return null
                return ShareRouteOpenTarget(ROUTE_AGENT_PROBE_SHARE, mapOf("taskId" to taskId, "scene" to scene))
            }
            segs[0] == "share" && segs[1] == "bounty" -> {
                val bountyId = segs.getOrNull(2)?.let(::decodeSegment) ?: return null
                return ShareRouteOpenTarget(ROUTE_BOUNTY_DETAIL_TAKE, mapOf("bountyId" to bountyId))
            }
            segs[0] == "share" && segs[1] == "life" -> {
                val contentId = segs.getOrNull(2)?.let(::decodeSegment) ?: return null
                return ShareRouteOpenTarget(ROUTE_LIFE_DETAIL, mapOf("contentId" to contentId))
            }
            segs[0] == "share" && (segs[1] == "lifeCommodity" || segs[1] == "commodity") -> {
                val commodityId = segs.getOrNull(2)?.let(::decodeSegment) ?: return null
                return ShareRouteOpenTarget(ROUTE_LIFE_COMMODITY_DETAIL, mapOf("commodityId" to commodityId))
            }
            segs[0] == "sense-net" && segs[1] == "share" && segs[2] == "circle" -> {
                val groupId = segs.getOrNull(3)?.let(::decodeSegment) ?: return null
                // title is always present in params and is an empty string when the query lacks
                // it.
                val title = query["title"]?.trim().orEmpty()
                return ShareRouteOpenTarget(
                    ROUTE_CIRCLE_DETAIL,
                    mapOf(
                        "groupId" to groupId,
                        "title" to title.ifBlank { "" },
                    ),
                )
            }
        }
        // Unmatched paths, such as member links, end here.
        return null
    }

    /**
     * toMap keeps the last duplicate, so "a=1&a=2" gives a=2. A pair with no '=' maps to "", and
     * splitting happens at the first '=', so "x=a=b" gives x="a=b".
     */
    private fun parseQueryString(rawQuery: String): Map<String, String> {
        if (rawQuery.isBlank()) return emptyMap()
        return rawQuery.split('&')
            .mapNotNull { pair ->
                if (pair.isBlank()) return@mapNotNull null
                val idx = pair.indexOf('=')
                if (idx < 0) {
                    decodeQueryComponent(pair) to ""
                } else {
                    decodeQueryComponent(pair.substring(0, idx)) to decodeQueryComponent(pair.substring(idx + 1))
                }
            }
            .toMap()
    }

    /**
     * URLDecoder turns '+' into a space. A malformed escape throws, and the raw text is then kept.
     */
    private fun decodeQueryComponent(value: String): String =
        runCatching { URLDecoder.decode(value, Charsets.UTF_8.name()) }.getOrDefault(value)

    /**
     * Path segments use the form decoder too, so a '+' in an id becomes a space.
     */
    private fun decodeSegment(segment: String): String = decodeQueryComponent(segment)
}
