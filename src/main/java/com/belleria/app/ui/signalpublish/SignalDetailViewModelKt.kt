/*
 * Shared constants for comment voice recording, agent-reply polling and the pending image limit,
 * plus a formatter for signal distance labels.
 */
package com.belleria.app.ui.signalpublish

private val COMMENT_VOICE_WAV_HEADER_BYTES = 0x2CL

private const val COMMENT_VOICE_SAMPLE_RATE = 16_000

private const val COMMENT_VOICE_CHANNELS = 1

private const val COMMENT_VOICE_BITS_PER_SAMPLE = 16

private const val COMMENT_AGENT_REPLY_POLL_ATTEMPTS = 12

private const val COMMENT_AGENT_REPLY_POLL_INTERVAL_MS = 1500L

private const val MAX_PENDING_COMMENT_IMAGE_COUNT = 9

internal fun formatSignalDistanceText(meters: Double): String {
    // Distances below 1000 are truncated to whole meters (999.9 gives 约 999m). Larger ones show
    // kilometers to one decimal (1234 gives 约 1.2km).
    return if (meters < 1000) {
        "约 ${meters.toInt()}m"
    } else {
        "约 ${String.format("%.1f", meters / 1000)}km"
    }
}
