/*
 * Helpers for signal data: one joins an item's trimmed title, summary and body for an expanded
 * view, and the other swaps unusable video settings for fixed defaults.
 */
package com.belleria.app.data.model

fun SignalItem.combinedTextForExpand(): String {
    val title = displayTitle
    val sum = summary?.trim().orEmpty()
    val body = content.trim()
    return buildString {
        if (title.isNotEmpty()) {
            append(title)
        }
        if (sum.isNotEmpty() && sum != title) {
            if (isNotEmpty()) append("\n\n")
            append(sum)
        }
        // A part equal to an earlier one is dropped; title "A", summary "A" and content "B" give
        // "A\n\nB".
        if (body.isNotEmpty() && body != title && body != sum) {
            if (isNotEmpty()) append("\n\n")
            append(body)
        }
    }
}

/**
 * Catches values that the JSON defaults miss because the key was present, so frameRate 0 becomes
 * 30.
 */
fun SignalRecordVideoConfigDto.normalized(): SignalRecordVideoConfigDto =
    copy(
        resolution = resolution.trim().takeIf { it.isNotEmpty() } ?: "1080p",
        frameRate = frameRate.takeIf { it > 0 } ?: 30,
        bitrateBps = bitrateBps.takeIf { it > 0 } ?: 6_000_000,
    )
