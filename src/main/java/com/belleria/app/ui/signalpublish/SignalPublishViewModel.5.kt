package com.belleria.app.ui.signalpublish

import android.content.Context
import android.media.AudioRecord
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.remote.AsrWebSocketClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignalPublishViewModel : ViewModel() {

    private val _uiState: MutableStateFlow<SignalPublishUiState>
    private val appContext: Context?
    private var recordingJob: Job? = null
    private var asrFinalizeJob: Job? = null
    private var audioRecord: AudioRecord? = null
    private var stopRecordingTailJob: Job? = null
    private var videoCoverExtractJob: Job? = null
    @Volatile private var lastAsrUpdateMs: Long = 0L
    private val asrWebSocketClient: AsrWebSocketClient

    // Waits up to 2 s for the ASR stream to go quiet, then folds any pending partial text into the speech text.
    private suspend fun awaitAsrDrain(): Unit {
        // Polls every 50 ms for at most 2 s. With no partial text, 200 ms of quiet is enough. With
        // partial text, it waits for 450 ms of quiet before merging. At the deadline the partial
        // text is merged regardless.
        val overallDeadline = System.currentTimeMillis() + 2_000L
        while (System.currentTimeMillis() < overallDeadline) {
            val now = System.currentTimeMillis()
            val state = _uiState.value
            // If lastAsrUpdateMs is still 0, this value is huge, so the quiet checks pass on the
            // first poll.
            val quietForMs = now - lastAsrUpdateMs
            val hasPartial = state.partialText.isNotBlank()

            if (!hasPartial && quietForMs >= 200L) return
            if (hasPartial && quietForMs >= 450L) {
                mergePartialToSpeech()
                return
            }
            delay(50L)
        }
        mergePartialToSpeech()
    }

    private fun mergePartialToSpeech() {
        val state = _uiState.value
        val partial = state.partialText.trim()
        if (partial.isBlank()) return
        val speech = state.speechText.trim()
        // Both parts are trimmed and joined with one space, e.g. "hello " and " world" become
        // "hello world". The partial text is then cleared.
        val merged = if (speech.isBlank()) partial else "$speech $partial"
        _uiState.value = state.copy(speechText = merged, partialText = "")
    }

    /**
     * Unlike cancelRecording, this keeps partialText and cancelArmed.
     */
    private fun abortAsrSession() {
        stopRecordingTailJob?.cancel()
        stopRecordingTailJob = null
        asrFinalizeJob?.cancel()
        asrFinalizeJob = null
        recordingJob?.cancel()
        recordingJob = null
        // If stop or release throws, the flag reset and disconnect below still run. A throw from
        // stop skips release.
        runCatching {
            audioRecord?.stop()
            audioRecord?.release()
        }
        audioRecord = null
        _uiState.value = _uiState.value.copy(
            isRecording = false,
            isFinalizingAsr = false,
        )
        asrWebSocketClient.disconnect()
    }

    fun updateCancelArmed(value: Boolean) {
        _uiState.value = _uiState.value.copy(cancelArmed = value)
    }

    /**
     * Same teardown as abortAsrSession, but this also clears cancelArmed and the partial text.
     */
    fun cancelRecording() {
        stopRecordingTailJob?.cancel()
        stopRecordingTailJob = null
        asrFinalizeJob?.cancel()
        asrFinalizeJob = null
        recordingJob?.cancel()
        recordingJob = null
        runCatching {
            audioRecord?.stop()
            audioRecord?.release()
        }
        audioRecord = null
        // Drop the pending partial text and reset the recording flags.
        _uiState.value = _uiState.value.copy(
            isRecording = false,
            cancelArmed = false,
            isFinalizingAsr = false,
            partialText = "",
        )
        // Stop any active ASR session.
        asrWebSocketClient.disconnect()
    }

    /**
     * Replaces the speech text outright and discards any pending partial text.
     */
    fun updateVoiceTranscript(text: String) {
        _uiState.value = _uiState.value.copy(speechText = text, partialText = "")
    }

    fun reRecordVoice() {
        abortAsrSession()
        _uiState.value = _uiState.value.copy(
            speechText = "",
            partialText = "",
            feedback = null,
        )
    }

    private fun signalMediaCaptureCount(): Int {
        val state = _uiState.value
        // A captured video counts as one item alongside the photos.
        return state.capturedPhotoUris.size + if (state.capturedVideoUri != null) 1 else 0
    }

    fun occupiedSignalPhotoSlots(): Int {
        val state = _uiState.value
        // Every media item except cancelled ones holds a slot until it is resolved.
        val generatingCount = state.mediaItems.count {
            it.status != PublishMediaItem.Status.Cancelled
        }
        return SignalPublishPhotoLimits.occupiedSlots(
            confirmedCount = state.capturedPhotoUris.size,
            generatingCount = generatingCount,
        )
    }

    fun remainingSignalPhotoSlots(): Int = SignalPublishPhotoLimits.remainingSlots(
        occupiedSlots = occupiedSignalPhotoSlots(),
    )

    fun notifyPhotoLimitReached() {
        _uiState.value = _uiState.value.copy(
            feedback = SignalPublishPhotoLimits.overLimitMessage(),
        )
    }

    fun onPhotoCaptured(uri: Uri, captureType: String = "camera_photo") {
        val state = _uiState.value
        // Photos are ignored while a video is attached.
        if (state.capturedVideoUri != null) return
        if (occupiedSignalPhotoSlots() >= 18) {
            notifyPhotoLimitReached()
            return
        }
        _uiState.value = state.copy(
            capturedPhotoUris = state.capturedPhotoUris + uri,
            feedback = null,
        )
        // Runs after the state update, so the count includes this photo.
        SensorsAnalyticsManager.trackMediaCaptureAction(
            captureAction = captureType,
            publishChannel = "signal",
            mediaCount = signalMediaCaptureCount(),
        )
        // Without a context the photo stays in the state but is never persisted or uploaded.
        val ctx = appContext ?: return
        viewModelScope.launch {
            val item = persistNewMediaItemFromUri(ctx, uri) ?: return@launch
            scheduleUpload(item)
        }
    }

    fun appendPhotosFromAlbum(uris: List<Uri>) {
        if (uris.isEmpty()) return
        val state = _uiState.value
        if (state.capturedVideoUri != null) return
        val remaining = remainingSignalPhotoSlots()
        if (remaining == 0) {
            notifyPhotoLimitReached()
            return
        }
        val acceptedUris = uris.take(remaining)
        // Only the first `remaining` picks are kept, and the merged list is capped at 18.
        val mergedUris = (state.capturedPhotoUris + acceptedUris).take(18)
        // The over-limit message is set if any pick was dropped. Otherwise old feedback is
        // cleared.
        val rejectedAny = uris.size > remaining
        _uiState.value = state.copy(
            capturedPhotoUris = mergedUris,
            feedback = if (rejectedAny) SignalPublishPhotoLimits.overLimitMessage() else null,
        )
        SensorsAnalyticsManager.trackMediaCaptureAction(
            captureAction = "album_photo",
            publishChannel = "signal",
            mediaCount = signalMediaCaptureCount(),
        )
        val ctx = appContext ?: return
        viewModelScope.launch {
            for (uri in acceptedUris) {
                // A URI that fails to persist is skipped, and the rest still upload in order.
                val item = persistNewMediaItemFromUri(ctx, uri) ?: continue
                scheduleUpload(item)
            }
        }
    }

    private fun cancelVideoCoverExtractJob() {
        videoCoverExtractJob?.cancel()
        videoCoverExtractJob = null
    }

    private fun isPickedVideoOverDurationLimit(context: Context, uri: Uri): Boolean =
        isPickedVideoOverMaxDuration(
            context = context,
            uri = uri,
            maxDurationSeconds = _uiState.value.publishVideoConfig.maxVideoDurationSeconds,
        )

    private fun videoDurationLimitError(): String = signalPublishVideoDurationLimitMessage(
        maxDurationSeconds = _uiState.value.publishVideoConfig.maxVideoDurationSeconds,
    )

    /**
     * Returns null when the video is acceptable, otherwise the message to show.
     */
    private fun rejectPickedVideoIfOverLimits(context: Context, uri: Uri): String? {
        if (isPickedVideoOverDurationLimit(context, uri)) {
            return videoDurationLimitError()
        }
        return null
    }
}
