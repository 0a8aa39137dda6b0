/*
 * Maps a linked activity's type, link and id to a tap result. Typed calls branch on the normalized
 * type, while untyped calls and unknown types go through a fallback that tries a web link first
 * and then a native route. All link parsing rests on queryValue, so route checks and id extraction
 * share its case-insensitive, first-match reading of query parameters.
 */
package com.belleria.core.ui.theme

import java.net.URLDecoder

/** Resolves what tapping a linked activity card should open. */
object SignalLinkedActivityTapResolver {
    /**
     * Compared case-insensitively against the routeId query parameter of route-open links.
     */
    private const val GO_PLAY_ACTIVITY_DETAIL_ROUTE_ID = "goplay.activity.detail"

    fun resolve(
        type: String,
        link: String,
        id: String,
    ): SignalLinkedActivityTap {
        // Type matching ignores case and surrounding whitespace, so " OfflineActivity " selects
        // the native branch.
        val normalizedType = type.trim().lowercase()
        return when (normalizedType) {
            "activity" -> resolveH5FromLink(link)
                ?: SignalLinkedActivityTap(SignalLinkedActivityTapKind.None)

            "offlineactivity" -> {
                // An activityId inside a goplay route link wins; the separate id is used only when
                // the link carries none.
                val activityId = parseGoPlayActivityId(link).ifBlank { id.trim() }
                if (activityId.isNotEmpty()) {
                    SignalLinkedActivityTap(
                        kind = SignalLinkedActivityTapKind.NativeGoPlay,
                        activityId = activityId,
                    )
                } else {
                    SignalLinkedActivityTap(SignalLinkedActivityTapKind.None)
                }
            }

            else -> resolveLinkFallback(link, id)
        }
    }

    /** Resolves from link and id alone, without an activity type. */
    fun resolve(link: String, id: String): SignalLinkedActivityTap =
        resolveLinkFallback(link, id)

    private fun resolveLinkFallback(link: String, id: String): SignalLinkedActivityTap {
        // A web link takes priority over any id.
        resolveH5FromLink(link)?.let { return it }
        val linkTrim = link.trim()
        val idTrim = id.trim()
        val goPlayId = parseGoPlayActivityId(linkTrim).ifBlank { idTrim }
        // A bare id opens natively only when the link is empty or is itself a goplay detail route.
        // Any other non-web link yields None, even when an id is present.
        if (goPlayId.isNotEmpty() && (linkTrim.isEmpty() || isGoPlayActivityDetailRouteOpen(linkTrim))) {
            return SignalLinkedActivityTap(
                kind = SignalLinkedActivityTapKind.NativeGoPlay,
                activityId = goPlayId,
            )
        }
        return SignalLinkedActivityTap(SignalLinkedActivityTapKind.None)
    }

    private fun resolveH5FromLink(link: String): SignalLinkedActivityTap? {
        val trimmed = link.trim()
        // Plain http(s) links open as-is after trimming.
        if (trimmed.startsWith("http://", ignoreCase = true) ||
            trimmed.startsWith("https://", ignoreCase = true)
        ) {
            return SignalLinkedActivityTap(
                kind = SignalLinkedActivityTapKind.H5,
                h5Url = trimmed,
            )
        }
        // Web-open deep links open their decoded url parameter; without that parameter, null is
        // returned.
        if (trimmed.startsWith("belleria://web/open", ignoreCase = true)) {
            val embedded = queryValue(trimmed, "url")
            if (embedded.isNotEmpty()) {
                return SignalLinkedActivityTap(
                    kind = SignalLinkedActivityTapKind.H5,
                    h5Url = embedded,
                )
            }
        }
        return null
    }

    private fun isGoPlayActivityDetailRouteOpen(link: String): Boolean {
        if (!link.startsWith("belleria://route/open", ignoreCase = true)) return false
        return queryValue(link, "routeId").equals(GO_PLAY_ACTIVITY_DETAIL_ROUTE_ID, ignoreCase = true)
    }

    private fun parseGoPlayActivityId(link: String): String {
        if (!isGoPlayActivityDetailRouteOpen(link)) return ""
        return queryValue(link, "activityId")
    }

    /**
     * Returns the decoded, trimmed value of the first parameter whose name equals key, ignoring
     * case. For example, ?routeId=goplay.activity.detail&activityId=42 with key activityId gives
     * "42"; a key without '=' gives an empty value.
     */
    private fun queryValue(link: String, key: String): String {
        val queryStart = link.indexOf('?')
        // No '?', or a '?' as the last character, means there is no query to read.
        if (queryStart < 0 || queryStart >= link.lastIndex) return ""
        val query = link.substring(queryStart + 1)
        for (part in query.split('&')) {
            if (part.isEmpty()) continue
            val keyEnd = part.indexOf('=')
            val partKey = if (keyEnd < 0) part else part.substring(0, keyEnd)
            if (partKey.equals(key, ignoreCase = true)) {
                val valuePart = if (keyEnd < 0) "" else part.substring(keyEnd + 1)
                return try {
                    // URLDecoder also turns '+' into a space; malformed percent escapes throw and
                    // are mapped to an empty string.
                    URLDecoder.decode(valuePart, Charsets.UTF_8.name()).trim()
                } catch (e: IllegalArgumentException) {
                    ""
                }
            }
        }
        return ""
    }
}
