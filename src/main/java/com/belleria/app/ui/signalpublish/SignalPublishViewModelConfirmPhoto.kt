/*
 * Handles confirmation of picked media before publishing. It first sets upload progress in
 * _uiState. For a video, it reuses an already uploaded video and cover, or uploads a cover image
 * and then the video. For photos, it queues their pending uploads. Either path then calls
 * enterPreviewWithoutPolish or applyPolishAndEnterPreview, depending on skipPolish. Each failure
 * writes a user-facing error and clears the progress counters, while cancellation is rethrown.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.util.FileLog
import com.belleria.core.common.media.MediaUrlUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SignalPublishViewModel.confirmPhotoAndPrePublish(
    videoUri: Uri?,
    photoUris: List<Uri>,
    context: Context,
    skipPolish: Boolean
) {
    // A video counts as two files, its cover and the video itself, while photos count one each, so
    // three photos give uploadTotal 3.
    val totalFiles = when {
        videoUri != null -> 2
        else -> photoUris.size
    }
    _uiState.value = _uiState.value.copy(
        isUploading = true,
        uploadCurrent = 0,
        uploadTotal = totalFiles,
        uploadLabel = if (videoUri != null) "视频" else "图片",
        error = null
    )
    try {
        if (videoUri != null) {
            FileLog.d("SignalPublishVM", "confirmPhotoAndPrePublish video uri=$videoUri")
            // A non-null result means the video breaks a limit, so that message becomes the error
            // and nothing is uploaded.
            val tooLongMsg = rejectPickedVideoIfOverLimits(context, videoUri)
            if (tooLongMsg != null) {
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadTotal = 0,
                    uploadCurrent = 0,
                    error = tooLongMsg
                )
                return
            }
            // 已有视频与封面时不再重复上传
            val existingVideoId = _uiState.value.uploadedVideoUrl?.trim().orEmpty()
            val existingCover = _uiState.value.mediaUrls.filter { it.isNotBlank() }
            // Reuse needs both a non-blank video id and at least one non-blank cover URL; if
            // either is missing, everything is uploaded again.
            if (existingVideoId.isNotEmpty() && existingCover.isNotEmpty()) {
                FileLog.d(
                    "SignalPublishVM",
                    "confirmPhotoAndPrePublish skip re-upload videoId=$existingVideoId"
                )
                var playUrlForLocal = _uiState.value.previewVideoPlayUrl?.takeIf { it.isNotBlank() }
                // A play URL is fetched only when none is stored and the id looks like a VOD
                // reference; a failed fetch gives null instead of throwing.
                if (playUrlForLocal.isNullOrBlank() && MediaUrlUtils.isVodVideoIdReference(existingVideoId)) {
                    playUrlForLocal = runCatching { apiGateway.resolveVideoPlayUrl(existingVideoId) }.getOrNull()
                }
                playUrlForLocal = playUrlForLocal ?: _uiState.value.previewVideoPlayUrl
                // Title, description and polish flags are reset so polishing starts fresh, and the
                // phase moves to AiRecognizing only when polishing will run.
                _uiState.value = _uiState.value.copy(
                    phase = if (skipPolish) _uiState.value.phase else PublishPhase.AiRecognizing,
                    mediaUrls = existingCover,
                    uploadedVideoUrl = existingVideoId,
                    previewVideoPlayUrl = playUrlForLocal,
                    isUploading = false,
                    uploadTotal = 0,
                    editedDescription = "",
                    polishCompleted = false,
                    editedTitle = "",
                    polishError = null
                )
                if (skipPolish) enterPreviewWithoutPolish() else applyPolishAndEnterPreview(existingCover)
                return
            }
            // A cover captured earlier wins; otherwise a frame is extracted on the IO dispatcher
            // so the blocking work stays off the caller's thread.
            val coverUri = _uiState.value.capturedVideoCoverUri ?: withContext(Dispatchers.IO) {
                extractVideoCoverUriBlocking(context, videoUri)
            }
            if (coverUri == null) {
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadCurrent = 0,
                    uploadTotal = 0,
                    error = "无法生成视频封面"
                )
                return
            }
            // Upload exceptions become a null result here, which the blank-URL check below turns
            // into the cover error.
            val uploadedCover = runCatching {
                fileUploadRepository.uploadUri(context, coverUri, FileUploadScene.USER_SIGNAL)
            }.getOrNull()
            val uploadedCoverUrl = uploadedCover?.fileUrl?.takeIf { it.isNotBlank() }
            if (uploadedCoverUrl.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadCurrent = 0,
                    uploadTotal = 0,
                    error = "封面上传失败"
                )
                return
            }
            val coverUrl = uploadedCoverUrl
            // The cover goes up first because the video upload takes its URL, and progress then
            // reads 1 of 2.
            _uiState.value = _uiState.value.copy(uploadCurrent = 1)
            val videoResult = fileUploadRepository.uploadVideoToVod(context, videoUri, coverUrl)
            if (videoResult.isSuccess) {
                // A successful result is expected to carry a video id; a null one throws and ends
                // in the catch block as a generic error.
                val uploadedVideoId = videoResult.videoId!!
                // vodAccessUrl is used only when it is a direct HTTP video source; otherwise the
                // id is resolved, and a failure leaves the preview URL null.
                val resolvedPlayUrl = videoResult.vodAccessUrl?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                    ?: runCatching { apiGateway.resolveVideoPlayUrl(uploadedVideoId) }.getOrNull()
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadCurrent = 2,
                    uploadTotal = 0,
                    uploadedVideoUrl = uploadedVideoId,
                    previewVideoPlayUrl = resolvedPlayUrl,
                    mediaUrls = listOf(coverUrl),
                    phase = if (skipPolish) _uiState.value.phase else PublishPhase.AiRecognizing,
                    editedDescription = "",
                    polishCompleted = false,
                    editedTitle = "",
                    polishError = null
                )
                if (skipPolish) enterPreviewWithoutPolish() else applyPolishAndEnterPreview(listOf(coverUrl))
            } else {
                // The repository's own error message is shown when present, with a fixed fallback
                // otherwise.
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadCurrent = 0,
                    uploadTotal = 0,
                    error = videoResult.errorMessage ?: "视频上传失败，请稍后重试"
                )
                return
            }
        } else {
            // Items that are not ready and still need upload are queued without waiting, so
            // polishing uses whatever mediaUrls holds at this moment.
            _uiState.value.mediaItems.filter { !it.isReady && it.needsUpload }.forEach { scheduleUpload(it) }
            // Video fields are cleared so an earlier video pick does not carry over into a photo
            // post.
            _uiState.value = _uiState.value.copy(
                phase = if (skipPolish) _uiState.value.phase else PublishPhase.AiRecognizing,
                uploadedVideoUrl = null,
                previewVideoPlayUrl = null,
                uploadCurrent = 0,
                uploadTotal = 0,
                editedDescription = "",
                polishCompleted = false,
                editedTitle = "",
                polishError = null
            )
            if (skipPolish) {
                enterPreviewWithoutPolish()
            } else {
                applyPolishAndEnterPreview(_uiState.value.mediaUrls)
            }
        }
    } catch (t: Throwable) {
        // Cancellation must propagate so the coroutine stops, rather than surfacing as an upload
        // error.
        if (t is CancellationException) throw t
        _uiState.value = _uiState.value.copy(
            isUploading = false,
            uploadCurrent = 0,
            uploadTotal = 0,
            error = t.message?.takeIf { it.isNotBlank() } ?: "上传失败，请稍后重试"
        )
    }
    // This runs after the photo branch, the successful video branch and the catch block, so
    // isUploading is cleared even where a branch left it set; early returns skip it but reset the
    // counters themselves.
    _uiState.value = _uiState.value.copy(
        isUploading = false,
        uploadCurrent = 0,
        uploadTotal = 0
    )
}
