/*
 * Decodes a bitmap from an app asset path, closing the stream and yielding null if opening or
 * decoding throws.
 */
package com.belleria.feature.aiChat.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

private suspend fun loadLocalAssetBitmap(context: Context, assetPath: String): Bitmap? {
    return runCatching {
        context.assets.open(assetPath).use { input ->
            BitmapFactory.decodeStream(input)
        }
    }.getOrNull()
}
