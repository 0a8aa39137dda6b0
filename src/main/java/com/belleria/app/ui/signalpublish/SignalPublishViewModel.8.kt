package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.UUID
import java.util.concurrent.CancellationException

// This file shows part 8 of 25 of the SignalPublishViewModel class. This part covers waiting for
// media uploads to finish, retrying a failed upload, cancelling uploads, checking for an
// in-flight preview or media upload, and turning an upload error into a user-facing message.
// Members used here but declared in other parts:
//   fun scheduleUpload(item: PublishMediaItem)
//   fun updateMediaItem(id: UUID, transform: (PublishMediaItem) -> PublishMediaItem)
class SignalPublishViewModel : ViewModel() {

    internal val _uiState = MutableStateFlow(SignalPublishUiState())

    private val uploadJobs = mutableMapOf<UUID, Job>()

    private var previewVideoUploadJob: Job? = null

    private suspend fun waitForAllUploads(maxWaitMs: Long) {
        val startTime = System.currentTimeMillis()
        while (true) {
            val hasActiveUploads = _uiState.value.mediaItems.any { item ->
                item.status == PublishMediaItem.Status.Pending ||
                    item.status == PublishMediaItem.Status.Uploading
            }
            if (!hasActiveUploads) break
            // After maxWaitMs the loop returns normally even if uploads are still active, so
            // callers must check the item states again.
            if (System.currentTimeMillis() - startTime > maxWaitMs) {
                break
            }
            delay(200L)
            // Refresh the overall progress and ready count after each poll
            _uiState.update { state ->
                val readyCount = state.mediaItems.count { it.isReady }
                // Coercing to 1 avoids dividing by zero when there are no media items; overall
                // progress is then 0.
                val totalItems = state.mediaItems.size.coerceAtLeast(1)
                val progressSum = state.mediaItems.sumOf {
                    when (it.status) {
                        PublishMediaItem.Status.Completed -> 1.0
                        // Only pending or uploading items add partial progress, clamped to 0..1;
                        // failed items add 0. For example, one completed item and one at 0.5 give
                        // (1.0 + 0.5) / 2 = 0.75.
                        PublishMediaItem.Status.Uploading, PublishMediaItem.Status.Pending -> it.progress.toDouble().coerceIn(0.0, 1.0)
                        else -> 0.0
                    }
                }
                val overall = (progressSum / totalItems).toFloat()
                state.copy(overallProgress = overall, readyCount = readyCount)
            }
        }
    }

    fun retryUpload(itemId: UUID) {
        val item = _uiState.value.mediaItems.firstOrNull { it.id == itemId }
        // Only failed items are retried; an unknown id or any other status is ignored.
        if (item == null || item.status != PublishMediaItem.Status.Failed) return
        updateMediaItem(itemId) { it.copy(status = PublishMediaItem.Status.Pending, progress = 0f, errorMessage = null) }
        scheduleUpload(item)
    }

    private fun cancelAllUploads() {
        uploadJobs.values.forEach { it.cancel() }
        uploadJobs.clear()
    }

    private fun cancelPreviewVideoUpload() {
        previewVideoUploadJob?.cancel()
        previewVideoUploadJob = null
    }

    fun hasInFlightPreviewMediaUpload(): Boolean {
        val state = _uiState.value
        // An uploading preview video counts as in flight even when no media item is pending.
        if (state.previewVideoUploadState is PreviewVideoUploadState.Uploading) return true
        return state.mediaItems.any { item ->
            item.status == PublishMediaItem.Status.Pending ||
                item.status == PublishMediaItem.Status.Uploading
        }
    }

    private fun friendlyMediaUploadMessage(t: Throwable): String {
        // A cancelled upload gets the cancelled message instead of an error message.
        if (t is CancellationException) return "已取消"
        return t.message?.takeIf { it.isNotBlank() } ?: "上传失败，请稍后重试"
    }

}
