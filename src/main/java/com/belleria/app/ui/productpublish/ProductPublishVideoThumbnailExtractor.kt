/*
 * Decodes one early frame of a video on the IO dispatcher, saves it as a quality-85 JPEG in the
 * app cache and hands back that file's Uri; the retriever is released in finally whatever happens.
 */
package com.belleria.app.ui.productpublish

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Extracts a JPEG at t=0 (then an early offset if needed) into the cache directory and returns a **file** [Uri].
 * Returns null if nothing decodes or anything fails.
 */
object ProductPublishVideoThumbnailExtractor {

    suspend fun extractFirstFrameToCacheFile(context: Context, videoUri: Uri): Uri? =
        withContext(Dispatchers.IO) {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(context, videoUri)
                // Times are in microseconds; the sync-frame lookup is cheap, and the 1 µs
                // closest-frame retry decodes a non-key frame when no key frame comes back.
                val bmp = mmr.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: mmr.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST)
                    ?: return@withContext null
                val dir = context.cacheDir
                // The millisecond timestamp gives each call a fresh file name.
                val out = File(dir, "product_video_thumb_${System.currentTimeMillis()}.jpg")
                val ok = FileOutputStream(out).use { os ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, os)
                }
                bmp.recycle()
                // compress returns false when encoding fails, so the partial file is removed.
                if (!ok) {
                    out.delete()
                    null
                } else {
                    Uri.fromFile(out)
                }
            } catch (_: Throwable) {
                null
            } finally {
                // runCatching keeps a failing release from replacing the result.
                runCatching { mmr.release() }
            }
        }
}
