/*
 * Uploads a cover image URI through fileUploadRepository under the USER_SIGNAL scene. Any
 * exception becomes a null result instead of propagating to the caller.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.UploadFileResult

private suspend fun SignalPublishViewModel.uploadPreviewVideoCover(context: Context, coverUri: Uri): UploadFileResult? =
    runCatching {
        fileUploadRepository.uploadUri(context, coverUri, FileUploadScene.USER_SIGNAL)
    }.getOrNull()
