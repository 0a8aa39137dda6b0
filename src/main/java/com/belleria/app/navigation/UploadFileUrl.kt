/*
 * Uploads a Uri under the COMMON scene and yields only the resulting file URL.
 */
package com.belleria.app.navigation

import android.content.Context
import android.net.Uri

import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene

internal suspend fun uploadUriForFileUrl(
    context: Context,
    uri: Uri,
): String? {
    // The safe call turns a null upload result into null instead of throwing.
    return AppGraph.fileUploadRepository.uploadUri(
        context = context,
        uri = uri,
        scene = FileUploadScene.COMMON,
    )?.fileUrl
}
