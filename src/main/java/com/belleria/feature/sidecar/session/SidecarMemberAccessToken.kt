/*
 * Trims a raw token and strips a case-insensitive "Bearer " prefix, so " Bearer abc " gives abc. A
 * blank result becomes null.
 */
package com.belleria.feature.sidecar.session

object SidecarMemberAccessToken {
    fun normalize(raw: String?): String? {
        val trimmed = raw.orEmpty().trim()
        if (trimmed.isEmpty()) return null
        return if (trimmed.startsWith("Bearer ", ignoreCase = true)) {
            trimmed.drop(7).trim().takeIf { it.isNotEmpty() }
        } else {
            trimmed
        }
    }
}
