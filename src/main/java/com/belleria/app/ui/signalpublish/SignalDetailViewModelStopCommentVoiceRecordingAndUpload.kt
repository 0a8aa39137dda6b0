/*
 * Finishes a recorded comment voice clip: it uploads the file off the main thread, deletes the
 * local file, and then writes the outcome into the view model's UI state. Success sets the pending
 * voice attachment. Failure sets an error and clears it. Both paths reset the recording and
 * uploading flags.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.repo.UploadFileResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun SignalDetailViewModel.stopCommentVoiceRecordingAndUpload(file: File, durationSec: Int) {
    // uploadCommentVoice runs on the IO dispatcher, and the suspend call resumes here with its
    // result.
    val upload: UploadFileResult? = withContext(Dispatchers.IO) {
        uploadCommentVoice(file)
    }
    // The local recording is deleted whether or not the upload succeeded, so a failed clip cannot
    // be retried from this file.
    file.delete()
    // A null result and a blank fileUrl both count as failure, so no attachment is left pending
    // without a usable URL.
    if (upload == null || upload.fileUrl.isNullOrBlank()) {
        _uiState.update {
            it.copy(
                errorMessage = "语音上传失败",
                pendingCommentVoiceUrl = null,
                pendingCommentVoiceDurationSec = 0,
                isRecordingCommentVoice = false,
                isUploadingCommentAttachment = false,
            )
        }
    } else {
        val publicUrl = upload.resolvedPublicUrl()
        // A voice comment replaces any pending images
        _uiState.update {
            it.copy(
                pendingCommentImageUrls = emptyList(),
                pendingCommentVoiceUrl = publicUrl,
                pendingCommentVoiceDurationSec = durationSec.coerceAtLeast(1),
                isRecordingCommentVoice = false,
                isUploadingCommentAttachment = false,
            )
        }
    }
}
