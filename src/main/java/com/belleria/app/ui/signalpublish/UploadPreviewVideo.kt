/*
 * Uploads a preview video to VOD with its cover URL through fileUploadRepository. Any thrown
 * exception becomes a null result.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

import com.belleria.app.repo.VideoUploadResult

private suspend fun SignalPublishViewModel.uploadPreviewVideo(
    context: Context,
    videoUri: Uri,
    coverUrl: String
): VideoUploadResult? =
    runCatching {
        fileUploadRepository.uploadVideoToVod(context, videoUri, coverUrl)
    }.getOrNull()
