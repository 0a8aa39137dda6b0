/*
 * Stops the recording state and shows the error's message, or a fallback text.
 */
package com.belleria.app.ui.productpublish

internal fun ProductPublishViewModel.reportRecordingFailure(it: Throwable) {
    _uiState.value = _uiState.value.copy(
        isRecording = false,
        errorMessage = it.message ?: "录音失败，请重试"
    )
}
