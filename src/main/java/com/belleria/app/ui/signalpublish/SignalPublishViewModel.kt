package com.belleria.app.ui.signalpublish

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioRecord
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.PoiApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SignalPublishApi
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityApi
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

class SignalPublishViewModel(
    @SuppressLint("StaticFieldLeak") private val appContext: Context,
    private val signalPublishApi: SignalPublishApi,
    private val poiApi: PoiApi,
    private val fileUploadRepository: FileUploadRepository,
    private val asrWebSocketClient: com.belleria.app.data.remote.AsrWebSocketClient,
    private val apiGateway: ApiGateway,
    private val appStorage: AppStorageCoordinator,
    private val profileRepository: ProfileRepository,
    private val signalDetailApi: SignalDetailApi,
    private val imGroupsApi: ImGroupsApi,
    private val onlineActivityApi: OnlineActivityApi,
    private val goPlayApi: SenseNetGoPlayApi,
    /** 非空：编辑已有信号 */
    private val editSignalId: String? = null,
    /** 预置话题 JSON；非编辑模式下解析 */
    private val entryTopicsJson: String? = null,
    /** 预置的活动 id */
    private val onlineActivityId: String? = null,
    private val draftLocalStore: SignalPublishDraftLocalStore,
) : ViewModel() {

    private val _cameraFlashMode = MutableStateFlow(CameraFlashMode.OFF)
    val cameraFlashMode: StateFlow<CameraFlashMode> = _cameraFlashMode.asStateFlow()
    fun cycleFlashMode() {
        // Cycles OFF, then ON, then AUTO, then back to OFF.
        _cameraFlashMode.value = when (_cameraFlashMode.value) {
            CameraFlashMode.OFF -> CameraFlashMode.ON
            CameraFlashMode.ON -> CameraFlashMode.AUTO
            CameraFlashMode.AUTO -> CameraFlashMode.OFF
        }
    }

    /**
     * Edit mode starts in Preview with location marked loaded and the agreement pre-checked; new
     * signals start from defaults.
     */
    private val _uiState = MutableStateFlow(
        if (!editSignalId.isNullOrBlank()) {
            SignalPublishUiState(
                phase = PublishPhase.Preview,
                locationLoaded = true,
                publishAgreementChecked = true
            )
        } else {
            SignalPublishUiState()
        }
    )
    val uiState: StateFlow<SignalPublishUiState> = _uiState.asStateFlow()

    private var recordingJob: Job? = null
    private var videoTickerJob: Job? = null
    private var audioRecord: AudioRecord? = null

    private var draftCreatedAt: Long? = null

    private var activeDraftIdIfAny: String? = null
    private var lastPersistedNormalizedJson: String? = null

    private var stopRecordingTailJob: Job? = null

    /** 最近一次收到 ASR 识别结果的时间（毫秒） */
    @Volatile
    private var lastAsrUpdateMs: Long = 0L

    private var asrFinalizeJob: Job? = null

    private var poiPickerSearchJob: Job? = null

    @Volatile
    private var shouldAutoSelectNearestPoi: Boolean = false

    private var topicSuggestJob: Job? = null

    private var mentionSuggestJob: Job? = null

    private var previewVideoUploadJob: Job? = null

    private var videoCoverExtractJob: Job? = null

    /** 已发起 publish 配置加载；失败后复位以允许重试 */
    private var hasLoadedPublishConfig = false

    private var pendingCloseAction: (() -> Unit)? = null

    private val gson = Gson()

    private val uploadJobs = mutableMapOf<UUID, Job>()

    /** 非编辑模式下由 [entryTopicsJson] 解析出的话题，供合并使用 */
    private var entryTopicsForMerge: List<String> = emptyList()

    /** 传入的活动 id（trim 后，空白为 null） */
    val initialOnlineActivityId: String? = onlineActivityId?.trim()?.takeIf { it.isNotBlank() }

    init {
        // Entry topics are only parsed for new signals; in edit mode entryTopicsForMerge stays
        // empty.
        if (editSignalId.isNullOrBlank()) {
            entryTopicsForMerge = parseEntryTopicsJson(entryTopicsJson)
        }
        loadPublishConfig()
        if (!editSignalId.isNullOrBlank()) {
            loadForEdit()
        }
        viewModelScope.launch {
            asrWebSocketClient.messages.collect { raw ->
                val trimmed = raw.text.trim()
                // Status frames prefixed AUDIO: or USAGE: carry no transcript, so they neither
                // refresh lastAsrUpdateMs nor touch the body text.
                if (trimmed.startsWith("AUDIO:") || trimmed.startsWith("USAGE:")) {
                    return@collect
                }
                lastAsrUpdateMs = System.currentTimeMillis()
                // Each result replaces bodyText outright rather than appending; a blank result
                // also clears questionBodyText.
                _uiState.update { s ->
                    s.copy(
                        bodyText = trimmed,
                        questionBodyText = if (trimmed.isBlank()) "" else s.questionBodyText
                    )
                }
                // Blank results are not pushed to the editor, so an empty frame never wipes what
                // the editor shows.
                if (trimmed.isNotBlank()) {
                    rceSyncBodyText(_uiState.value.bodyEditorLegacyWebView, trimmed)
                }
            }
        }
        viewModelScope.launch {
            asrWebSocketClient.errors.collect { msg ->
                if (_uiState.value.isRecording) {
                    stopRecordingJobOnly()
                    closeAudioRecordOnly()
                    // The tail and finalize jobs are cancelled too, so neither runs after the
                    // error has already ended the recording.
                    stopRecordingTailJob?.cancel(); stopRecordingTailJob = null
                    asrFinalizeJob?.cancel(); asrFinalizeJob = null
                    _uiState.update {
                        it.copy(
                            isRecording = false,
                            isStoppingRecording = false,
                            errorMessage = "调整信号失败：${msg.message.orEmpty().trim().take(120)}"
                        )
                    }
                }
            }
        }
        viewModelScope.launch {
            refreshPublisherProfileForPreview()
        }
    }

    /** 正文中 #话题 的匹配（捕获 # 后的文本） */
    private val hashtagBodyRegex = Regex("#([^#\\s]+)")

    private fun loadPublishConfig() {
        if (hasLoadedPublishConfig) return
        // The flag is set before the launch so a second call made while loading is in flight does
        // not start another request.
        hasLoadedPublishConfig = true
        viewModelScope.launch {
            runCatching { signalDetailApi.getPublishConfig().normalized() }
                .onSuccess { cfg -> _uiState.value = _uiState.value.copy(publishConfig = cfg) }
                .onFailure { hasLoadedPublishConfig = false }
        }
    }

    companion object {
        const val MAX_LINKED_CIRCLES = 3
        const val MAX_PUBLISH_TAGS = 10
        const val MAX_SIGNAL_PHOTOS = 18
        const val MAX_TOPIC_SEARCH_SUGGESTIONS = 10

        /**
         * 50000 metres, i.e. 50 km.
         */
        private const val POI_AROUND_MAX_RADIUS_METERS = 50000

        /**
         * Matches runs of whitespace, including the full-width space U+3000, any single division
         * character in the class, or the phrase 特别行政区.
         */
        private val nationwidePoiQueryHint: Regex =
            Regex("[\\s\u3000]+|[省市县区自治州旗]|特别行政区")

        /**
         * 60 seconds.
         */
        private const val POLISH_DESCRIPTION_TIMEOUT_MS = 60_000L

        private const val TAG = "SignalPublishVM"
    }

}
