/*
 * Copies an image item into the shared media store off the main thread. It derives a display name
 * and MIME type from the item, inserts a row (on Android Q and later in Pictures/BelleRia, marked
 * pending), streams the source bytes into it, then clears the pending flag. Any failure after the
 * insert deletes the row and rethrows.
 */
package com.belleria.core.ui.components

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NcMediaGallerySaver {
    suspend fun saveImage(context: Context, item: NcMediaPreviewItem): Unit = withContext(Dispatchers.IO) {
        require(item.isImage) { "仅支持保存图片" }
        val resolver = context.contentResolver

        val mimeType = item.mediaType.lowercase()
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        // Keeps only the text after the last / or \, so "a/b\c" becomes "c"; a blank name is
        // replaced with a random UUID name.
        val baseName = item.name.substringAfterLast('/').substringAfterLast('\\')
            .ifBlank { "nexus-${UUID.randomUUID()}" }
        // Adds the extension only when the name has no dot, so "photo" with image/png becomes
        // "photo.png".
        val displayName = if (extension != null && "." !in baseName) {
            "$baseName.$extension"
        } else {
            baseName
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BelleRia")
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val destination = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: error("无法创建相册文件")

        try {
            resolver.openInputStream(item.uri).use { input ->
                checkNotNull(input) { "无法读取图片" }
                resolver.openOutputStream(destination).use { output ->
                    checkNotNull(output) { "无法写入相册" }
                    // A zero-byte copy counts as a failure, so the catch removes the empty row.
                    if (input.copyTo(output) <= 0L) error("图片内容为空")
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val done = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                check(resolver.update(destination, done, null, null) > 0) { "无法完成相册保存" }
            }
        } catch (exception: Exception) {
            // runCatching stops a failed cleanup from replacing the original exception.
            runCatching { resolver.delete(destination, null, null) }
            throw exception
        }
    }
}
