package com.belleria.core.network.share

import com.belleria.core.network.ShareH5UrlNormalize
import java.net.URI

object ShareClipboardUrlNormalizer {
    fun normalize(url: String): String {
        var s = ShareH5UrlNormalize.sanitizeEnvValue(url.trim())
        val hash = s.indexOf('#')
        if (hash >= 0) {
            val base = s.substring(0, hash).trimEnd('/')
            val fragment = s.substring(hash + 1).trimStart('/')
            s = when {
                base.isNotEmpty() && fragment.isNotEmpty() -> "$base/${fragment.trimStart('/')}"
                // If the fragment is empty, only the base is kept. If the base is empty, the
                // string is left as it is.
                base.isNotEmpty() -> base
                else -> s
            }
        }
        return s.trimEnd('/')
    }

    fun hostOf(url: String): String? = runCatching {
        URI(ShareH5UrlNormalize.sanitizeEnvValue(url.trim())).host?.lowercase()
    }.getOrNull()
}
