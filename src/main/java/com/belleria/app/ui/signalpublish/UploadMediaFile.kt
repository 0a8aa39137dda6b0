package com.belleria.app.ui.signalpublish

import android.net.Uri
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.UploadFileResult
import java.util.UUID

/** Uploads one selected media item. */
internal suspend fun SignalPublishViewModel.uploadMediaFile(
    uri: Uri,
    expectedBytes: Long,
    clientUid: UUID,
): UploadFileResult? =
    fileUploadRepository.uploadUri(
        context = appContext,
        uri = uri,
        scene = FileUploadScene.USER_SIGNAL,
    ) { transferred, total ->
        // Prefer the total reported by the upload, falling back to the size known beforehand.
        val resolvedTotal = if (total > 0L) total else expectedBytes
        // With no known size, no progress is reported, which avoids dividing by zero.
        if (resolvedTotal > 0L) {
            // Clamped to 0..1; e.g. 3 MB of 4 MB gives 0.75.
            val ratio = (transferred.toDouble() / resolvedTotal.toDouble()).coerceIn(0.0, 1.0).toFloat()
            updateMediaItem(clientUid) { it.copy(progress = ratio) }
            recomputeOverallProgress()
        }
    }
