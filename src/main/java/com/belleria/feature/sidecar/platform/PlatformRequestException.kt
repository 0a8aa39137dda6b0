package com.belleria.feature.sidecar.platform

/**
 * The key stays separately readable, while the inherited message already has it appended.
 */
class PlatformRequestException(
    val key: String,
    message: String,
) : IllegalStateException(formatMessage(message, key)) {
    companion object {
        // Appends the key in full-width parentheses unless it is blank.
        fun formatMessage(message: String, key: String): String {
            return if (key.isBlank()) message else "$message（$key）"
        }
    }
}
