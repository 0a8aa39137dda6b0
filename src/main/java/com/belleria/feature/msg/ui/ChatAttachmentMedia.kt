/*
 * Copies picked content URIs into temporary files in the app cache, creates cache files and
 * FileProvider URIs for camera capture, and builds a video send payload. The payload holds the
 * video's duration, a JPEG of its first frame and a MIME type guessed from the file extension. The
 * suspend functions do their file and media work on Dispatchers.IO. Each failure returns null
 * rather than throwing.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delegates to copyPickedMediaToCache, so images and videos share the same suffix detection and
 * cleanup.
 */
internal suspend fun copyPickedImageToCache(
    context: Context,
    uri: Uri,
    filePrefix: String,
): File? = withContext(Dispatchers.IO) {
    copyPickedMediaToCache(context, uri, filePrefix)
}

internal suspend fun copyPickedMediaToCache(
    context: Context,
    uri: Uri,
    filePrefix: String,
): File? = withContext(Dispatchers.IO) {
    // The temp file is created before the stream is opened, so it already exists on disk when
    // copying fails and must be deleted below.
    val target = createChatAttachmentTempFile(context, filePrefix, uri)
    runCatching {
        // A null stream from the resolver ends the block with null, which leads to the same delete
        // path as a thrown exception.
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(target).use { out ->
                input.copyTo(out)
            }
        } ?: return@runCatching null
        target
    }.getOrNull() ?: run {
        // Drop the empty temp file when nothing could be copied.
        target.delete()
        null
    }
}

internal fun createChatCameraTempFile(context: Context, filePrefix: String): File {
    return File.createTempFile(filePrefix, ".jpg", context.cacheDir)
}

internal fun createChatCameraOutputUri(context: Context, photoFile: File): Uri {
    // The authority is the package name plus ".fileprovider", for example
    // "com.example.app.fileprovider".
    return FileProvider.getUriForFile(
        context,
        context.packageName + ".fileprovider",
        photoFile,
    )
}

internal fun createChatCameraVideoTempFile(context: Context, filePrefix: String): File {
    return File.createTempFile(filePrefix, ".mp4", context.cacheDir)
}

internal fun createChatCameraVideoOutputUri(context: Context, videoFile: File): Uri {
    return FileProvider.getUriForFile(
        context,
        context.packageName + ".fileprovider",
        videoFile,
    )
}

internal suspend fun buildVideoSendPayload(
    context: Context,
    videoPath: String,
    snapshotFilePrefix: String,
): ChatVideoSendPayload? = withContext(Dispatchers.IO) {
    val videoFile = File(videoPath)
    // A missing file returns null before a MediaMetadataRetriever is created, so there is nothing
    // to release.
    if (!videoFile.exists()) return@withContext null
    val retriever = MediaMetadataRetriever()
    runCatching {
        retriever.setDataSource(videoPath)
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            ?.toLongOrNull()
            ?: 0L
        // Integer division truncates, so 2500 ms gives 2 seconds; 400 ms, or an absent or
        // unparsable duration, gives 0 and is raised to 1.
        val durationSeconds = (durationMs / 1000L).toInt().coerceAtLeast(1)
        // Takes the sync frame nearest to time 0; with no frame there is no payload.
        val firstFrame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            ?: return@runCatching null
        val snapshotFile = File.createTempFile(snapshotFilePrefix, ".jpg", context.cacheDir)
        if (!saveSnapshotBitmap(firstFrame, snapshotFile)) {
            snapshotFile.delete()
            return@runCatching null
        }
        // The type comes from the file name only, so "clip.MOV" maps to "video/quicktime", and any
        // unlisted extension falls back to "video/mp4".
        val mimeType = when {
            videoFile.name.lowercase(Locale.ROOT).endsWith(".mov") -> "video/quicktime"
            videoFile.name.lowercase(Locale.ROOT).endsWith(".3gp") -> "video/3gpp"
            videoFile.name.lowercase(Locale.ROOT).endsWith(".mkv") -> "video/x-matroska"
            else -> "video/mp4"
        }
        ChatVideoSendPayload(
            videoPath = videoFile.absolutePath,
            videoType = mimeType,
            durationSeconds = durationSeconds,
            snapshotPath = snapshotFile.absolutePath,
        )
    }.getOrNull().also {
        // Runs whether the block succeeded, returned null or caught an exception; a failure while
        // releasing is ignored.
        runCatching { retriever.release() }
    }
}

private fun createChatAttachmentTempFile(
    context: Context,
    filePrefix: String,
    uri: Uri,
): File {
    val mimeType = context.contentResolver.getType(uri)
    return File.createTempFile(
        filePrefix,
        resolveMediaTempFileSuffix(mimeType, uri),
        context.cacheDir,
    )
}

/**
 * The MIME type wins, then the URI's last path segment. For example, "image/jpeg" is not in the
 * table, so a segment ending ".PNG" gives ".png", and a segment with no known extension gives
 * ".jpg".
 */
private fun resolveMediaTempFileSuffix(mimeType: String?, uri: Uri): String {
    val normalizedMime = mimeType?.lowercase(Locale.ROOT)
    val mimeSuffix = when (normalizedMime) {
        "image/png" -> ".png"
        "image/webp" -> ".webp"
        "image/heic" -> ".heic"
        "image/heif" -> ".heif"
        "image/gif" -> ".gif"
        "video/mp4" -> ".mp4"
        "video/quicktime" -> ".mov"
        "video/3gpp" -> ".3gp"
        "video/x-matroska" -> ".mkv"
        else -> null
    }
    if (mimeSuffix != null) return mimeSuffix
    val path = (uri.lastPathSegment ?: "").lowercase(Locale.ROOT)
    return when {
        path.endsWith(".png") -> ".png"
        path.endsWith(".webp") -> ".webp"
        path.endsWith(".heic") -> ".heic"
        path.endsWith(".heif") -> ".heif"
        path.endsWith(".gif") -> ".gif"
        path.endsWith(".mp4") -> ".mp4"
        path.endsWith(".mov") -> ".mov"
        path.endsWith(".3gp") -> ".3gp"
        path.endsWith(".mkv") -> ".mkv"
        else -> ".jpg"
    }
}

/**
 * Writes JPEG at quality 85; any exception while opening or writing the file yields false.
 */
private fun saveSnapshotBitmap(bitmap: Bitmap, target: File): Boolean {
    return runCatching {
        FileOutputStream(target).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        }
        true
    }.getOrDefault(false)
}
