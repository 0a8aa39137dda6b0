/*
 * Decodes 150 PNG frames from the app assets once, scales each to 320x320 and caches them in a
 * shared volatile list. load returns the cached list when present, otherwise decodes on the IO
 * dispatcher; getMemoryFrames never loads and returns an empty list until a load completes.
 */
package com.belleria.feature.aiChat.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VoiceBallFrameCache {
    @Volatile
    private var frames: List<ImageBitmap>? = null

    suspend fun load(context: Context): List<ImageBitmap> {
        frames?.let { return it }

        return withContext(Dispatchers.IO) {
            // Rechecked after the dispatcher switch so that a list stored meanwhile by another
            // call is reused.
            frames?.let { return@withContext it }

            val result = buildList {
                for (i in 0 until 150) {
                    val assetPath = "static/aiChart/voiceBall/$i.min.png"
                    context.assets.open(assetPath).use { inputStream ->
                        val options = BitmapFactory.Options().apply {
                            inPreferredConfig = Bitmap.Config.ARGB_8888
                        }
                        val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
                        // Frames that fail to decode are skipped, so the list may hold fewer than
                        // 150 entries.
                        if (bitmap != null) {
                            // 降采样到 320x320
                            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 320, 320, true)
                            // The scaled result can be the source bitmap itself, and recycling it
                            // then would break the frame being added.
                            if (scaledBitmap != bitmap) {
                                bitmap.recycle()
                            }
                            add(scaledBitmap.asImageBitmap())
                        }
                    }
                }
            }

            frames = result
            result
        }
    }

    fun getMemoryFrames(): List<ImageBitmap> = frames ?: emptyList()
}
