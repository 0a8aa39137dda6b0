package com.belleria.feature.service.ui

import com.belleria.core.network.AppEnvironment
import java.net.URI

object ServiceMenuIconUrlResolver {
    /**
     * Normalizes API icon values into an absolute, ASCII-encoded URL suitable for Coil:
     * - http(s) URLs unchanged
     * - protocol-relative //host/path → https
     * - path-only /path → base + path
     * - bare path → base + "/" + path
     * If the URL cannot be parsed, the unencoded value is returned.
     */
    fun resolve(raw: String): String? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null
        val absolute = when {
            trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true) ->
                trimmed
            trimmed.startsWith("//") -> "https://${trimmed.drop(2)}"
            else -> {
                // Relative values need the base URL. Trailing slashes are trimmed and a leading
                // one dropped from the path, so the join always has exactly one slash.
                val base = AppEnvironment.senseNetBaseUrl.trim().trimEnd('/')
                // A blank base leaves relative values unresolvable, so null is returned instead of
                // a bare path.
                if (base.isEmpty()) return null
                val path = when {
                    trimmed.startsWith("/") -> trimmed.drop(1)
                    else -> trimmed
                }
                "$base/$path"
            }
        }
        // toASCIIString percent-encodes non-ASCII characters; values URI rejects are returned as
        // built.
        return runCatching { URI(absolute).toASCIIString() }.getOrDefault(absolute)
    }

    /** Whether the URL path, ignoring query and fragment, ends in ".svg". */
    fun isSvg(url: String): Boolean =
        url.substringBefore('?').substringBefore('#').endsWith(".svg", ignoreCase = true)
}
