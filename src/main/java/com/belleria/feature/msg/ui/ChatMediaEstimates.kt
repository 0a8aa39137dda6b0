package com.belleria.feature.msg.ui

import android.content.Context
import java.io.File
import java.io.RandomAccessFile

/**
 * Whole seconds of a push-to-talk WAV, read from its header (byte rate at offset 28, 44-byte
 * header), at least 1. An unreadable header falls back to 16 kHz 16-bit mono, PttWavRecorder's
 * format.
 */
internal fun estimateVoiceDurationSeconds(file: File): Int {
    val dataBytes = (file.length() - 44L).coerceAtLeast(0L)
    val byteRate = runCatching {
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(28)
            val b = ByteArray(4)
            raf.readFully(b)
            (b[0].toInt() and 0xFF) or ((b[1].toInt() and 0xFF) shl 8) or
                ((b[2].toInt() and 0xFF) shl 16) or ((b[3].toInt() and 0xFF) shl 24)
        }
    }.getOrNull()?.takeIf { it > 0 } ?: (16_000 * 2)
    return ((dataBytes + byteRate - 1) / byteRate).toInt().coerceAtLeast(1)
}

/**
 * A playable source for a chat video: remote and content URLs as given, an existing local file as
 * its absolute path (a file:// URL is unwrapped first); anything else, or blank, gives null.
 */
internal fun resolveChatVideoPlaybackSource(context: Context, rawUrl: String): String? {
    val url = rawUrl.trim().takeIf { it.isNotEmpty() } ?: return null
    val lower = url.lowercase()
    if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("content://")) {
        return url
    }
    val path = if (lower.startsWith("file://")) url.substring("file://".length) else url
    val file = File(path).takeIf { it.isAbsolute } ?: File(context.cacheDir, path)
    return file.takeIf { it.exists() }?.absolutePath
}
