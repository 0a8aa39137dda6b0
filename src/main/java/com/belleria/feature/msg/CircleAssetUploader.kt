/*
 * Suspending upload of an image Uri that returns a String when done.
 */
package com.belleria.feature.msg

import android.content.Context
import android.net.Uri

interface CircleAssetUploader {
    suspend fun uploadImage(context: Context, uri: Uri): String
}
