/*
 * Decides whether an error message looks like low-level network or infrastructure text and, for
 * login, swaps such messages for a fixed Chinese fallback while passing plain messages through
 * trimmed.
 */
package com.belleria.core.common.utils

object UserFacingErrorMessages {
    const val LOGIN_FAILURE = "登录失败，请稍后重试"

    /**
     * Case-insensitive, and a match anywhere counts, e.g. "(port 8080)", "from /10.0" or a dotted
     * address such as 192.168.1.5.
     */
    private val TECHNICAL_PATTERN = Regex(
        "(?i)(" +
            "failed to connect" +
            "|isconnected failed" +
            "|ETIMEDOUT" +
            "|ECONNREFUSED" +
            "|ENETUNREACH" +
            "|EHOSTUNREACH" +
            "|Unable to resolve host" +
            "|Connection timed out" +
            "|java\\.net\\." +
            "|okhttp" +
            "|retrofit2" +
            "|\\(port\\s+\\d+\\)" +
            "|from\\s+/\\d+\\.\\d+" +
            "|gateway-app" +
            "|appservice\\.example" +
            "|corehub\\.example" +
            "|\\d{1,3}(?:\\.\\d{1,3}){3}" +
            ")",
    )

    fun isTechnicalNetworkMessage(message: String?): Boolean {
        val normalized = message?.trim().orEmpty()
        // Null or blank input counts as technical, so callers never show empty text.
        if (normalized.isEmpty()) return true
        return TECHNICAL_PATTERN.containsMatchIn(normalized)
    }

    fun toLoginMessage(message: String?, fallback: String = LOGIN_FAILURE): String {
        val normalized = message?.trim().orEmpty()
        if (normalized.isEmpty()) return fallback
        return if (isTechnicalNetworkMessage(normalized)) fallback else normalized
    }
}
