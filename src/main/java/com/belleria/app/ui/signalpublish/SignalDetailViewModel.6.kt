package com.belleria.app.ui.signalpublish

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SignalDetailViewModel(application: Application) : ViewModel() {

    private val app = application

    private val _uiState = MutableStateFlow(SignalDetailUiState())

    private var commentVoiceOutputFile: File? = null
    private var commentVoiceRecorder: PttWavRecorder? = null
    private var commentVoiceConvertJob: Job? = null
    private var pendingApplyCommentVoiceTranscript = false

    fun onCommentImagePicked(context: Context, uri: Uri?) {
        if (uri == null) return
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingCommentImage = true, error = null) }
            val upload = withContext(Dispatchers.IO) {
                uploadCommentImageResult(context, uri)
            }
            val url = upload?.fileUrl?.trim()
            // A null result and a blank URL both count as a failed upload.
            if (url.isNullOrBlank()) {
                _uiState.update {
                    it.copy(
                        isUploadingCommentImage = false,
                        error = "图片上传失败",
                    )
                }
                return@launch
            }
            _uiState.update { s ->
                val next = s.pendingCommentImageUrls.toMutableList()
                // At most 9 images per comment
                if (!next.contains(url) && next.size < 9) {
                    next.add(url)
                }
                // Adding an image drops any pending voice attachment
                s.copy(
                    isUploadingCommentImage = false,
                    pendingCommentImageUrls = next,
                    commentVoiceOverlayFilePath = null,
                    commentVoiceOverlayDurationSec = 0,
                )
            }
        }
    }

    fun removePendingCommentImageAt(index: Int) {
        _uiState.update { s ->
            val next = s.pendingCommentImageUrls.toMutableList()
            // Out-of-range indexes are ignored.
            if (index in next.indices) {
                next.removeAt(index)
            }
            s.copy(pendingCommentImageUrls = next)
        }
    }

    /** Start hold-to-talk recording for comment voice draft. */
    fun startCommentVoiceRecording(): Boolean {
        // Returns true on a repeated press so the caller treats the recording as still running
        // rather than restarting it.
        if (_uiState.value.isRecordingCommentVoice) return true
        // Any earlier recorder and its file are discarded before a new one starts.
        releaseCommentVoiceRecorder(deleteFile = true)
        val recorder = PttWavRecorder(app)
        return if (recorder.start()) {
            commentVoiceRecorder = recorder
            // Cleared so a stale wav from an earlier take is never used as the fallback.
            commentVoiceOutputFile = null
            _uiState.update {
                it.copy(
                    error = null,
                    commentVoiceOverlayFilePath = null,
                    commentVoiceOverlayDurationSec = 0,
                    isRecordingCommentVoice = true,
                    commentVoiceOverlayWaveform = emptyList(),
                )
            }
            true
        } else {
            false
        }
    }

    /** Stop hold-to-talk recording and upload the wav. */
    fun stopCommentVoiceRecordingAndUpload() {
        if (!_uiState.value.isRecordingCommentVoice) return
        val wav = stopCommentVoiceRecorderToWav()
        if (wav == null) return
        val duration = wavDurationSec(wav)
        // Voice and images are exclusive, so pending images are dropped. The image-upload flag
        // also marks the voice upload as busy.
        _uiState.update {
            it.copy(
                error = null,
                pendingCommentImageUrls = emptyList(),
                isUploadingCommentImage = true,
                isRecordingCommentVoice = false,
                commentVoiceOverlayWaveform = emptyList(),
                commentVoiceOverlayFilePath = wav.absolutePath,
                commentVoiceOverlayDurationSec = duration.coerceAtLeast(1),
            )
        }
        viewModelScope.launch {
            runCommentVoiceUpload(wav, duration)
        }
    }

    fun cancelCommentVoiceRecording() {
        commentVoiceConvertJob?.cancel()
        commentVoiceConvertJob = null
        pendingApplyCommentVoiceTranscript = false
        // The convert job and pending-apply flag are cleared first, so a cancelled take is never
        // applied to the input.
        releaseCommentVoiceRecorder(deleteFile = true)
        _uiState.update {
            it.copy(
                isRecordingCommentVoice = false,
                isConvertingCommentVoiceToText = false,
                commentVoiceOverlayWaveform = emptyList(),
                commentVoiceOverlayTranscript = null,
            )
        }
    }

    fun beginCommentVoiceConvertToText() {
        if (_uiState.value.isConvertingCommentVoiceToText) return
        // The flag is set before stopping so a second call returns early. Every failure path below
        // clears it again.
        _uiState.update {
            it.copy(
                isConvertingCommentVoiceToText = true,
                commentVoiceOverlayTranscript = null,
            )
        }
        // Voice-activity checking is off here, so a clip that would be rejected as silent on
        // upload still goes to transcription.
        val file = stopCommentVoiceRecorderToWav(validateVoiceActivity = false)
        if (file == null) {
            _uiState.update { it.copy(isConvertingCommentVoiceToText = false) }
            return
        }
        commentVoiceConvertJob?.cancel()
        commentVoiceConvertJob = viewModelScope.launch {
            convertCommentVoiceToText(file)
        }
    }

    /** 转文字：有稿则直接回填，无稿则转写后自动回填。 */
    fun requestApplyCommentVoiceConvertToText() {
        // Set before branching. If a conversion is already running, the flag stays set and no
        // second conversion starts.
        pendingApplyCommentVoiceTranscript = true
        val state = _uiState.value
        val overlay = state.commentVoiceOverlayTranscript
        when {
            !overlay.isNullOrBlank() -> applyCommentVoiceOverlayTranscriptToInput()
            state.isConvertingCommentVoiceToText -> Unit
            else -> beginCommentVoiceConvertToText()
        }
    }

    fun applyCommentVoiceOverlayTranscriptToInput() {
        // A conversion is still running, so only the request is recorded and the transcript is not
        // applied yet.
        if (_uiState.value.isConvertingCommentVoiceToText) {
            pendingApplyCommentVoiceTranscript = true
            return
        }
        pendingApplyCommentVoiceTranscript = false
        commentVoiceConvertJob?.cancel()
        commentVoiceConvertJob = null
        val text = _uiState.value.commentVoiceOverlayTranscript?.trim().orEmpty()
        if (text.isBlank()) {
            _uiState.update {
                it.copy(
                    isConvertingCommentVoiceToText = false,
                    commentVoiceOverlayTranscript = null,
                )
            }
            return
        }
        _uiState.update { s ->
            s.copy(
                error = null,
                isConvertingCommentVoiceToText = false,
                commentVoiceOverlayTranscript = null,
                commentInput = if (s.commentInput.isBlank()) text else s.commentInput + text,
            )
        }
    }

    private fun stopCommentVoiceRecorderToWav(
        validateVoiceActivity: Boolean = true,
    ): File? {
        // The field is cleared before stopping, so a second call never stops the same recorder
        // twice. With no active recorder the result is null, and the last saved wav is reused if
        // it still exists.
        val recorder = commentVoiceRecorder
        commentVoiceRecorder = null
        val result = recorder?.stopAndSave(validateVoiceActivity)
        val resolved = when (result) {
            is PttStopResult.Success -> result.file
            PttStopResult.TooShort -> {
                _uiState.update {
                    it.copy(
                        isRecordingCommentVoice = false,
                        isConvertingCommentVoiceToText = false,
                        commentVoiceOverlayWaveform = emptyList(),
                        error = "录音太短",
                    )
                }
                null
            }
            PttStopResult.Silent -> {
                _uiState.update {
                    it.copy(
                        isRecordingCommentVoice = false,
                        isConvertingCommentVoiceToText = false,
                        commentVoiceOverlayWaveform = emptyList(),
                        error = "未识别到内容",
                    )
                }
                null
            }
            is PttStopResult.Error -> {
                _uiState.update {
                    it.copy(
                        isRecordingCommentVoice = false,
                        isConvertingCommentVoiceToText = false,
                        commentVoiceOverlayWaveform = emptyList(),
                        error = result.reason.ifBlank { "录音失败" },
                    )
                }
                // An error leaves commentVoiceOutputFile unchanged, so an earlier saved wav can
                // still be used as the fallback.
                return null
            }
            // This fallback lets convert-to-text run after the recording was already stopped for
            // upload.
            null -> commentVoiceOutputFile?.takeIf { it.exists() }
        }
        if (resolved == null) return null
        // Remembered so a later call without a recorder can fall back to this file.
        commentVoiceOutputFile = resolved
        _uiState.update {
            it.copy(
                isRecordingCommentVoice = false,
                commentVoiceOverlayWaveform = emptyList(),
            )
        }
        // A wav shorter than its 44-byte header holds no audio
        val file = resolved.takeIf { it.exists() && it.length() >= 44L }
        if (file == null) {
            resolved.delete()
            _uiState.update {
                it.copy(
                    isConvertingCommentVoiceToText = false,
                    error = "录音太短",
                )
            }
        }
        return file
    }

}
