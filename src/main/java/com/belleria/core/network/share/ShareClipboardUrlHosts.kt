/*
 * Decides whether a host from a clipboard link is accepted. The host is lowercased and trimmed,
 * then accepted if it matches or is a subdomain of a host from the two configured share base URLs,
 * is belleria.cn or under it, or contains a fixed substring.
 */
package com.belleria.core.network.share

import com.belleria.core.network.AppEnvironment

object ShareClipboardUrlHosts {
    fun isAllowedHost(host: String): Boolean {
        val normalized = host.lowercase().trim()
        if (normalized.isEmpty()) return false
        val configured = configuredShareHosts()
        if (normalized in configured) return true
        // The leading dot means "xbelleria.cn" does not count as a subdomain of "belleria.cn".
        if (configured.any { normalized.endsWith(".$it") || normalized == it }) return true
        if (normalized.endsWith(".belleria.cn") || normalized == "belleria.cn") return true
        if (normalized.contains("normevo")) return true
        return false
    }

    private fun configuredShareHosts(): Set<String> = listOf(
        AppEnvironment.shareH5BaseUrl,
        AppEnvironment.shareH5BaseUrlForPoster,
    ).mapNotNull { raw ->
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return@mapNotNull null
        val withScheme = when {
            trimmed.startsWith("http://", ignoreCase = true) -> trimmed
            trimmed.startsWith("https://", ignoreCase = true) -> trimmed
            else -> "https://$trimmed"
        }
        ShareClipboardUrlNormalizer.hostOf(withScheme)
    }.toSet()
}
