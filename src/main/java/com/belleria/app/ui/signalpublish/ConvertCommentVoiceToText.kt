/*
 * Turns a recorded comment voice file into text. The file is uploaded on the IO dispatcher, the
 * local copy is deleted, and transcription runs with retry on the resolved public URL. Every
 * outcome clears isConvertingCommentVoiceToText in _uiState and sets either a transcript or an
 * error message.
 */
package com.belleria.app.ui.signalpublish

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun SignalDetailViewModel.convertCommentVoiceToText(file: File) {
    delay(250)
    val uploaded = withContext(Dispatchers.IO) {
        uploadCommentVoice(file)
    }
    // The local file is deleted whether or not the upload succeeded.
    file.delete()
    // A null result and a blank fileUrl both count as an upload failure.
    if (uploaded == null || uploaded.fileUrl.isNullOrBlank()) {
        _uiState.update {
            it.copy(
                isConvertingCommentVoiceToText = false,
                errorMessage = "语音上传失败"
            )
        }
        return
    }
    val resolvedUrl = uploaded.resolvedPublicUrl()
    transcribeCommentVoiceWithRetry(resolvedUrl)
        .onSuccess { transcript ->
            val value = transcript.trim()
            // A transcript made only of whitespace trims to empty and is reported as no recognised
            // content instead of being stored.
            if (value.isBlank()) {
                _uiState.update {
                    it.copy(
                        isConvertingCommentVoiceToText = false,
                        errorMessage = "未识别到内容"
                    )
                }
            } else {
                _uiState.update {
                    it.copy(
                        isConvertingCommentVoiceToText = false,
                        commentVoiceOverlayTranscript = value,
                        errorMessage = null
                    )
                }
                // When pendingApplyCommentVoiceTranscript is set, the new transcript is pushed
                // into the input straight away.
                if (pendingApplyCommentVoiceTranscript) {
                    applyCommentVoiceOverlayTranscriptToInput()
                }
            }
        }
        .onFailure { error ->
            _uiState.update {
                it.copy(
                    isConvertingCommentVoiceToText = false,
                    errorMessage = error.message ?: "语音识别失败"
                )
            }
        }
}
