/*
 * Turns a notification click into a PushClickAction by taking the first trimmed field that looks
 * navigable, checked in the order payload, intent URI, URL.
 */
package com.belleria.app.link

import com.belleria.core.common.integration.PushManager

/**
 * Normalizes tray taps into actionable navigation targets.
 * Falls back to the message tab when no candidate looks navigable.
 */
object PushClickHandler {
    fun resolve(click: PushManager.NotificationClick?): PushClickAction? {
        // A missing click yields null, not the message-tab fallback.
        if (click == null) return null

        val candidate =
            sequenceOf(
                click.payload,
                click.intentUri,
                click.url,
            ).mapNotNull { raw ->
                raw?.trim()?.takeIf { it.looksNavigable() }
            }.firstOrNull()

        return if (candidate != null) {
            PushClickAction.DispatchRaw(candidate)
        } else {
            PushClickAction.OpenMessageTab
        }
    }

    /**
     * Accepts belleria, https or http prefixes case-insensitively, or a non-empty all-digit
     * string; a blank field, once trimmed, is empty and fails every test.
     */
    private fun String.looksNavigable(): Boolean =
        startsWith("belleria://", ignoreCase = true) ||
            startsWith("https://", ignoreCase = true) ||
            startsWith("http://", ignoreCase = true) ||
            (isNotEmpty() && all { it.isDigit() })
}
