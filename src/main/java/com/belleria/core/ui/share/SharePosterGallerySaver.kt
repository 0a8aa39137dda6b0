/*
 * Writes a bitmap as a full-quality PNG into the MediaStore external images collection on the IO
 * dispatcher and wraps the new Uri, or the failure, in a Result. On Q and later the row is created
 * pending under a Pictures subfolder and released after the write. A failure after the row exists
 * deletes it first.
 */
package com.belleria.core.ui.share

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 把分享海报以 PNG 存入系统相册（Pictures/BelleRia）。 */
object SharePosterGallerySaver {
    suspend fun savePng(context: Context, bitmap: Bitmap): Result<Uri> = withContext(Dispatchers.IO) {
        runCatching {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "share_poster_${System.currentTimeMillis()}.png")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BelleRia")
                    // IS_PENDING=1 hides the half-written file from other apps until it is cleared
                    // below.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: error("无法创建相册文件")
            try {
                // A null stream reaches the elvis error, and a false compress fails the check;
                // both go to the catch.
                resolver.openOutputStream(uri)?.use { output ->
                    check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "图片生成失败" }
                } ?: error("无法写入相册")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                    resolver.update(uri, done, null, null)
                }
            } catch (exception: Exception) {
                // The delete removes the empty or partial row; its own failure is swallowed, so
                // the original exception is the one rethrown.
                runCatching { resolver.delete(uri, null, null) }
                throw exception
            }
            uri
        }
    }
}
