package com.belleria.app.ui.productpublish

import android.net.Uri
import com.belleria.app.AppGraph
import kotlinx.coroutines.flow.update

internal suspend fun ProductPublishViewModel.applyCapturedVideoFrame(videoUriSnapshot: Uri) {
    val frameUri = ProductPublishVideoThumbnailExtractor.extractFirstFrameToCacheFile(
        AppGraph.appContext,
        videoUriSnapshot
    )

    // The captured video changed while the frame was being extracted: discard the stale frame.
    if (videoUriSnapshot != _uiState.value.capturedVideoUri) {
        deleteLocalCacheFileUri(frameUri)
        return
    }
    // A null frame leaves the current thumbnail in place; a successful extraction becomes the
    // video's thumbnail, and capturedVideoUri keeps the video itself.
    if (frameUri != null) {
        _uiState.update { it.copy(capturedVideoThumbnailUri = frameUri) }
    }
}
