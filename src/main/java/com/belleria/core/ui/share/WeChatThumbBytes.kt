/*
 * Loads an image from a URL with Coil on the IO dispatcher, stretches it to 150x150 and re-encodes
 * it as JPEG at falling quality until it fits in 32 KiB. A null result means a blank URL, a failed
 * load or conversion, a failed encode, or an image still too large at quality 10.
 */
package com.belleria.core.ui.share

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * 将远程图片缩放并压缩为 ≤32 KiB 的 JPEG 缩略图字节。
 */
object WeChatThumbBytes {

    private const val THUMB_SIZE = 150
    private const val MAX_BYTES = 32 * 1024

    suspend fun fromImageUrl(context: Context, imageUrl: String?): ByteArray? = withContext(Dispatchers.IO) {
        if (imageUrl.isNullOrBlank()) return@withContext null
        val loader = ImageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl.trim())
            .build()
        val drawable = (loader.execute(request) as? SuccessResult)?.drawable
        val source = runCatching { drawable?.toBitmap() }.getOrNull() ?: return@withContext null
        // Aspect ratio is not kept, so a 300x200 image is stretched to a square.
        val scaled = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE, true)
        // The source is recycled only when scaling made a new bitmap; otherwise this would free
        // the bitmap that is about to be compressed.
        if (scaled != source && !source.isRecycled) source.recycle()
        val bytes = compressJpegUnderLimit(scaled)
        if (!scaled.isRecycled) scaled.recycle()
        bytes
    }

    private fun compressJpegUnderLimit(bitmap: Bitmap): ByteArray? {
        // The qualities drop in steps of 5, giving 17 tries, and the first result that fits is
        // returned, so it is the highest quality under the limit.
        for (quality in listOf(90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10)) {
            val stream = ByteArrayOutputStream()
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) return null
            val data = stream.toByteArray()
            // For example, 40,000 bytes at quality 90 is too large, so the loop goes on; 30,000
            // bytes at quality 85 is returned.
            if (data.size <= MAX_BYTES) return data
        }
        return null
    }
}
