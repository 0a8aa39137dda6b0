/*
 * Formats elapsed seconds as zero-padded MM:SS, capped at 99:59, with negative values shown as
 * 00:00.
 */
package com.belleria.core.ui.jiaozi

internal fun formatJiaoziVoiceCallDuration(elapsedSeconds: Long): String {
    val clamped = elapsedSeconds.coerceIn(0L, 99L * 60 + 59)
    val minutes = clamped / 60
    val seconds = clamped % 60
    return "${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
}
