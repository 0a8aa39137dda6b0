package com.belleria.core.network.share

import com.belleria.core.network.ShareH5UrlNormalize

/**
 * Extracts the first allowed share URL (H5 link or `belleria://` deep link) from clipboard text.
 */
object ShareClipboardUrlExtractor {
    private val URL_CANDIDATE_PATTERN = Regex(
        """(https?://\S+|belleria://\S+)""",
        RegexOption.IGNORE_CASE,
    )

    private val TRAILING_PUNCTUATION = Regex("[\\p{P}&&[^/]]+$")

    fun extractFirstAllowedUrl(
        text: String,
        allowedHostPredicate: (String) -> Boolean = ShareClipboardUrlHosts::isAllowedHost,
    ): String? {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return null

        // \S+ stops only at whitespace, so any characters stuck to a URL without a space stay in
        // the candidate.
        val candidates = URL_CANDIDATE_PATTERN
            .findAll(trimmed)
            .map { cleanCandidate(it.value) }
            .toList()

        // No URL-shaped match: treat the whole text as a possible (short) link
        if (candidates.isEmpty()) {
            return cleanCandidate(trimmed).resolvedAllowedUrl(allowedHostPredicate)
        }

        // The value returned is the expanded link, not the raw text found in the clipboard.
        for (candidate in candidates) {
            candidate.resolvedAllowedUrl(allowedHostPredicate)?.let { return it }
        }
        return null
    }

    private fun String.resolvedAllowedUrl(allowedHostPredicate: (String) -> Boolean): String? {
        val expanded = ShareShortLinkCodec.expandIfNeeded(this)
        return expanded.takeIf { isAllowedUrl(it, allowedHostPredicate) }
    }

    internal fun cleanCandidate(raw: String): String = ShareH5UrlNormalize.sanitizeEnvValue(raw.trim())
        .replace(TRAILING_PUNCTUATION, "")
        .trim()

    private fun isAllowedUrl(url: String, allowedHostPredicate: (String) -> Boolean): Boolean {
        // Deep links skip the host check and pass if a resolver recognizes them or if any of three
        // route markers appears anywhere in the text.
        if (url.startsWith("belleria://", ignoreCase = true)) {
            return ShareH5ScanNativeResolver.resolveRouteOpen(url) != null ||
                ShareH5ScanNativeResolver.resolveMemberProfileMemberId(url) != null ||
                url.contains("route/open", ignoreCase = true) ||
                url.contains("member/profile", ignoreCase = true) ||
                url.contains("invite/bind", ignoreCase = true)
        }
        // An H5 link must be openable, have a host that parses and passes the check, and either
        // resolve to a route or member profile or contain "/invite".
        if (!ShareH5UrlNormalize.isValidOpenableH5Url(url)) return false
        val host = ShareClipboardUrlNormalizer.hostOf(url) ?: return false
        if (!allowedHostPredicate(host)) return false
        return ShareH5ScanNativeResolver.resolveRouteOpen(url) != null ||
            ShareH5ScanNativeResolver.resolveMemberProfileMemberId(url) != null ||
            url.contains("/invite", ignoreCase = true)
    }
}
