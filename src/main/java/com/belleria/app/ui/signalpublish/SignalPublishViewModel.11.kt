package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignalPublishViewModel : ViewModel() {

    private var asrFinalizeJob: Job? = null

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    private var entryTopicsForMerge: List<String> = emptyList()

    // ---- 阶段 1：语音输入 → 确认上传 ----

    fun completeVoiceAndUpload(context: Context) {
        viewModelScope.launch {
            // Recording is stopped first so no more speech arrives before the finalize job is
            // awaited.
            if (_uiState.value.isRecording) stopRecordingImmediately()
            // Waits for any pending recognition finalization so the pre-publish step reads the
            // final speech text rather than a partial one. A null job means nothing is pending.
            asrFinalizeJob?.join()
            confirmPhotoAndPrePublish(context, skipPolish = false)
        }
    }

    fun skipVoiceAndUpload(context: Context) {
        viewModelScope.launch {
            if (_uiState.value.isRecording) stopRecordingImmediately()
            asrFinalizeJob?.join()
            confirmPhotoAndPrePublish(context, skipPolish = true)
        }
    }

    /** 从预览返回语音输入阶段。 */
    fun backFromPreview() {
        // Ends the recognition session so late results cannot change the state being reset.
        abortAsrSession()
        _uiState.value = _uiState.value.copy(
            phase = PublishPhase.Voice,
            isPolishing = false,
            polishProgress = 0,
            polishStage = 0,
            publishedPeopleSearchQuery = "",
            isPeopleSearchLoading = false,
            publishedRestoredVideoUrl = null,
            publishedRestoredVideoCoverUrl = null,
            preAiSpeechText = null,
            publishedRestoredTags = emptyList(),
            publishedRestoredTitle = "",
            publishedRestoredLocationText = "",
            publishedRestoredContentText = null,
        )
    }

    /** 重新拍摄：取消上传并回到相机阶段 */
    fun retakePhoto() {
        abortAsrSession()
        cancelVideoCoverExtractJob()
        cancelAllUploads()
        cancelPreviewVideoUpload()
        _uiState.value = _uiState.value.copy(
            phase = PublishPhase.Camera,
            capturedPhotoUris = emptyList(),
            capturedVideoUri = null,
            uploadedVideoUrl = null,
            photoUploadStates = emptyList(),
            imageUrls = emptyList(),
            videoCoverImageUrl = null,
            videoUploadError = null,
            isUploading = false,
            errorMessage = null,
            videoUploadProgress = 0f,
        )
    }

    fun confirmPhotoAndPrePublish(context: Context, skipPolish: Boolean = false) {
        // The URIs are read before launching, so the task works on what was captured at call time.
        val state = _uiState.value
        // Ignores repeat taps while an upload is already in progress.
        if (state.isUploading) return
        val videoUri = state.capturedVideoUri
        val photoUris = state.capturedPhotoUris
        // Does nothing when neither a video nor any photo was captured.
        if (videoUri == null && photoUris.isEmpty()) return
        viewModelScope.launch {
            confirmPhotoAndPrePublishTask(videoUri, photoUris, this@SignalPublishViewModel, context, skipPolish)
        }
    }

    // 去除替换符、BOM、对象占位符及零宽字符
    private fun sanitizeSignalDescription(raw: String): String =
        raw.replace("\uFFFD", "")
            .replace("\uFEFF", "")
            .replace("\uFFFC", "")
            .replace("\u200B", "")
            .replace("\u200C", "")
            .replace("\u200D", "")
            .replace("\u2060", "")
            .trim()

    internal fun enterPreviewWithoutPolish() {
        val baseDesc = sanitizeSignalDescription(_uiState.value.speechText.trim())
        val baseTags = sanitizeTagsForPublish(
            mergePolishWithEntryTopics(extractOrderedUniqueTagsFromDescription(baseDesc), entryTopicsForMerge)
        )
        // Tags come from the description merged with the entry topics. Any tags missing from the
        // text are added so the preview shows them.
        val descForPreview = embedTagsIntoDescriptionIfMissing(baseDesc, baseTags)
        _uiState.value = _uiState.value.copy(
            phase = PublishPhase.Preview,
            isPolishing = false,
            polishProgress = 0,
            polishStage = 0,
            // 预览展示包含标签文本
            speechText = descForPreview,
            aiTitle = "",
            publishTags = baseTags,
            isNoiseReducing = false,
            preAiSpeechText = null,
        )
        // 先展示：即使默认城市获取失败，也不阻塞进入预览
        viewModelScope.launch {
            // Runs after the switch to Preview, so a failed city lookup never blocks it.
            applyDefaultCityLocationDisplay()
        }
    }

}
