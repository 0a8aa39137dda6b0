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
import com.belleria.app.repo.VideoUploadResult
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityApi
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID
import android.location.Location
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.util.FileLog
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.lumi.data.senseNetSignalDeletedEditMessage
import retrofit2.HttpException
import android.media.AudioFormat
import android.media.MediaRecorder
import com.belleria.app.data.remote.AsrWebSocketClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import android.net.Uri
import com.belleria.app.analytics.SensorsAnalyticsManager
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.io.readBytes
import kotlin.io.use
import kotlinx.coroutines.yield
import kotlinx.coroutines.ensureActive
import com.belleria.app.data.model.SignalPolishRequest
import kotlinx.coroutines.withTimeoutOrNull
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.dedupePoiItems
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapReverseGeocodeResult
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.app.data.model.CreatePoiRequest
import android.util.Log
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.data.model.SignalMentionAt
import com.belleria.app.data.model.TopicSearchItemDto
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto
import java.util.Locale
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayScrollPageResponse
import retrofit2.Response
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.app.data.remote.effectiveManagedGroupId
import com.belleria.app.data.model.PublishRequest
import com.belleria.app.data.model.PublishResponse
import com.belleria.app.data.model.toPublishRegionInfo
import com.belleria.app.data.model.SignalPublishDraftSummary
import com.belleria.app.data.model.stripForFingerprint
import com.belleria.app.data.model.SignalPublishDraft
import com.belleria.app.data.model.toDraftSnapshot
import com.belleria.app.data.model.toPoiItem
import android.graphics.Bitmap
import android.os.Build
import android.util.Size
import com.belleria.app.data.model.MediaItemSnapshot
import kotlin.math.abs
import android.media.MediaMetadataRetriever
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.UploadFileResult
import com.belleria.feature.lumi.data.senseNetErrorMessage
import java.io.FileOutputStream

/**
 * Holds the publish screen's state and the jobs behind it. The optional constructor values choose
 * the mode: editSignalId switches to editing an existing signal, entryTopicsJson carries preset
 * topics that only new signals use, and onlineActivityId is exposed trimmed through
 * initialOnlineActivityId.
 */
class SignalPublishViewModel(
    @SuppressLint("StaticFieldLeak") internal val appContext: Context,
    private val signalPublishApi: SignalPublishApi,
    private val poiApi: PoiApi,
    internal val fileUploadRepository: FileUploadRepository,
    private val asrWebSocketClient: com.belleria.app.data.remote.AsrWebSocketClient,
    internal val apiGateway: ApiGateway,
    private val appStorage: AppStorageCoordinator,
    private val profileRepository: ProfileRepository,
    internal val signalDetailApi: SignalDetailApi,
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
    /**
     * Camera flash setting, kept here so that it survives recomposition of the camera screen.
     */
    private val _cameraFlashMode = MutableStateFlow(CameraFlashMode.OFF)
    val cameraFlashMode: StateFlow<CameraFlashMode> = _cameraFlashMode.asStateFlow()
    /**
     * Steps through the three modes in a fixed cycle: OFF to ON, ON to AUTO, and AUTO back to OFF.
     */
    fun cycleFlashMode() {
        _cameraFlashMode.value = when (_cameraFlashMode.value) {
            CameraFlashMode.OFF -> CameraFlashMode.ON
            CameraFlashMode.ON -> CameraFlashMode.AUTO
            CameraFlashMode.AUTO -> CameraFlashMode.OFF
        }
    }
    /**
     * Single source of truth for the screen. Methods either replace it through copy or use update
     * when a read-modify-write must not lose changes made by concurrent coroutines.
     */
    internal val _uiState = MutableStateFlow(
        if (!editSignalId.isNullOrBlank()) {
            // Edit mode skips the camera and voice phases and opens directly in Preview. Location
            // and the agreement are already treated as settled because the signal exists.
            SignalPublishUiState(
                phase = PublishPhase.Preview,
                locationLoaded = true,
                publishAgreementChecked = true
            )
        } else {
            // A new signal starts from the default state, which begins in the camera phase as far
            // as the back handling below assumes.
            SignalPublishUiState()
        }
    )
    val uiState: StateFlow<SignalPublishUiState> = _uiState.asStateFlow()
    /**
     * The IO coroutine that reads PCM from the microphone and streams it to the ASR socket. It is
     * cancelled to end the read loop.
     */
    private var recordingJob: Job? = null
    /**
     * The one-second ticker that counts recorded video seconds and stops recording at the
     * configured maximum.
     */
    private var videoTickerJob: Job? = null
    /**
     * Written on the IO dispatcher by the recording job and stopped from the main thread, so it is
     * volatile to make the latest recorder visible to both.
     */
    @Volatile
    private var audioRecord: AudioRecord? = null
    /**
     * Creation time of the active draft. It stays null until the first save or restore and is
     * reused on later saves so the draft keeps its original time.
     */
    private var draftCreatedAt: Long? = null
    /**
     * Id of the draft this session writes to. It is null until the first save or restore, and it
     * also names the sandbox folder for new photo files.
     */
    private var activeDraftIdIfAny: String? = null
    /**
     * Gson JSON of the last saved draft after stripForFingerprint. hasUnsavedChanges compares it
     * with the current state; null means nothing has been saved in this session.
     */
    private var lastPersistedNormalizedJson: String? = null
    /**
     * The delayed stop launched by stopRecording. Starting a new recording or stopping at once
     * cancels it so that it cannot end the next session.
     */
    private var stopRecordingTailJob: Job? = null
    /** 最近一次收到 ASR 识别结果的时间（毫秒） */
    @Volatile
    internal var lastAsrUpdateMs: Long = 0L
    /**
     * Waits for the ASR stream to go quiet after stop, merges partial text, and then disconnects.
     * Voice-complete actions join it before moving on.
     */
    private var asrFinalizeJob: Job? = null
    /**
     * Debounce job for POI keyword search. Each new keystroke cancels the pending search.
     */
    private var poiPickerSearchJob: Job? = null
    /**
     * Volatile because it is written both from coroutines and from UI calls.
     */
    @Volatile
    private var shouldAutoSelectNearestPoi: Boolean = false
    /**
     * Pending topic suggestion search. A new query cancels it so that stale results never
     * overwrite newer ones.
     */
    private var topicSuggestJob: Job? = null
    /**
     * Pending mention candidate search, cancelled and replaced the same way as the topic job.
     */
    private var mentionSuggestJob: Job? = null
    /**
     * The cover-then-video upload for a video picked in the preview. It is compared by identity in
     * its own finally block so that only the current job clears the field.
     */
    private var previewVideoUploadJob: Job? = null
    /**
     * Cover extraction for a captured or picked video. Its result is discarded if the selected
     * video changed meanwhile.
     */
    private var videoCoverExtractJob: Job? = null
    /** 已发起 publish 配置加载；失败后复位以允许重试 */
    private var hasLoadedPublishConfig = false
    /**
     * A close callback that the exit dialog runs on save or discard. It is consumed and nulled
     * before it is invoked so that it runs at most once.
     */
    private var pendingCloseAction: (() -> Unit)? = null
    private val gson = Gson()
    /**
     * One upload job per media item id. scheduleUpload checks this map to avoid duplicate uploads,
     * and handleUploadResult removes the entry when the job ends.
     */
    private val uploadJobs = mutableMapOf<UUID, Job>()
    /** 非编辑模式下由 [entryTopicsJson] 解析出的话题，供合并使用 */
    private var entryTopicsForMerge: List<String> = emptyList()
    /** 传入的活动 id（trim 后，空白为 null） */
    val initialOnlineActivityId: String? = onlineActivityId?.trim()?.takeIf { it.isNotBlank() }
    /**
     * Order matters here: entry topics are parsed before anything can enter the preview, the
     * publish config request starts, edit mode loads its detail, and then the ASR collectors and
     * the profile load start in parallel.
     */
    init {
        if (editSignalId.isNullOrBlank()) {
            entryTopicsForMerge = parseEntryTopicsJson(entryTopicsJson)
        }
        // Starts the video limit config request early so that duration checks use the server
        // values once they arrive.
        loadPublishConfig()
        if (!editSignalId.isNullOrBlank()) {
            loadForEdit()
        }
        viewModelScope.launch {
            // Each ASR message replaces speechText with the full text carried by that message, so
            // the server is expected to send the whole running transcript rather than deltas.
            asrWebSocketClient.messages.collect { raw ->
                val trimmed = raw.payload?.text.orEmpty().trim()
                // Messages prefixed AUDIO: or USAGE: are side-channel payloads rather than
                // transcript text, and are dropped before they can overwrite speechText.
                if (trimmed.startsWith("AUDIO:") || trimmed.startsWith("USAGE:")) {
                    return@collect
                }
                // Stamps the arrival time that awaitAsrDrain uses to decide when the stream has
                // gone quiet.
                lastAsrUpdateMs = System.currentTimeMillis()
                // A blank transcript also clears questionBodyText. A non-blank one leaves it as it
                // was.
                _uiState.update { s ->
                    s.copy(
                        speechText = trimmed,
                        questionBodyText = if (trimmed.isBlank()) "" else s.questionBodyText
                    )
                }
            }
        }
        viewModelScope.launch {
            // Socket errors only matter during an active recording. They stop reading and the
            // microphone, drop any pending stop or finalize, and show the message cut to 120
            // characters, but they leave the socket to the client.
            asrWebSocketClient.errors.collect { msg ->
                if (_uiState.value.isRecording) {
                    stopRecordingJobOnly()
                    closeAudioRecordOnly()
                    stopRecordingTailJob?.cancel(); stopRecordingTailJob = null
                    asrFinalizeJob?.cancel(); asrFinalizeJob = null
                    _uiState.update {
                        it.copy(
                            isRecording = false,
                            isStoppingRecording = false,
                            error = "调整信号失败：${msg.message.orEmpty().trim().take(120)}"
                        )
                    }
                }
            }
        }
        viewModelScope.launch {
            // Loads the profile in parallel so the preview can show the publisher's name and
            // avatar. loadForEdit refreshes it again after it replaces the whole state.
            refreshPublisherProfileForPreview()
        }
    }
    // 匹配正文中的 #话题，分组 1 为话题内容
    private val hashtagBodyRegex = Regex(
        """#([^\s#]{2,24}?)(?=(?:[\s.,!?…：:；;、，。（）()\[\]【】]|$)|[#＃])"""
    )
    /**
     * Runs at most once at a time. A failure resets the flag, so a later call can retry.
     */
    private fun loadPublishConfig() {
        if (hasLoadedPublishConfig) return
        // The flag is set before the launch so that a second call made while the request is in
        // flight returns at once instead of starting another request.
        hasLoadedPublishConfig = true
        viewModelScope.launch {
            // On success the normalized config is stored in publishVideoConfig, which supplies the
            // maximum video duration checked by the video methods.
            runCatching { signalDetailApi.getPublishConfig().normalized() }
                .onSuccess { cfg -> _uiState.value = _uiState.value.copy(publishVideoConfig = cfg) }
                .onFailure { hasLoadedPublishConfig = false }
        }
    }
    companion object {
        /** Topics handed in by the route as a JSON string array; anything else gives no topics. */
        internal fun parseEntryTopicsJson(raw: String?): List<String> =
            runCatching { Gson().fromJson(raw.orEmpty(), Array<String>::class.java)?.toList() }.getOrNull().orEmpty()
                .map { it.trim().removePrefix("#") }.filter { it.isNotEmpty() }.distinct()

        /** Route topics first, then the polished ones, without repeats. */
        internal fun mergePolishWithEntryTopics(polish: List<String>, entry: List<String>): List<String> =
            (entry + polish).map { it.trim() }.filter { it.isNotEmpty() }.distinct()

        /**
         * Maximum number of circles a signal can sync to. toggleSignalCirclePick enforces it.
         */
        const val MAX_LINKED_CIRCLES = 3
        /**
         * Upper bound on tags kept by extraction and sanitizing. Later tags are dropped rather
         * than rejected.
         */
        const val MAX_PUBLISH_TAGS = 10
        /**
         * Photo cap shared by the capture, album pick, edit load, draft restore and publish
         * checks.
         */
        const val MAX_SIGNAL_PHOTOS = 18
        /**
         * Declared cap for topic search suggestions. The topic search call itself asks for 20.
         */
        const val MAX_TOPIC_SEARCH_SUGGESTIONS = 10
        /**
         * Radius in meters for the nearby search used when the default nearest POI is chosen.
         */
        private const val POI_AROUND_MAX_RADIUS_METERS = 50000
    /**
     * Queries containing any of these words, or road codes such as an S, G or X followed by
     * digits, are searched nationwide instead of within the current city. See
     * shouldUseNationwidePoiTextSearch.
     */
    private val nationwidePoiQueryHint =
        Regex(
            "(国道|省道|高速|省离|绕城|互通|车站|货运|服务区|收费站|界碑|村委|街道办|乡政府|镇政府|大厦|" +
                "工业区|开发区|高速收费站|市场|广场|超市|医院|商场|宾馆|快捷酒店|公园|景区|风景区|文化馆|体育馆|" +
                "菜场|农贸市场|修车厂|维修点|机场|寺|庙|雁江|东至多用|东至多用工业区|\\b(?:S|G|X)\\d+\\b)",
        )
        private const val POLISH_DESCRIPTION_TIMEOUT_MS = 60_000L
        private const val TAG = "SignalPublishVM"
    /**
     * Delay in ms between the last keystroke and the POI keyword search.
     */
    private const val POI_PICKER_SEARCH_DEBOUNCE_MS = 280L
    }

    // Loads the publisher's profile; on success stores the first non-blank name, member id and avatar in the UI state.
    private suspend fun refreshPublisherProfileForPreview() {
        // A failed profile request leaves the state untouched, and a missing dto does the same.
        runCatching { profileRepository.getUserInfo() }
            .getOrNull()
            ?.let { dto ->
                val nick =
                    dto.nickname?.trim()?.takeIf { it.isNotEmpty() }
                        ?: dto.nickName?.trim()?.takeIf { it.isNotEmpty() }
                        ?: dto.userName?.trim()?.takeIf { it.isNotEmpty() }
                        ?: ""
                // Uses the first non-blank of the five avatar fields. If all are blank, the avatar
                // URL becomes null.
                val av =
                    sequenceOf(dto.avatar, dto.logo, dto.headIcon, dto.headImg, dto.headUrl)
                        .firstNotNullOfOrNull { it?.trim()?.takeIf { s -> s.isNotEmpty() } }
                // Only the three publisher fields change, so this can run at any time without
                // disturbing edits in progress.
                _uiState.value = _uiState.value.copy(publisherDisplayName = nick, publisherMemberId = dto.memberId?.trim().orEmpty(), publisherAvatarHttpUrl = av)
            }
    }

    /** Loads an existing signal into the preview so it can be edited. */
    private fun loadForEdit() {
        // A blank id after trimming means there is nothing to load.
        val sid = editSignalId?.trim().orEmpty()
        if (sid.isEmpty()) {
            return
        }
        viewModelScope.launch {
            try {
                // Any exception from here down is caught below and turned into an error message,
                // while the preview keeps the initial edit state.
                val detail = signalDetailApi.getDetail(sid)
                // A signal the user deleted cannot be edited, so loading stops with an error and
                // the rest of the detail is ignored.
                if (detail.status == "USER_DELETED") {
                    _uiState.value = _uiState.value.copy(
                        isLoadingEditDetail = false,
                        error = "该动态已删除",
                    )
                    return@launch
                }
                // A coordinate of exactly (0, 0) is treated as having no location, so neither city
                // lookup nor POI resolution runs for it.
                val location = if (detail.lat == 0.0 && detail.lng == 0.0) {
                    null
                } else {
                    Location("signal_detail").apply {
                        latitude = detail.lat
                        longitude = detail.lng
                    }
                }
                val videoUrl = detail.videoUrl?.trim().orEmpty()
                // MediaUrlUtils decides from the URL and the media type whether the signal should
                // be shown as a video.
                val treatAsVideo = MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)
                // Direct HTTP sources are playable as is; anything else is resolved through the gateway.
                val resolvedVideoUrl: String? = when {
                    // Only the branches that treat the signal as video with a non-blank URL
                    // produce a play URL. A gateway failure yields null instead of an error.
                    treatAsVideo && videoUrl.isNotBlank() && MediaUrlUtils.isDirectHttpVideoSource(videoUrl) -> videoUrl
                    treatAsVideo && videoUrl.isNotBlank() ->
                        runCatching { apiGateway.resolveVideoPlayUrl(videoUrl) }.getOrNull()
                    else -> null
                }

                // At most 18 images are kept.
                val mediaUrls = detail.mediaUrls
                // Example: 20 remote images keep the first 18, and the truncated flag below makes
                // the preview show a notice.
                val previewUrls = mediaUrls.take(MAX_SIGNAL_PHOTOS)
                val truncated = mediaUrls.size > MAX_SIGNAL_PHOTOS
                // An edited signal keeps its own place, so no nearest POI is picked automatically.
                shouldAutoSelectNearestPoi = false

                // Circles come from the first source that has data: circle summaries, then the
                // managed group id list, then the single legacy group id.
                val circlePicks = buildList {
                    // Summaries without a managed group id are dropped. A blank group name falls
                    // back to the id, so the later enrichment step can spot it.
                    val summaries = (detail.circleSummaries ?: emptyList())
                        .filter { it.managedGroupId.isNotBlank() }
                    if (summaries.isNotEmpty()) {
                        for (dto in summaries) {
                            add(
                                SignalCirclePick(
                                    dto.managedGroupId,
                                    dto.groupName.ifBlank { dto.managedGroupId },
                                    dto.faceUrl,
                                )
                            )
                        }
                    } else {
                        // Ids are trimmed, and blank ones are dropped before the circle picks are
                        // built.
                        val ids = (detail.managedGroupIds ?: emptyList())
                            .mapNotNull { id -> id.trim().takeIf { it.isNotEmpty() } }
                        if (ids.isNotEmpty()) {
                            // Name and face are read once here, but the loop below only uses them
                            // when a single id is present.
                            val name = detail.groupName?.trim()?.takeIf { it.isNotEmpty() }
                            val face = detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
                            // Group name and face only belong to the circle when there is exactly one.
                            for (id in ids) {
                                add(
                                    SignalCirclePick(
                                        id,
                                        if (ids.size == 1 && name != null) name else id,
                                        if (ids.size == 1) face else null,
                                    )
                                )
                            }
                        } else {
                            // Last fallback: one circle built from the legacy group id, named by
                            // the group name or else by the id itself.
                            detail.groupId?.trim()?.takeIf { it.isNotEmpty() }?.let { groupId ->
                                val name = detail.groupName?.trim()?.takeIf { it.isNotEmpty() } ?: groupId
                                val face = detail.groupFaceUrl?.trim()?.takeIf { it.isNotEmpty() }
                                add(SignalCirclePick(groupId, name, face))
                            }
                        }
                    }
                }

                // These are copied out because the assignment below replaces the whole state, and
                // the profile may already have loaded.
                val publisherDisplayName = _uiState.value.publisherDisplayName
                val publisherMemberId = _uiState.value.publisherMemberId
                val publisherAvatarHttpUrl = _uiState.value.publisherAvatarHttpUrl
                // Tags stored apart from the content are appended as #tag when the text does not
                // already contain them, so the editor shows the tags inside the body.
                val description = embedTagsIntoDescriptionIfMissing(
                    detail.content ?: "",
                    detail.tags ?: emptyList(),
                )

                // The city label comes from reverse geocoding the saved point. Any failure or
                // empty region yields an empty label.
                val cityName = if (location == null) {
                    ""
                } else {
                    // runCatching keeps a failed map lookup from aborting the whole edit load.
                    val reverse = runCatching {
                        MapManager.reverseGeocode(location.latitude, location.longitude)
                    }.getOrNull()
                    formatDisplayCityName(reverse)
                }

                // The POI is only resolved to a coordinate when it names the reverse-geocoded city.
                val trimmedPoiName = detail.poiName.trim()
                // Example: with poiName "成都市" and the resolved city "成都市", the city centre is
                // looked up; a specific place name such as a shop skips the lookup and gives null.
                val poiCoordinate = if (location != null &&
                    trimmedPoiName.isNotEmpty() &&
                    cityName.isNotEmpty() &&
                    trimmedPoiName.equals(cityName, ignoreCase = true)
                ) {
                    runCatching {
                        MapManager.resolvePlaceToCoordinate(trimmedPoiName, trimmedPoiName)
                    }.getOrNull()
                } else {
                    null
                }

                // The state is rebuilt rather than copied, so any field not listed here returns to
                // its default.
                _uiState.value = SignalPublishUiState(
                    phase = PublishPhase.Preview,
                    isEditMode = true,
                    isLoadingEditDetail = false,
                    mediaItems = buildMediaItemsFromRemoteUrls(sid, previewUrls),
                    mediaUrls = previewUrls,
                    editHttpPreviewUrls = previewUrls,
                    editHttpPreviewVideoUrl = if (treatAsVideo && videoUrl.isNotBlank()) videoUrl else null,
                    previewVideoPlayUrl = resolvedVideoUrl,
                    editTreatAsVideo = treatAsVideo,
                    editedDescription = description,
                    tagDraft = "",
                    editedTags = sanitizeTagsForPublish(extractOrderedUniqueTagsFromDescription(description)),
                    descriptionError = false,
                    editCreatedAt = detail.createdAt,
                    editedPoiName = detail.poiName,
                    matchedPoiId = detail.poiId?.takeIf { it.isNotBlank() },
                    visibility = normalizeVisibilityForApi(detail.visibility.ifBlank { "public" }),
                    error = if (truncated) "图片超过18张，已保留前18张" else null,
                    location = location,
                    currentCityLabel = cityName,
                    cityResolvedCoordinate = poiCoordinate,
                    selectedCircles = circlePicks,
                    linkedRefs = detail.linked ?: emptyList(),
                    selectedMentions = detail.mentionAt ?: emptyList(),
                    publisherDisplayName = publisherDisplayName,
                    publisherMemberId = publisherMemberId,
                    publisherAvatarHttpUrl = publisherAvatarHttpUrl,
                )

                // A pick whose name is still its id needs the name from the IM groups.
                if (circlePicks.any { it.groupName == it.managedGroupId }) {
                    // Runs as its own coroutine, so the preview shows ids first and the names
                    // replace them when the group list arrives.
                    enrichSelectedCircleNamesFromImGroups()
                }
                // Called again after the full state replacement in case the profile from init
                // arrived before it and was overwritten.
                refreshPublisherProfileForPreview()
            } catch (e: Exception) {
                FileLog.e("SignalPublishVM", "loadForEdit failed", e)
                // HTTP errors are turned into a message through senseNetSignalDeletedEditMessage.
                // Other exceptions use their own message, or the fallback text.
                val message = if (e is HttpException) {
                    e.senseNetSignalDeletedEditMessage("加载失败")
                } else {
                    e.message ?: "加载失败"
                }
                // The initial edit state stays in place, so the preview shows empty content with
                // the error.
                _uiState.value = _uiState.value.copy(
                    isLoadingEditDetail = false,
                    error = message,
                )
            }
        }
    }

  private var amapTipSearchJob: Job? = null

  /**
   * A call made while a lookup is in progress returns at once.
   */
  fun fetchLocation() {
    if (_uiState.value.isLocating) return
    viewModelScope.launch {
      _uiState.value = _uiState.value.copy(isLocating = true)
      try {
        // resolveCurrentLocation can return null without throwing, which stores a null location
        // just as the failure path does.
        val location = resolveCurrentLocation()
        _uiState.value = _uiState.value.copy(location = location, isLocating = false)
        // Only a new signal in the preview gets the default city and POI. Other phases and edit
        // mode only record the location.
        if (_uiState.value.phase == PublishPhase.Preview && !_uiState.value.isEditMode) {
          applyDefaultCityLocationDisplay()
        }
      } catch (e: Exception) {
        FileLog.e("SignalPublishVM", "fetchLocation failed", e)
        // The location is cleared so that the default display below takes its no-location branch.
        _uiState.value = _uiState.value.copy(location = null, isLocating = false)
        // Fall back to the default city display when no location could be resolved.
        if (_uiState.value.phase == PublishPhase.Preview && !_uiState.value.isEditMode) {
          applyDefaultCityLocationDisplay()
        }
      }
    }
  }

  /**
   * Starts a voice session: it cancels a pending delayed stop, finishes any running recording,
   * tears down a leftover finalize, and then opens the ASR socket and streams microphone PCM to
   * it.
   */
  fun startRecording() {
    stopRecordingTailJob?.cancel()
    stopRecordingTailJob = null
    // performStopRecording clears isRecording, so the next check only returns early if the stop
    // did not take effect.
    if (_uiState.value.isRecording) {
      performStopRecording()
    }
    if (_uiState.value.isRecording) return
    // A finalize job that is cancelled skips its own disconnect, as its comment explains, so this
    // method closes the socket itself before connecting again.
    asrFinalizeJob?.let { it.cancel(); asrWebSocketClient.disconnect() }
    asrFinalizeJob = null
    _uiState.value = _uiState.value.copy(isFinalizingAsr = false)
    FileLog.e("SignalPublishVM", "startRecording: connecting ASR WebSocket")
    // The flag is set before the socket opens so that stop or cancel calls made during the
    // connection wait are honoured by the read loop.
    _uiState.value = _uiState.value.copy(isRecording = true)
    // 16 kHz mono 16-bit PCM. The buffer size is the platform minimum for that format and is
    // reused for every read.
    val sampleRate = 16000
    val bufferSize = AudioRecord.getMinBufferSize(
      sampleRate,
      AudioFormat.CHANNEL_IN_MONO,
      AudioFormat.ENCODING_PCM_16BIT,
    )
    // Audio capture and socket writes block, so they run on the IO dispatcher.
    recordingJob = viewModelScope.launch(Dispatchers.IO) {
      asrWebSocketClient.connect()
      // If the socket does not open within 5 s, recording is switched off with an error, and no
      // recorder is created.
      if (!asrWebSocketClient.awaitOpen(5000L)) {
        FileLog.e("SignalPublishVM", "startRecording: ASR WebSocket failed to open")
        _uiState.value = _uiState.value.copy(isRecording = false, error = "语音识别连接失败")
        return@launch
      }
      // The start message goes out before any audio frames are sent.
      asrWebSocketClient.sendStart()
      val record = AudioRecord(
        MediaRecorder.AudioSource.MIC,
        sampleRate,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        bufferSize,
      )
      // Published so that stop calls from the main thread can stop this recorder while the read
      // loop is blocked.
      audioRecord = record
      try {
        record.startRecording()
        val buffer = ByteArray(bufferSize)
        // Stream PCM frames to the ASR socket until recording is stopped or the job is cancelled.
        while (isActive && _uiState.value.isRecording) {
          val read = record.read(buffer, 0, bufferSize)
          if (read > 0) {
            // Only the bytes actually read are sent. The copy is needed because the buffer is
            // overwritten by the next read.
            asrWebSocketClient.sendAudioFrame(buffer.copyOf(read))
          }
        }
      } finally {
        // The job that reads the recorder is the one that frees it.
        runCatching { record.stop() }
        record.release()
        // The shared field is cleared only when it still points to this recorder, so a newer
        // session's recorder is left alone.
        if (audioRecord === record) audioRecord = null
      }
    }
  }

  /**
   * Stops one second after the request so that speech still arriving is captured. A repeat call
   * restarts the one-second wait.
   */
  fun stopRecording() {
    if (!_uiState.value.isRecording) return
    stopRecordingTailJob?.cancel()
    stopRecordingTailJob = viewModelScope.launch {
      delay(1000L)
      performStopRecording()
    }
  }

  /**
   * Stops without the one-second tail. The voice-complete actions use it before they wait for
   * finalizing.
   */
  fun stopRecordingImmediately() {
    stopRecordingTailJob?.cancel()
    stopRecordingTailJob = null
    if (_uiState.value.isRecording) {
      performStopRecording()
    }
  }

  /**
   * Stops the read loop and the microphone, sends the ASR stop message, and then starts a finalize
   * job that waits for late results before merging and disconnecting.
   */
  private fun performStopRecording() {
    if (!_uiState.value.isRecording) return
    FileLog.e("SignalPublishVM", "performStopRecording: speechText=${_uiState.value.speechText}")
    // Clearing the flag first makes the read loop's condition false, so it exits even if
    // cancellation arrives late.
    _uiState.value = _uiState.value.copy(isRecording = false)
    recordingJob?.cancel()
    recordingJob = null
    runCatching { audioRecord?.stop() }
    // sendStop goes out while the socket is still open so the server can flush its final results,
    // which awaitAsrDrain then waits for.
    asrWebSocketClient.sendStop()
    asrFinalizeJob?.cancel()
    // Any earlier finalize is cancelled, so only the newest stop merges and disconnects.
    asrFinalizeJob = viewModelScope.launch {
      try {
        _uiState.value = _uiState.value.copy(isFinalizingAsr = true)
        awaitAsrDrain()
      } finally {
        // Merging runs only when the drain finished or threw, not when the job was cancelled
        // (startRecording cancels it). Disconnect follows the same rule, since whoever cancels
        // closes the socket itself; clearing the flag always runs.
        if (isActive) {
          mergePartialToSpeech()
          asrWebSocketClient.disconnect()
        }
        _uiState.value = _uiState.value.copy(isFinalizingAsr = false)
      }
    }
  }

    // Waits up to 2 s for the ASR stream to go quiet, then folds any pending partial text into the speech text.
    private suspend fun awaitAsrDrain(): Unit {
        // Hard limit of 2 s. When it passes, any partial text is merged anyway.
        val overallDeadline = System.currentTimeMillis() + 2_000L
        while (System.currentTimeMillis() < overallDeadline) {
            val now = System.currentTimeMillis()
            val state = _uiState.value
            // Measured from the last transcript message. If no message ever arrived,
            // lastAsrUpdateMs is 0 and the quiet time is huge.
            val quietForMs = now - lastAsrUpdateMs
            val hasPartial = state.partialText.isNotBlank()

            // Example: with no partial text and 250 ms since the last message, the drain ends at
            // once. With partial text, it needs 450 ms of quiet before the partial text is merged.
            if (!hasPartial && quietForMs >= 200L) return
            if (hasPartial && quietForMs >= 450L) {
                mergePartialToSpeech()
                return
            }
            // Polls every 50 ms, so the quiet checks react within about one poll interval.
            delay(50L)
        }
        mergePartialToSpeech()
    }

    /**
     * Appends pending partial text to the committed speech text and clears it. Example: speech
     * "hello" with partial "world" gives "hello world", and a blank speech gives just "world".
     */
    private fun mergePartialToSpeech() {
        val state = _uiState.value
        val partial = state.partialText.trim()
        // With no partial text there is nothing to merge, and the state is left unchanged.
        if (partial.isBlank()) return
        val speech = state.speechText.trim()
        val merged = if (speech.isBlank()) partial else "$speech $partial"
        _uiState.value = state.copy(speechText = merged, partialText = "")
    }

    /** Ends the PCM read loop without touching the ASR socket. */
    private fun stopRecordingJobOnly() {
        recordingJob?.cancel()
        recordingJob = null
    }

    /** Stops the microphone; the recording job frees it. */
    private fun closeAudioRecordOnly() {
        runCatching { audioRecord?.stop() }
    }

    /**
     * Full teardown of a voice session, used when leaving the voice phase, restoring a draft or
     * closing. It cancels every ASR-related job, stops the microphone, clears the flags and closes
     * the socket.
     */
    private fun abortAsrSession() {
        stopRecordingTailJob?.cancel()
        stopRecordingTailJob = null
        asrFinalizeJob?.cancel()
        asrFinalizeJob = null
        recordingJob?.cancel()
        recordingJob = null
        // If stop throws, the flag reset and disconnect below still run. The recording job frees
        // the recorder.
        runCatching { audioRecord?.stop() }
        // Partial and speech text are kept here. cancelRecording and reRecordVoice are the methods
        // that clear them.
        _uiState.value = _uiState.value.copy(
            isRecording = false,
            isFinalizingAsr = false,
        )
        asrWebSocketClient.disconnect()
    }

    /**
     * Whether releasing the record button would cancel the recording rather than keep it.
     */
    fun updateCancelArmed(value: Boolean) {
        _uiState.value = _uiState.value.copy(isRecordCancelArmed = value)
    }

    /**
     * Cancels a recording without merging anything. Pending partial text is dropped, but speech
     * text already committed stays.
     */
    fun cancelRecording() {
        stopRecordingTailJob?.cancel()
        stopRecordingTailJob = null
        asrFinalizeJob?.cancel()
        asrFinalizeJob = null
        recordingJob?.cancel()
        recordingJob = null
        runCatching { audioRecord?.stop() }
        // Drop the pending partial text and reset the recording flags.
        _uiState.value = _uiState.value.copy(
            isRecording = false,
            isRecordCancelArmed = false,
            isFinalizingAsr = false,
            partialText = "",
        )
        // Stop any active ASR session.
        asrWebSocketClient.disconnect()
    }

    /**
     * Manual edits to the transcript replace speech text and discard any partial text, so a later
     * merge cannot append stale words.
     */
    fun updateVoiceTranscript(text: String) {
        _uiState.value = _uiState.value.copy(speechText = text, partialText = "")
    }

    /**
     * Aborts the session first so that no late ASR message can refill the fields cleared after it.
     */
    fun reRecordVoice() {
        abortAsrSession()
        _uiState.value = _uiState.value.copy(
            speechText = "",
            partialText = "",
            feedback = null,
        )
    }

    /**
     * Photos plus one for a video. This is the media count sent with capture analytics events.
     */
    private fun signalMediaCaptureCount(): Int {
        val state = _uiState.value
        return state.capturedPhotoUris.size + if (state.capturedVideoUri != null) 1 else 0
    }

    /**
     * Counts captured photo URIs and media items not marked Cancelled. SignalPublishPhotoLimits
     * turns the two counts into the occupied slot number.
     */
    fun occupiedSignalPhotoSlots(): Int {
        val state = _uiState.value
        val generatingCount = state.mediaItems.count {
            it.status != PublishMediaItem.Status.Cancelled
        }
        return SignalPublishPhotoLimits.occupiedSlots(
            capturedPhotoUriCount = state.capturedPhotoUris.size,
            mediaItemCountExcludingCancelled = generatingCount,
        )
    }

    /**
     * Free photo slots as computed by SignalPublishPhotoLimits from the occupied count.
     */
    fun remainingSignalPhotoSlots(): Int = SignalPublishPhotoLimits.remainingSlots(
        occupiedCount = occupiedSignalPhotoSlots(),
    )

    /**
     * Shows the shared over-limit text as transient feedback.
     */
    fun notifyPhotoLimitReached() {
        _uiState.value = _uiState.value.copy(
            feedback = SignalPublishPhotoLimits.overLimitMessage(),
        )
    }

    /**
     * A photo is refused once a video is present or all slots are taken. Otherwise its URI is
     * added at once, and its bytes are then copied to the sandbox and uploaded in the background.
     */
    fun onPhotoCaptured(uri: Uri, captureType: String = "camera_photo") {
        val state = _uiState.value
        // Photos and a video cannot be mixed, so a photo is silently ignored while a video is
        // held.
        if (state.capturedVideoUri != null) return
        if (occupiedSignalPhotoSlots() >= MAX_SIGNAL_PHOTOS) {
            notifyPhotoLimitReached()
            return
        }
        // The URI is added before the file copy so that the UI shows the photo at once.
        _uiState.value = state.copy(
            capturedPhotoUris = state.capturedPhotoUris + uri,
            feedback = null,
        )
        SensorsAnalyticsManager.trackMediaCaptureAction(
            captureType = captureType,
            publishType = "signal",
            mediaCount = signalMediaCaptureCount(),
        )
        val ctx = appContext ?: return
        viewModelScope.launch {
            // If the copy fails or the file is empty, the URI stays but no media item or upload is
            // created.
            val item = persistNewMediaItemFromUri(ctx, uri) ?: return@launch
            scheduleUpload(item)
        }
    }

    /**
     * Accepts at most the free slot count. Example: 3 free slots and 5 picks accept the first 3
     * and show the over-limit feedback.
     */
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
        // The extra take(18) also caps the list if the URIs already held exceed the photo limit.
        val mergedUris = (state.capturedPhotoUris + acceptedUris).take(MAX_SIGNAL_PHOTOS)
        val rejectedAny = uris.size > remaining
        _uiState.value = state.copy(
            capturedPhotoUris = mergedUris,
            feedback = if (rejectedAny) SignalPublishPhotoLimits.overLimitMessage() else null,
        )
        SensorsAnalyticsManager.trackMediaCaptureAction(
            captureType = "album_photo",
            publishType = "signal",
            mediaCount = signalMediaCaptureCount(),
        )
        val ctx = appContext ?: return
        viewModelScope.launch {
            for (uri in acceptedUris) {
                // The byte copy runs on IO, and uploads are scheduled one item at a time in pick
                // order.
                val item = withContext(Dispatchers.IO) { persistNewMediaItemFromUri(ctx, uri) } ?: continue
                scheduleUpload(item)
            }
        }
    }

    private fun cancelVideoCoverExtractJob() {
        videoCoverExtractJob?.cancel()
        videoCoverExtractJob = null
    }

    /**
     * Uses the server-configured maximum, which is the default config until loadPublishConfig
     * succeeds.
     */
    private fun isPickedVideoOverDurationLimit(context: Context, uri: Uri): Boolean =
        isPickedVideoOverMaxDuration(
            context = context,
            uri = uri,
            maxSeconds = _uiState.value.publishVideoConfig.maxVideoDurationSeconds,
        )

    private fun videoDurationLimitError(): String = signalPublishVideoDurationLimitMessage(
        maxSeconds = _uiState.value.publishVideoConfig.maxVideoDurationSeconds,
    )

    /**
     * Returns the message to show, or null when the video is acceptable. Only the duration is
     * checked at present.
     */
    internal fun rejectPickedVideoIfOverLimits(context: Context, uri: Uri): String? {
        if (isPickedVideoOverDurationLimit(context, uri)) {
            return videoDurationLimitError()
        }
        return null
    }

    /**
     * 相册选取视频：已有照片或视频、或超出限制时给出提示；否则存入 [capturedVideoUri] 并在后台抽取封面。
     */
    fun setCapturedVideoFromAlbum(context: Context, uri: Uri) {
        // Album videos are refused when photos or another video are already present, with a hint
        // instead of an error.
        val cur = _uiState.value
        if (cur.capturedPhotoUris.isNotEmpty()) {
            _uiState.value = cur.copy(publishMediaHint = "已有照片，无法选择视频")
            return
        }
        if (cur.capturedVideoUri != null) {
            _uiState.value = cur.copy(publishMediaHint = "已有视频")
            return
        }
        rejectPickedVideoIfOverLimits(context, uri)?.let { msg ->
            _uiState.value = cur.copy(publishMediaHint = msg)
            return
        }
        // Any cover still being made for an earlier video is cancelled before the new one starts.
        cancelVideoCoverExtractJob()
        // The application context is captured for the background job so that it does not hold on
        // to the caller's context.
        val app = context.applicationContext
        _uiState.value = cur.copy(
            capturedVideoUri = uri,
            capturedVideoCoverUri = null,
            publishMediaHint = null
        )
        SensorsAnalyticsManager.trackMediaCaptureAction("album_video", "signal", signalMediaCaptureCount())
        // The URI is kept as text to check later that the same video is still selected.
        val key = uri.toString()
        videoCoverExtractJob = viewModelScope.launch {
            val cover = withContext(Dispatchers.IO) {
                extractVideoCover(app, uri)
            }
            // A cancelled job leaves the state alone even if the extraction itself finished.
            if (!isActive) return@launch
            val still = _uiState.value
            // The selected video may have changed while the cover was being extracted.
            if (still.capturedVideoUri?.toString() != key) return@launch
            _uiState.value = still.copy(capturedVideoCoverUri = cover)
        }
    }

    /**
     * Removes the photo at index. The matching media item, and its upload, is removed only when
     * the two lists have the same length and so line up by index.
     */
    fun removeCapturedPhotoAt(index: Int) {
        val cur = _uiState.value
        val list = cur.capturedPhotoUris.toMutableList()
        if (index !in list.indices) return
        list.removeAt(index)
        // The upload job of the media item at the same index is cancelled and dropped from the
        // map.
        cur.mediaItems.getOrNull(index)?.id?.let { id -> uploadJobs.remove(id)?.cancel() }
        val newMedia = if (cur.mediaItems.size == cur.capturedPhotoUris.size) {
            val ml = cur.mediaItems.toMutableList()
            ml.removeAt(index)
            ml
        } else {
            cur.mediaItems
        }
        _uiState.value = cur.copy(
            capturedPhotoUris = list,
            mediaItems = newMedia
        )
        // mediaUrls is rebuilt from the remaining ready items.
        recomputeMediaUrlsDerivedField()
    }

    /**
     * 调整预览相册中本机照片顺序；已有视频时不调整。
     */
    fun reorderCapturedPhoto(from: Int, to: Int) {
        // Runs inside update, so the move is atomic with respect to concurrent upload results.
        // Example: [A, B, C] moved from 0 to 5 clamps the target to 2 and gives [B, C, A].
        _uiState.update { s ->
            if (s.capturedVideoUri != null) return@update s
            val photos = s.capturedPhotoUris
            if (from !in photos.indices || photos.isEmpty()) return@update s
            val dest = to.coerceIn(0, photos.lastIndex)
            if (from == dest) return@update s
            val newPhotos = photos.toMutableList().also { it.add(dest, it.removeAt(from)) }
            // Media items are moved too, but only when they line up one-to-one with the photo
            // URIs.
            val newMedia = if (s.mediaItems.size == photos.size) {
                s.mediaItems.toMutableList().also { it.add(dest, it.removeAt(from)) }
            } else {
                s.mediaItems
            }
            s.copy(
                capturedPhotoUris = newPhotos,
                mediaItems = newMedia
            )
        }
    }

    /**
     * 本机录像完成后的视频 URI：超出限制时给出提示；否则存入 [capturedVideoUri] 并在后台抽取封面。
     */
    fun setCapturedVideo(context: Context, uri: Uri) {
        // Unlike the album path, a recorded video does not check for existing photos or video.
        // Only the duration limit is enforced.
        rejectPickedVideoIfOverLimits(context, uri)?.let { msg ->
            _uiState.value = _uiState.value.copy(publishMediaHint = msg)
            return
        }
        cancelVideoCoverExtractJob()
        val app = context.applicationContext
        _uiState.value = _uiState.value.copy(
            capturedVideoUri = uri,
            capturedVideoCoverUri = null,
            publishMediaHint = null
        )
        SensorsAnalyticsManager.trackMediaCaptureAction("camera_video", "signal", signalMediaCaptureCount())
        val key = uri.toString()
        videoCoverExtractJob = viewModelScope.launch {
            val cover = withContext(Dispatchers.IO) {
                extractVideoCover(app, uri)
            }
            if (!isActive) return@launch
            val still = _uiState.value
            // The selected video may have changed while the cover was being extracted.
            if (still.capturedVideoUri?.toString() != key) return@launch
            _uiState.value = still.copy(capturedVideoCoverUri = cover)
        }
    }

    /**
     * Cancels cover extraction and clears both the video and its cover. Media items and uploads
     * are not touched.
     */
    fun removeVideo() {
        cancelVideoCoverExtractJob()
        _uiState.value = _uiState.value.copy(
            capturedVideoUri = null,
            capturedVideoCoverUri = null
        )
    }

    /**
     * 发布页多选「追加照片」：按剩余名额截取后在协程中追加，超出部分给出提示。
     */
    fun appendPreviewPhotos(context: Context, uris: List<Uri>) {
        // Used by the preview to add more photos. A video already present, picked or uploaded,
        // blocks it with a hint.
        if (uris.isEmpty()) return
        val cur = _uiState.value
        if (cur.previewMediaIsVideo || !cur.uploadedVideoUrl.isNullOrBlank()) {
            _uiState.value = cur.copy(
                publishMediaHint = "已有视频，请先删除后再添加图片"
            )
            return
        }
        // Example: 2 free slots and 4 picks keep the first 2, and the over-limit hint stays
        // visible after the append.
        val slots = remainingSignalPhotoSlots()
        if (slots == 0) {
            notifyPhotoLimitReached()
            return
        }
        val filtered = uris.take(slots)
        val skipped = uris.size > slots
        if (skipped) {
            _uiState.value = cur.copy(
                publishMediaHint = SignalPublishPhotoLimits.overLimitMessage()
            )
        }
        // The copy and the upload scheduling run in appendPhotoUris so that the caller is not
        // blocked.
        viewModelScope.launch { appendPhotoUris(filtered, context, skipped) }
    }

    /** Adds picked photos to the preview and uploads each; [skipped] keeps the over-limit hint. */
    private suspend fun appendPhotoUris(uris: List<Uri>, context: Context, skipped: Boolean) {
        // Adds the URIs and marks the pick as processing in one atomic update. The hint is cleared
        // unless some picks were skipped.
        _uiState.update {
            it.copy(
                capturedPhotoUris = it.capturedPhotoUris + uris,
                isProcessingPhotoPick = true,
                publishMediaHint = if (skipped) it.publishMediaHint else null,
            )
        }
        // Each photo is copied on IO and uploaded in turn. Photos that cannot be read are skipped,
        // but their URIs stay in the list.
        for (uri in uris) {
            val item = withContext(Dispatchers.IO) { persistNewMediaItemFromUri(context, uri) } ?: continue
            scheduleUpload(item)
        }
        _uiState.update { it.copy(isProcessingPhotoPick = false) }
    }

    /**
     * Writes the bytes as a JPEG file in the sandbox folder of the current draft, or the shared
     * draftless folder when there is none, and appends a Pending media item. It returns null on
     * any error.
     */
    private fun persistNewMediaItem(context: Context, data: ByteArray): PublishMediaItem? {
        return try {
            val folderId = activeDraftIdIfAny ?: SIGNAL_PUBLISH_DRAFTLESS_SANDBOX
            val dir = SignalPublishDraftMediaStorage.signalPublishSandboxDir(context, folderId)
            val itemId = UUID.randomUUID()
            // Each file gets a fresh random name, so repeated picks of the same image never
            // collide.
            val out = File(dir, "item_$itemId.jpg")
            out.outputStream().use { it.write(data) }
            // A write that leaves a missing or empty file counts as failure, so no item points at
            // unusable data.
            if (!out.isFile || out.length() <= 0L) {
                FileLog.e("SignalPublishVM", "persistNewMediaItem: write produced empty file path=${out.absolutePath}")
                return null
            }
            val uri = out.absolutePath
            val item = PublishMediaItem(
                localPath = uri,
                localDataBytes = data.size.toLong(),
                status = PublishMediaItem.Status.Pending,
                lastUpdatedAt = System.currentTimeMillis(),
            )
            // Appends atomically because several copies and uploads may update mediaItems at the
            // same time.
            _uiState.update {
                it.copy(mediaItems = it.mediaItems + item)
            }
            recomputeMediaUrlsDerivedField()
            item
        } catch (e: Exception) {
            FileLog.e("SignalPublishVM", "persistNewMediaItem failed: ${e.message}", e)
            null
        }
    }

    /**
     * Reads the whole stream into memory. An unreadable URI or zero bytes returns null without
     * creating a file.
     */
    internal fun persistNewMediaItemFromUri(context: Context, uri: Uri): PublishMediaItem? {
        val data = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            ?: return null
        if (data.isEmpty()) return null
        return persistNewMediaItem(context, data)
    }

    /**
     * Starts at most one upload per item id. The item is reset to Pending without an error, and
     * the job records Completed, Failed or Cancelled through handleUploadResult.
     */
    internal fun scheduleUpload(item: PublishMediaItem) {
        if (uploadJobs.containsKey(item.id)) return

        updateMediaItem(item.id) {
            it.copy(
                status = PublishMediaItem.Status.Pending,
                error = null,
            )
        }

        val itemId = item.id
        val path = item.localPath
        // 优先用记录的字节数，否则取本地文件大小
        val totalBytes = item.localDataBytes?.takeIf { it > 0 }
            ?: File(path).takeIf { it.isFile }?.length()?.takeIf { it > 0 }
            ?: 0L

        // runCatching also catches the cancellation thrown when the job is cancelled, so
        // handleUploadResult still runs and marks the item Cancelled.
        val job = viewModelScope.launch {
            val result: Result<String> = runCatching {
                // viewModelScope starts on the main thread at once, so this yield lets the job be
                // stored in uploadJobs below before the upload body runs.
                yield()
                val file = File(path)
                // The sandbox file may have been removed since the item was made, for example
                // after draft cleanup, so a missing or empty file fails with a readable message.
                if (!file.isFile || file.length() <= 0L) {
                    throw IllegalStateException("本地图片已失效")
                }
                val uri = Uri.fromFile(file)
                // uploadMediaFile runs on IO. A null result or blank URL is turned into a failure
                // so the item does not look ready.
                val url = withContext(Dispatchers.IO) {
                    uploadMediaFile(uri, totalBytes, itemId)
                }?.fileUrl?.takeIf { it.isNotBlank() }
                    ?: throw IllegalStateException("上传失败，请稍后重试")
                url
            }
            handleUploadResult(itemId, result)
        }
        uploadJobs[itemId] = job
    }

    /**
     * Records the outcome of one upload. Success means Completed, cancellation means Cancelled,
     * and any other error means Failed; the progress and the derived URL list are then recomputed.
     */
    private fun handleUploadResult(itemId: UUID, result: Result<String>) {
        // The map entry goes first so that a retry of the same item is not blocked by a finished
        // job.
        uploadJobs.remove(itemId)
        val failure = result.exceptionOrNull()
        val atCompletion: PublishMediaItem.Status = when {
            failure == null -> PublishMediaItem.Status.Completed
            failure is CancellationException -> PublishMediaItem.Status.Cancelled
            else -> PublishMediaItem.Status.Failed
        }
        // applyItemUploadResult produces the new item list from the status, the URL and the
        // message. This method only stores the result.
        val updated = applyItemUploadResult(
            mediaItems = _uiState.value.mediaItems,
            itemId = itemId,
            status = atCompletion,
            remoteUrl = result.getOrNull(),
            isSuccess = result.isSuccess,
            errorMessage = failure?.let(::friendlyMediaUploadMessage),
            now = System.currentTimeMillis(),
        )
        _uiState.update { it.copy(mediaItems = updated) }
        recomputeOverallProgress()
        recomputeMediaUrlsDerivedField()

        // isUploading is cleared only when no item is still Pending or Uploading. An empty list
        // also counts as all finished.
        if (_uiState.value.mediaItems.all {
                it.status == PublishMediaItem.Status.Completed ||
                    it.status == PublishMediaItem.Status.Failed ||
                    it.status == PublishMediaItem.Status.Cancelled
            }
        ) {
            // 所有条目都已结束，清除上传中标记
            _uiState.update {
                it.copy(isUploading = false)
            }
        }
    }

    /**
     * Maps over the list inside update, so the change cannot overwrite a concurrent change to
     * other items.
     */
    internal fun updateMediaItem(id: UUID, transform: (PublishMediaItem) -> PublishMediaItem) {
        _uiState.update { state ->
            state.copy(
                mediaItems = state.mediaItems.map { if (it.id == id) transform(it) else it },
            )
        }
    }

    /**
     * The average progress of all items, where Completed counts 1, Pending or Uploading count
     * their own progress, and Failed or Cancelled count 0. Example: Completed, Uploading at 0.5
     * and Failed give (1 + 0.5 + 0) / 3 = 0.5.
     */
    internal fun recomputeOverallProgress() {
        val items = _uiState.value.mediaItems
        // The divisor is at least 1, so an empty list gives 0 instead of dividing by zero.
        val n = items.size.coerceAtLeast(1)
        val sum = items.sumOf {
            when (it.status) {
                PublishMediaItem.Status.Completed -> 1.0
                PublishMediaItem.Status.Uploading, PublishMediaItem.Status.Pending -> it.progress.coerceIn(0f, 1f).toDouble()
                else -> 0.0
            }
        }
        val p = (sum / n).toFloat()
        _uiState.update { it.copy(imageUploadProgress = p) }
    }

    /**
     * Rebuilds mediaUrls from ready items with a non-blank remote URL, in item order. With no such
     * items it keeps the current URLs in video mode, which hold only the cover URL, and otherwise
     * empties them.
     */
    private fun recomputeMediaUrlsDerivedField() {
        val s = _uiState.value
        val fromItems = s.mediaItems.asSequence()
            .filter { it.isReady }
            .mapNotNull { it.remoteUrl }
            .filter { !it.isBlank() }
            .toList()
        val merged = when {
            fromItems.isNotEmpty() -> fromItems
            s.previewMediaIsVideo || !s.uploadedVideoUrl.isNullOrBlank() ->
                s.mediaUrls.filter { it.isNotBlank() }
            else -> emptyList()
        }
        // The state is written only when the list differs, so repeated calls do not emit needless
        // updates.
        if (merged != s.mediaUrls) {
            _uiState.update { it.copy(mediaUrls = merged) }
        }
    }

    /**
     * Polls every 200 ms until nothing is Pending or Uploading, or until maxWaitMs has passed.
     * Meanwhile it publishes overall progress and the ready count for the waiting screen.
     */
    private suspend fun waitForAllUploads(maxWaitMs: Long) {
        val startTime = System.currentTimeMillis()
        while (true) {
            val hasActiveUploads = _uiState.value.mediaItems.any { item ->
                item.status == PublishMediaItem.Status.Pending ||
                    item.status == PublishMediaItem.Status.Uploading
            }
            if (!hasActiveUploads) break
            // The time limit ends the wait without failing anything. Items still running stay as
            // they are, and the caller decides what to do with them.
            if (System.currentTimeMillis() - startTime > maxWaitMs) {
                break
            }
            delay(200L)
            // Refresh the overall progress and ready count after each poll
            _uiState.update { state ->
                val readyCount = state.mediaItems.count { it.isReady }
                val totalItems = state.mediaItems.size.coerceAtLeast(1)
                val progressSum = state.mediaItems.sumOf {
                    when (it.status) {
                        PublishMediaItem.Status.Completed -> 1.0
                        PublishMediaItem.Status.Uploading, PublishMediaItem.Status.Pending -> it.progress.toDouble().coerceIn(0.0, 1.0)
                        else -> 0.0
                    }
                }
                val overall = (progressSum / totalItems).toFloat()
                state.copy(overallProgress = overall, uploadCurrent = readyCount)
            }
        }
    }

    /**
     * Only Failed items can be retried. Progress and error are reset before scheduleUpload runs so
     * the UI shows the fresh attempt.
     */
    fun retryUpload(itemId: UUID) {
        val item = _uiState.value.mediaItems.firstOrNull { it.id == itemId }
        if (item == null || item.status != PublishMediaItem.Status.Failed) return
        updateMediaItem(itemId) { it.copy(status = PublishMediaItem.Status.Pending, progress = 0f, error = null) }
        scheduleUpload(item)
    }

    /**
     * Cancels every photo upload. Each cancelled job still runs handleUploadResult, which marks
     * its item Cancelled if the item is still listed.
     */
    private fun cancelAllUploads() {
        uploadJobs.values.forEach { it.cancel() }
        uploadJobs.clear()
    }

    private fun cancelPreviewVideoUpload() {
        previewVideoUploadJob?.cancel()
        previewVideoUploadJob = null
    }

    /**
     * True while a preview video upload is in progress or any photo is Pending or Uploading.
     * publish checks it first and refuses to run while it is true.
     */
    fun hasInFlightPreviewMediaUpload(): Boolean {
        val state = _uiState.value
        if (state.previewVideoUploadState is PreviewVideoUploadState.Uploading) return true
        return state.mediaItems.any { item ->
            item.status == PublishMediaItem.Status.Pending ||
                item.status == PublishMediaItem.Status.Uploading
        }
    }

    /**
     * Cancellation gets a fixed text. Other errors use their own non-blank message, or a generic
     * retry text.
     */
    private fun friendlyMediaUploadMessage(t: Throwable): String {
        if (t is CancellationException) return "已取消"
        return t.message?.takeIf { it.isNotBlank() } ?: "上传失败，请稍后重试"
    }

    /** 从相册选取预览视频：先生成并上传封面，再上传视频并解析播放地址。 */
    fun setPreviewVideoFromAlbum(
        context: Context,
        uri: Uri,
    ) {
        val cur = _uiState.value
        // Images already in the preview block a video, because a signal carries either photos or
        // one video.
        if (cur.mediaUrls.isNotEmpty() && !cur.previewMediaIsVideo) {
            _uiState.value = cur.copy(previewMediaUploadMsg = "已有图片，请先删除后再选择视频")
            return
        }
        rejectPickedVideoIfOverLimits(context, uri)?.let { err ->
            _uiState.value = cur.copy(previewMediaUploadMsg = err)
            return
        }
        // An earlier pick's job is cancelled. Its catch block sees a newer job in the field and
        // leaves the new progress alone.
        previewVideoUploadJob?.cancel()
        // Clears every earlier video result before starting, so a failure halfway cannot leave a
        // mix of old and new URLs.
        _uiState.value = cur.copy(
            previewMediaUri = uri,
            previewMediaIsVideo = true,
            previewVideoUploadState = PreviewVideoUploadState.Uploading(1, 2),
            mediaUrls = emptyList(),
            vodId = null,
            vodAccessUrl = null,
            uploadedVideoUrl = null,
            capturedVideoCoverUri = null,
            previewMediaUploadMsg = null,
        )
        previewVideoUploadJob = viewModelScope.launch {
            try {
                // Stops before the cover work if the job was cancelled right after it was
                // launched.
                ensureActive()
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = PreviewVideoUploadState.Uploading(1, 2),
                    )
                }
                // Stage 1 of 2: makes a cover image on IO. Without a cover the video is not
                // uploaded.
                val coverUri = withContext(Dispatchers.IO) {
                    extractCover(context, uri)
                }
                if (coverUri == null) {
                    _uiState.update {
                        it.copy(
                            previewVideoUploadState = PreviewVideoUploadState.Failed("无法生成视频封面"),
                            previewMediaUploadMsg = "无法生成视频封面",
                        )
                    }
                    return@launch
                }
                _uiState.update { it.copy(capturedVideoCoverUri = coverUri) }
                val coverUpload = withContext(Dispatchers.IO) {
                    uploadCover(context, coverUri)
                }
                // A missing upload result or a blank URL both count as a failed cover.
                val coverUrl = coverUpload?.fileUrl?.takeIf { !it.isNullOrBlank() }
                if (coverUrl.isNullOrBlank()) {
                    _uiState.update {
                        it.copy(
                            previewVideoUploadState = PreviewVideoUploadState.Failed("封面上传失败"),
                            previewMediaUploadMsg = "封面上传失败",
                        )
                    }
                    return@launch
                }
                // Checks for cancellation between the cover and the video so that a superseded
                // pick does not start a second large upload.
                ensureActive()
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = PreviewVideoUploadState.Uploading(2, 2),
                    )
                }
                // Stage 2 of 2: uploads the video with the cover URL attached.
                val upload = withContext(Dispatchers.IO) {
                    uploadVideo(context, uri, coverUrl)
                }
                // A result that reports success but has no video id is still treated as failure.
                val vid = upload?.videoId?.takeIf { !it.isNullOrBlank() }
                if (upload == null || !upload.isSuccess || vid.isNullOrBlank()) {
                    val msg = upload?.errorMessage?.takeIf { it.isNotBlank() } ?: "视频上传失败，请稍后重试"
                    _uiState.update {
                        it.copy(
                            previewVideoUploadState = PreviewVideoUploadState.Failed(msg),
                            previewMediaUploadMsg = msg,
                        )
                    }
                    return@launch
                }
                // 上传结果没有可直接播放的地址时，再单独查询播放地址（失败则留空）
                var playAccess = upload.vodAccessUrl?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                if (playAccess == null) {
                    playAccess = runCatching {
                        withContext(Dispatchers.IO) { fetchPreviewPlayUrl(vid) }
                    }.getOrNull()
                }
                // mediaUrls holds only the cover URL; the video itself is referenced by vodId and
                // by uploadedVideoUrl, which publish sends.
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = null,
                        previewMediaIsVideo = true,
                        vodId = vid,
                        vodAccessUrl = playAccess,
                        uploadedVideoUrl = vid,
                        mediaUrls = listOf(coverUrl),
                        previewMediaUploadMsg = null,
                    )
                }
            } catch (ce: CancellationException) {
                // Progress is cleared, unless a newer pick owns it, and the exception rethrown so
                // cancellation still propagates.
                val active = previewVideoUploadJob
                // Compared by identity with this coroutine's Job. A null field also clears the
                // progress, since no other pick owns it.
                if (active == null || active === coroutineContext[Job]) {
                    _uiState.update { it.copy(previewVideoUploadState = null) }
                }
                throw ce
            } catch (t: Throwable) {
                val msg = friendlyMediaUploadMessage(t)
                _uiState.update {
                    it.copy(
                        previewVideoUploadState = PreviewVideoUploadState.Failed(msg),
                        previewMediaUploadMsg = msg,
                    )
                }
            } finally {
                // Only this job clears the field, so a newer job's reference is never wiped.
                if (previewVideoUploadJob === coroutineContext[Job]) previewVideoUploadJob = null
            }
        }
    }

    /**
     * Removes one image from the preview. With media items it also cancels that item's upload;
     * with URL-only data, such as an edited signal without items, it edits mediaUrls directly.
     */
    fun removePreviewPhotoAt(index: Int) {
        val s = _uiState.value
        // Video previews have no removable image tiles.
        if (s.previewMediaIsVideo) return
        val items = if (s.mediaItems.isNotEmpty()) s.mediaItems else s.mediaUrls.map(::fakeMediaItem)
        if (index !in items.indices) return
        val removed = items[index]
        val nextItems = items.toMutableList().also { it.removeAt(index) }
        // Captured photo URIs are assumed to line up with the items by index and are trimmed only
        // when the index exists.
        val nextPhotoUris = s.capturedPhotoUris.toMutableList().also { if (index in it.indices) it.removeAt(index) }
        if (s.mediaItems.isNotEmpty()) {
            uploadJobs.remove(removed.id)?.cancel()
            _uiState.update { it.copy(mediaItems = nextItems, capturedPhotoUris = nextPhotoUris) }
            recomputeMediaUrlsDerivedField()
        } else {
            _uiState.update { it.copy(mediaUrls = nextItems.mapNotNull { m -> m.remoteUrl }, capturedPhotoUris = nextPhotoUris) }
        }
        _uiState.update { it.copy(error = null) }
    }

    /**
     * 按当前列表 [from]->[to] 重新排列。
     */
    fun reorderMedia(from: Int, to: Int) {
        // The id comes from the media item at that index, or else from the item whose remoteUrl
        // matches the URL at that index. No match means no move.
        val id = _uiState.value.mediaItems.getOrNull(from)?.id
            ?: _uiState.value.mediaUrls.getOrNull(from)
                ?.let { url ->
                    _uiState.value.mediaItems.find { it.remoteUrl == url }?.id
                }
        val targetId = id ?: return
        reorderMediaById(targetId, to)
    }

    /**
     * Moves one item to targetIndex, clamped into range. Example: [A, B, C, D] moving B to 9
     * clamps to 3 and gives [A, C, D, B].
     */
    fun reorderMediaById(itemId: UUID, targetIndex: Int) {
        _uiState.update { s ->
            if (s.previewMediaIsVideo) return@update s
            val items = if (s.mediaItems.isNotEmpty()) {
                s.mediaItems
            } else {
                s.mediaUrls.map { fakeMediaItem(it) }
            }
            if (items.isEmpty()) return@update s
            // An id that is not present leaves the state unchanged.
            val from = items.indexOfFirst { it.id == itemId }.takeIf { it >= 0 } ?: return@update s
            val to = targetIndex.coerceIn(0, items.lastIndex)
            if (from == to) return@update s
            val reordered = items.toMutableList().apply {
                val moved = removeAt(from)
                add(to, moved)
            }
            // Only the list that actually backs the preview is written back, either the items or
            // the plain URLs.
            if (s.mediaItems.isNotEmpty()) {
                s.copy(mediaItems = reordered)
            } else {
                s.copy(mediaUrls = reordered.mapNotNull { it.remoteUrl })
            }
        }
        _uiState.update { it.copy(error = null) }
    }

    /**
     * 由 signalId + 索引 + URL 生成确定性 UUID。
     */
    private fun stableEditMediaItemId(signalId: String, index: Int, remoteUrl: String): UUID {
        // A name-based UUID from the signal id, position and URL. Reloading the same signal gives
        // the same ids, so keys and ordering stay stable.
        val bytes = "signal-edit:$signalId:$index:$remoteUrl".toByteArray(Charsets.UTF_8)
        return UUID.nameUUIDFromBytes(bytes)
    }

    /**
     * Turns the remote URLs of an edited signal into Completed items with full progress. Blank
     * URLs are skipped, but the index used for the id is still the original position.
     */
    private fun buildMediaItemsFromRemoteUrls(signalId: String, urls: List<String>): List<PublishMediaItem> =
        urls.mapIndexedNotNull { index, raw ->
            val url = raw.trim()
            if (url.isEmpty()) {
                null
            } else {
                PublishMediaItem(
                    id = stableEditMediaItemId(signalId, index, url),
                    localPath = "",
                    localDataBytes = 0,
                    remoteUrl = url,
                    status = PublishMediaItem.Status.Completed,
                    progress = 1f,
                )
            }
        }

    /**
     * Wraps a bare URL as a finished item so the reorder and remove code can handle URL-only lists
     * the same way as real items.
     */
    private fun fakeMediaItem(url: String) =
        PublishMediaItem(
            localPath = "",
            localDataBytes = 0,
            remoteUrl = url,
            status = PublishMediaItem.Status.Completed,
            progress = 1f,
        )

    /** 重试相册视频上传 */
    fun retryPreviewVideo(context: Context) {
        // Retries with the preview video URI, or else the captured video URI. If neither exists
        // there is nothing to retry.
        val uri = _uiState.value.previewMediaUri ?: _uiState.value.capturedVideoUri ?: return
        setPreviewVideoFromAlbum(context, uri)
    }

    /**
     * Drops the video and everything derived from it, cancels its upload and every photo upload,
     * and returns the preview to image mode.
     */
    fun removePreviewVideo() {
        val s = _uiState.value
        previewVideoUploadJob?.cancel()
        previewVideoUploadJob = null
        cancelAllUploads()
        _uiState.value = s.copy(
            capturedVideoUri = null,
            mediaItems = emptyList(),
            mediaUrls = emptyList(),
            uploadedVideoUrl = null,
            previewVideoCoverUrl = null,
            previewMediaIsVideo = false,
            previewVideoUploadError = null,
            error = null,
        )
    }

    /** 开始录制短视频：已有视频或照片时报错，否则按秒计时，到达时长上限后自动停止 */
    fun startVideoRecording() {
        // Video recording needs an empty capture, so an existing video or photos set an error
        // instead.
        val s = _uiState.value
        when {
            s.capturedVideoUri != null -> {
                _uiState.value = s.copy(error = "最多只能录制一个视频")
                return
            }
            s.capturedPhotoUris.isNotEmpty() -> {
                _uiState.value = s.copy(error = "已有照片，无法选择视频")
                return
            }
            s.isVideoRecording -> return
        }
        // 仍有未清除的错误时不开始录制
        if (_uiState.value.error != null) return
        _uiState.update {
            it.copy(isVideoRecording = true, videoRecordingSeconds = 0, error = null)
        }
        videoTickerJob?.cancel()
        // Ticks once a second while the flag is on. Example: with a 15 s maximum, the fifteenth
        // tick finds next = 15, stops recording and leaves the counter at 15.
        videoTickerJob = viewModelScope.launch {
            while (_uiState.value.isVideoRecording) {
                delay(1_000L)
                // The flag is checked again inside update because stopVideoRecording may clear it
                // between the delay and this write.
                _uiState.update { state ->
                    if (!state.isVideoRecording) state
                    else {
                        val next = state.videoRecordingSeconds + 1
                        val max = state.publishVideoConfig.maxVideoDurationSeconds
                        if (next >= max) {
                            return@update state.copy(isVideoRecording = false, videoRecordingSeconds = max)
                        }
                        state.copy(videoRecordingSeconds = next)
                    }
                }
            }
        }
    }

    /**
     * Resets the counter to 0, unlike the automatic stop at the limit, which leaves it at the
     * maximum.
     */
    fun stopVideoRecording() {
        if (!_uiState.value.isVideoRecording) return
        videoTickerJob?.cancel()
        _uiState.update { it.copy(isVideoRecording = false, videoRecordingSeconds = 0) }
    }

    /**
     * The voice step needs at least one photo or a video, otherwise it shows an error.
     */
    fun goToVoiceFromCamera() {
        val s = _uiState.value
        if (s.capturedVideoUri == null && s.capturedPhotoUris.isEmpty()) {
            _uiState.value = s.copy(error = "请先拍照或录像")
            return
        }
        _uiState.value = s.copy(phase = PublishPhase.Voice, error = null)
    }

    /**
     * Aborts any voice session and returns to the camera with an empty title.
     */
    fun backFromVoice() {
        abortAsrSession()
        _uiState.update {
            it.copy(
                phase = PublishPhase.Camera,
                title = "",
                error = null,
            )
        }
    }

    // ---- 阶段 1：语音输入 → 确认上传 ----

    fun completeVoiceAndUpload(context: Context) {
        // Stops recording without the tail delay, then joins the finalize job so that the merged
        // transcript is in speechText before pre-publish reads it.
        viewModelScope.launch {
            if (_uiState.value.isRecording) stopRecordingImmediately()
            asrFinalizeJob?.join()
            confirmPhotoAndPrePublish(context, skipPolish = false)
        }
    }

    /**
     * Same sequence as completeVoiceAndUpload, except that the AI polish step is skipped.
     */
    fun skipVoiceAndUpload(context: Context) {
        viewModelScope.launch {
            if (_uiState.value.isRecording) stopRecordingImmediately()
            asrFinalizeJob?.join()
            confirmPhotoAndPrePublish(context, skipPolish = true)
        }
    }

    /** 从预览返回语音输入阶段。 */
    fun backFromPreview() {
        // The ASR session is aborted before returning to voice, and the polish and
        // restored-published fields are reset so that a later pass starts clean.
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
        // Teardown order: ASR first, then cover extraction, photo uploads and the preview video
        // upload, so that no job writes results into the cleared state.
        abortAsrSession()
        cancelVideoCoverExtractJob()
        cancelAllUploads()
        cancelPreviewVideoUpload()
        _uiState.value = _uiState.value.copy(
            phase = PublishPhase.Camera,
            capturedPhotoUris = emptyList(),
            capturedVideoUri = null,
            uploadedVideoUrl = null,
            imageUrls = emptyList(),
            videoCoverImageUrl = null,
            videoUploadError = null,
            isUploading = false,
            error = null,
            overallProgress = 0f,
        )
    }

    /**
     * Needs at least one photo or a video and no upload flag set. The work itself runs in the
     * four-argument overload on a new coroutine.
     */
    fun confirmPhotoAndPrePublish(context: Context, skipPolish: Boolean = false) {
        val state = _uiState.value
        if (state.isUploading) return
        val videoUri = state.capturedVideoUri
        val photoUris = state.capturedPhotoUris
        if (videoUri == null && photoUris.isEmpty()) return
        viewModelScope.launch {
            confirmPhotoAndPrePublish(videoUri, photoUris, context, skipPolish)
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
        // The transcript is sanitized and used as the description without any AI pass.
        val baseDesc = sanitizeSignalDescription(_uiState.value.speechText.trim())
        // Tags found in the text are merged after the route topics. Example: speech "好吃 #火锅" with
        // entry topic "美食" gives tags [美食, 火锅], and the text becomes "好吃 #火锅 #美食".
        val baseTags = sanitizeTagsForPublish(
            mergePolishWithEntryTopics(extractOrderedUniqueTagsFromDescription(baseDesc), entryTopicsForMerge)
        )
        val descForPreview = embedTagsIntoDescriptionIfMissing(baseDesc, baseTags)
        _uiState.value = _uiState.value.copy(
            phase = PublishPhase.Preview,
            isPolishing = false,
            polishProgress = 0,
            polishStage = 0,
            // 预览展示包含标签文本
            speechText = descForPreview,
            aiTitle = "",
            editedTags = baseTags,
            isNoiseReducing = false,
            preAiSpeechText = null,
        )
        // 先展示：即使默认城市获取失败，也不阻塞进入预览
        viewModelScope.launch {
            // The default city and POI are filled in afterwards, so a slow or failed lookup never
            // holds the preview back.
            applyDefaultCityLocationDisplay()
        }
    }

    /**
     * Waits up to 90 s for photo uploads, drops the failed ones, sends the media and transcript to
     * the polish API with a 60 s limit, and then enters the preview with the polished or original
     * text and the merged tags.
     */
    internal suspend fun applyPolishAndEnterPreview(mediaUrls: List<String>) {
        val st = _uiState.value
        _uiState.value = st.copy(
            polishProgressStage = PolishProgressStage.WaitingUploads,
            uploadCurrent = st.mediaItems.count { it.isReady },
            uploadTotal = st.mediaItems.size
        )
        waitForAllUploads(maxWaitMs = 90000L)
        val failedItems = _uiState.value.mediaItems.filter { it.status == PublishMediaItem.Status.Failed }
        // Failed items are removed with compareAndSet in a loop, so that an upload finishing at
        // the same moment is not lost by overwriting a stale state.
        if (failedItems.isNotEmpty()) {
            var removed: Boolean
            do {
                val s0 = _uiState.value
                val cleaned = s0.mediaItems.filter { it.status != PublishMediaItem.Status.Failed }
                removed = _uiState.compareAndSet(
                    s0,
                    s0.copy(
                        mediaItems = cleaned,
                        polishError = "有 ${failedItems.size} 张图片上传失败，已自动跳过"
                    )
                )
            } while (!removed)
            recomputeOverallProgress()
        }
        // Runs whether or not anything was removed, so that mediaUrls matches the surviving ready
        // items before polish reads it.
        recomputeMediaUrlsDerivedField()

        _uiState.update {
            it.copy(
                isProcessingPhotoPick = false,
                polishProgressStage = PolishProgressStage.Polishing
            )
        }

        val speechSnap = _uiState.value
        val vt = speechSnap.speechText.trim()
        // Falls back to the URLs passed in when none were derived from items, keeping blank
        // entries out.
        val urlsFinal = speechSnap.mediaUrls.ifEmpty { mediaUrls.filter { it.isNotBlank() } }
        if (urlsFinal != speechSnap.mediaUrls) {
            _uiState.update { it.copy(mediaUrls = urlsFinal) }
        }
        val mediaType =
            MediaUrlUtils.mediaTypeForSignalPublish(speechSnap.uploadedVideoUrl, urlsFinal)
        val vodRef = MediaUrlUtils.videoUrlForSignalPublish(speechSnap.uploadedVideoUrl, urlsFinal)
        // A VOD id reference is swapped for a playable URL: the preview URL if it is direct HTTP,
        // otherwise one resolved by the gateway (null if resolving fails).
        val hlsForBackend =
            if (!vodRef.isNullOrBlank() && MediaUrlUtils.isVodVideoIdReference(vodRef)) {
                speechSnap.previewVideoPlayUrl?.trim()
                    ?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
                    ?: runCatching { apiGateway.resolveVideoPlayUrl(vodRef) }.getOrNull()
            } else {
                vodRef
            }
        // A video whose play URL is not direct HTTP is sent to polish as image-only with no video
        // URL, so the server only sees the cover.
        val (effMediaType, effVideoUrl) = when {
            mediaType == "video" && !MediaUrlUtils.isDirectHttpVideoSource(hlsForBackend) ->
                "image" to null
            else -> mediaType to hlsForBackend
        }
        // A timeout returns null, and runCatching turns any error into null too, so every failure
        // takes the fallback path.
        val polishResult = runCatching {
            withTimeoutOrNull(60_000L) {
                signalPublishApi.polishDescription(
                    SignalPolishRequest(
                        mediaUrls = urlsFinal,
                        mediaType = effMediaType,
                        videoUrl = effVideoUrl,
                        voiceText = vt.ifBlank { null }
                    )
                )
            }
        }.getOrNull()
        val rawWhus = polishResult?.description?.trim()?.takeIf { it.isNotBlank() }
        val polishSuccess = rawWhus != null
        val titleOut = polishResult?.title?.trim().orEmpty()
        val polishTags: List<String> = polishResult?.tags.orEmpty()
        // Without a polished description, the current transcript is used as it stands.
        val contentSource = rawWhus ?: run {
            _uiState.value.speechText
        }
        val normalizedBase = sanitizeSignalDescription(contentSource)
        val rawTagBucket = mergePolishWithEntryTopics(polishTags, entryTopicsForMerge)
        val normalizedTags = sanitizeTagsForPublish(rawTagBucket)
        // When polish worked, the polished tags merged with the route topics are embedded.
        // Otherwise only the route topics are embedded, so the tags are not lost.
        val finalContent =
            embedTagsIntoDescriptionIfMissing(normalizedBase, if (rawWhus != null) normalizedTags else sanitizeTagsForPublish(entryTopicsForMerge))
        _uiState.value = _uiState.value.copy(
            polishProgressStage = if (polishSuccess) PolishProgressStage.Finished else PolishProgressStage.Failed,
            phase = PublishPhase.Preview,
            editedDescription = finalContent,
            editedTitle = titleOut,
            editedTags = sanitizeTagsForPublish(extractOrderedUniqueTagsFromDescription(finalContent)),
            polishCompleted = polishSuccess,
            polishError =
                when {
                    polishSuccess -> null
                    rawWhus == null && vt.isNotBlank() -> "AI 识别失败，已保留语音原文"
                    else -> "AI 识别失败，请手动填写描述"
                }
        )
        // Runs after the preview state is set, since it returns early unless the phase is already
        // Preview.
        applyDefaultCityLocationDisplay()
    }

    /** 编辑模式：不做默认 POI/城市补全。 */
    private suspend fun applyDefaultCityLocationDisplay() {
        if (_uiState.value.isEditMode) return
        if (_uiState.value.phase != PublishPhase.Preview) return
        val preUi = _uiState.value
        // The default POI is filled in only when the user has not chosen, matched or hidden a
        // place.
        val shouldInitDefault =
            preUi.editedPoiName.isBlank() &&
                preUi.selectedPoiItem == null &&
                preUi.matchedPoiId.isNullOrBlank() &&
                !preUi.locationExplicitlyHidden
        val w = preUi.location
        // Without a location, an untouched selection is cleared to show no place, and a chosen
        // place is left as it is.
        if (w == null) {
            if (shouldInitDefault) {
                clearPoiSelection()
                _uiState.value = _uiState.value.copy(currentCityLabel = "")
            }
            return
        }
        val rev = runCatching { MapManager.reverseGeocode(w.latitude, w.longitude) }.getOrNull()
        // A result that has no region or city clears the label, because such a point cannot be
        // named by city.
        if (rev != null && (rev.isAdministrativeRegionEmpty || rev.cityName.isBlank())) {
            if (shouldInitDefault) clearPoiSelection()
            _uiState.value = _uiState.value.copy(currentCityLabel = "")
            return
        }
        // A failed lookup returns null and falls back to the default city name, formatted with the
        // city suffix.
        val displayCity = rev?.cityName?.trim()?.let(::formatDisplayCityNameFromRaw)
            ?: formatDisplayCityNameFromRaw("成都")
        // A user choice is kept. Only the city label is refreshed, and only when the lookup
        // succeeded.
        if (!shouldInitDefault) {
            if (rev != null) {
                _uiState.update { it.copy(currentCityLabel = displayCity) }
            }
            return
        }
        val merged = loadMergedNearbyPoiItemsForSignal(w.latitude, w.longitude)
        // The nearest named result becomes the default place, and the location moves to its
        // coordinate when it has one.
        val first = nearestPoiItem(merged, w.latitude, w.longitude)
        if (first != null && first.name.trim().isNotBlank()) {
            shouldAutoSelectNearestPoi = false
            val ll = locationFromPoiGeoOrNull(first)
            _uiState.update {
                it.copy(
                    editedPoiName = first.name.trim(),
                    selectedPoiItem = first,
                    matchedPoiId = first.poiId.takeIf { id -> id.isNotBlank() },
                    location = ll ?: w,
                    currentCityLabel = displayCity,
                    cityResolvedCoordinate = null,
                )
            }
        } else {
            // With no usable POI, the city itself is used as the place.
            applyDefaultCityOnlyFallback(displayCity)
        }
    }

    /**
     * Uses the city name as the place and caches its centre coordinate. A failed centre lookup
     * keeps the previous coordinate. A blank city clears the place instead.
     */
    private suspend fun applyDefaultCityOnlyFallback(displayCityRaw: String) {
        val city = displayCityRaw.trim()
        if (city.isEmpty()) {
            clearPoiSelection()
            _uiState.value = _uiState.value.copy(currentCityLabel = "")
            return
        }
        val center = resolveCityCenterCoordinate(city)
        _uiState.value =
            _uiState.value.copy(
                editedPoiName = city,
                locationExplicitlyHidden = false,
                selectedPoiItem = null,
                matchedPoiId = null,
                currentCityLabel = city,
                cityResolvedCoordinate = center ?: _uiState.value.cityResolvedCoordinate,
            )
    }

    /**
     * Prefers map results within 50 km. Without any, it builds one item from the reverse-geocoded
     * address at the given point, and returns nothing when the region is empty or the address is
     * blank.
     */
    private suspend fun loadMergedNearbyPoiItemsForSignal(lat: Double, lng: Double): List<PoiItem> {
        val rawMapSugs =
            runCatching { MapManager.searchNearbyPlaces(lat, lng, POI_AROUND_MAX_RADIUS_METERS) }
                .getOrNull() ?: emptyList()
        if (rawMapSugs.isNotEmpty()) {
            val mapItems = rawMapSugs.map(::mapSuggestionToPoiItem)
            return dedupePoiItems(mapItems)
        }
        val rev = runCatching { MapManager.reverseGeocode(lat, lng) }.getOrNull()
        if (rev != null && !rev.isAdministrativeRegionEmpty) {
            val anchor = anchorNameFromReverse(rev)
            if (anchor.isBlank()) return emptyList()
            // The fallback item has no POI id, and its geo holds [lng, lat] of the queried point.
            return dedupePoiItems(
                listOf(
                    PoiItem(
                        "",
                        anchor,
                        anchorAddressFromReverse(rev),
                        listOf(lng, lat),
                        "",
                        null,
                        null,
                        "",
                        null,
                    ),
                ),
            )
        }
        return emptyList()
    }

    /**
     * Returns the closest named item, skipping the "当前位置" placeholder. Distance is the value
     * reported by the item, or else the great-circle distance from its geo.
     */
    private fun nearestPoiItem(items: List<PoiItem>, lat: Double, lng: Double): PoiItem? {
        return items
            .asSequence()
            .filter { it.name.trim().isNotBlank() && it.name.trim() != "当前位置" }
            .minByOrNull { poi ->
                poi.distanceMeters ?: run {
                    // A missing coordinate falls back to the origin, which gives a distance of 0.
                    val pLat = poi.geo.getOrNull(1) ?: lat
                    val pLng = poi.geo.getOrNull(0) ?: lng
                    MapManager.haversineDistanceMeters(lat, lng, pLat, pLng)
                }
            }
    }

    /**
     * 仅选中了行政区、未选 POI（与城市名一致）。
     */
    private fun isCityOnlySelection(state: SignalPublishUiState): Boolean {
        // True only when the place equals the city label, ignoring case, with no POI chosen or
        // matched and the location not hidden. Example: label "成都市" with place name "成都市" is
        // city-only.
        if (state.locationExplicitlyHidden) return false
        if (state.selectedPoiItem != null) return false
        if (!state.matchedPoiId.isNullOrBlank()) return false
        val city = state.currentCityLabel.trim()
        if (city.isEmpty()) return false
        return state.editedPoiName.trim().equals(city, ignoreCase = true)
    }

    // Resolves the centre of a city; falls back to the default city when the label is blank.
    // Any failure of the lookup yields null.
    private suspend fun resolveCityCenterCoordinate(cityLabel: String): MapCoordinate? {
        // The whole lookup is wrapped, so map errors never escape a publish or picker flow.
        val city = cityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
        return try {
            MapManager.resolvePlaceToCoordinate(city, city)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Caches the city centre for a city-only selection, so that publish can use it without another
     * lookup.
     */
    private suspend fun ensureCityCoordinateForCityOnlySelection() {
        val st = _uiState.value
        if (!isCityOnlySelection(st)) return
        if (st.cityResolvedCoordinate != null) return
        val city = st.currentCityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
        val resolved = resolveCityCenterCoordinate(city) ?: return
        _uiState.value = _uiState.value.copy(cityResolvedCoordinate = resolved)
    }

    // Returns [longitude, latitude]: the selected POI first, then the city centre, then the device location.
    private suspend fun resolvePublishGeo(state: SignalPublishUiState): List<Double>? {
        val poiGeo = state.selectedPoiItem?.geo
        // A POI's geo is [longitude, latitude], the same order that this method returns.
        if (poiGeo != null && poiGeo.size >= 2) return poiGeo

        // A city-only selection uses the cached centre, or looks it up now. A failed lookup falls
        // through to the device location.
        if (isCityOnlySelection(state)) {
            val cached = state.cityResolvedCoordinate
            val resolved = cached ?: resolveCityCenterCoordinate(
                state.currentCityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
            )
            if (resolved != null) return listOf(resolved.longitude, resolved.latitude)
        }

        // No POI, no city centre and no location means the signal has no geo.
        val loc = state.location ?: return null
        return listOf(loc.longitude, loc.latitude)
    }

    /**
     * A missing result, an empty region or a blank city name all give an empty label.
     */
    private fun formatDisplayCityName(reverse: MapReverseGeocodeResult?): String {
        if (reverse == null) return ""
        if (reverse.isAdministrativeRegionEmpty) return ""
        val raw = reverse.cityName.trim()
        if (raw.isEmpty()) return ""
        return formatDisplayCityNameFromRaw(raw)
    }

    // Appends the "市" suffix unless it is already there or the name is a single character.
    private fun formatDisplayCityNameFromRaw(cityParam: String): String {
        // Example: "成都" becomes "成都市", "北京市" stays as it is, and a blank input gives the default
        // "成都".
        val raw = cityParam.trim()
        if (raw.isEmpty()) return "成都"
        return if (raw.endsWith("市") || raw.length <= 1) raw else raw + "市"
    }

    /**
     * Hides the place and clears the chosen POI and the cached city coordinate. The typed place
     * name and the matched id are not changed here.
     */
    fun clearPoiSelection() {
        _uiState.value = _uiState.value.copy(
            selectedLocationLabel = "",
            locationExplicitlyHidden = true,
            selectedPoiItem = null,
            selectedPoiAddress = null,
            cityResolvedCoordinate = null
        )
    }

    /**
     * Uses the current city, or the default city when the label is blank, as the shown place, and
     * then looks up its centre in the background.
     */
    fun selectCurrentCityAsDefault() {
        val city = _uiState.value.currentCityLabel.trim().ifBlank { formatDisplayCityNameFromRaw("成都") }
        _uiState.value = _uiState.value.copy(
            selectedLocationLabel = city,
            locationExplicitlyHidden = false,
            selectedPoiItem = null,
            selectedPoiAddress = null
        )
        viewModelScope.launch {
            val resolved = resolveCityCenterCoordinate(city)
            if (resolved != null) {
                _uiState.value = _uiState.value.copy(cityResolvedCoordinate = resolved)
            }
        }
    }

    fun fetchNearbyForPicker() {
        preparePoiPicker()
    }

    /**
     * Loads the picker's initial list of nearby and in-city results, resets its search text, and
     * then caches the city centre in case a city-only place is selected.
     */
    fun preparePoiPicker() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingNearby = true)
            try {
                // The short city name in the middle of the triple is not needed here.
                val (items, _, city) = loadPoiPickerDefaultCityScoped()
                _uiState.value = _uiState.value.copy(
                    nearbyItems = items,
                    isLoadingNearby = false,
                    poiPickerInitialQuery = "",
                    currentCityLabel = city
                )
                ensureCityCoordinateForCityOnlySelection()
            } catch (e: Exception) {
                FileLog.e("SignalPublishVM", "preparePoiPicker failed", e)
                _uiState.value = _uiState.value.copy(
                    nearbyItems = emptyList(),
                    isLoadingNearby = false,
                    poiPickerInitialQuery = ""
                )
            }
        }
    }

    fun clearPoiPickerInitialQuery() {
        _uiState.value = _uiState.value.copy(poiPickerInitialQuery = "")
    }

    /**
     * An empty query reloads the default list at once. Any other query waits 280 ms, and each new
     * keystroke cancels the pending search.
     */
    fun onPoiPickerSearchQuery(raw: String) {
        val q = raw.trim()
        if (q.isEmpty()) {
            poiPickerSearchJob?.cancel()
            viewModelScope.launch {
                _uiState.value = _uiState.value.copy(isLoadingNearby = true)
                try {
                    val (items, _, fullCityName) = loadPoiPickerDefaultCityScoped()
                    _uiState.value = _uiState.value.copy(
                        nearbyItems = items,
                        isLoadingNearby = false,
                        poiPickerFullCityName = fullCityName,
                    )
                } catch (e: Exception) {
                    FileLog.e("SignalPublishVM", "loadPoiPickerItemsNow empty query failed", e)
                    _uiState.value = _uiState.value.copy(
                        nearbyItems = emptyList(),
                        isLoadingNearby = false,
                    )
                }
            }
            return
        }
        // Cancelling before launching means only the last query within the debounce window reaches
        // the map service.
        poiPickerSearchJob?.cancel()
        poiPickerSearchJob =
            viewModelScope.launch {
                delay(POI_PICKER_SEARCH_DEBOUNCE_MS)
                if (!isActive) return@launch
                loadPoiPickerItemsNow(q)
            }
    }

    /**
     * True when the query contains one of the hint words, which are searched nationwide rather
     * than within the city.
     */
    private fun shouldUseNationwidePoiTextSearch(query: String): Boolean {
        val q = query.trim()
        if (q.isEmpty()) return false
        return nationwidePoiQueryHint.containsMatchIn(q)
    }

    /** 返回 (POI 列表, 短城市名, 展示用城市名)。 */
    private suspend fun loadPoiPickerDefaultCityScoped(): Triple<List<PoiItem>, String, String> {
        // Without a location, a fixed default coordinate is used for the searches below, and no
        // reverse geocoding is attempted.
        val p = _uiState.value.location
        // 无定位时使用默认坐标
        val lat = p?.latitude ?: 30.6595
        val lng = p?.longitude ?: 104.0657
        val region =
            p?.let { loc ->
                runCatching { MapManager.reverseGeocode(loc.latitude, loc.longitude) }.getOrNull()
            }
        // A point with no administrative region, for example far from any city, only gets nearby
        // results and empty city names.
        if (region != null && region.isAdministrativeRegionEmpty) {
            val nearby =
                if (p == null) {
                    emptyList<MapPlaceSuggestion>()
                } else {
                    runCatching {
                        MapManager.searchNearbyPlaces(lat, lng, 5000.coerceAtMost(50_000))
                    }.getOrNull().orEmpty()
                }.map { mapSuggestionToPoiItem(it) }
            return Triple(dedupePoiItems(nearby), "", "")
        }

        // A failed or missing reverse geocode uses the default city name.
        val rawCity = region?.cityName?.trim()?.takeIf { it.isNotBlank() } ?: "成都"
        var displayCity = formatDisplayCityNameFromRaw(rawCity)

        val districtGuess = region?.districtName?.trim()?.takeIf { it.isNotBlank() }
        // The in-city keyword is the district name if one is known, otherwise the city without its
        // suffix. Example: city "成都市" with district "武侯区" searches "武侯区" within "成都市".
        val kwCity =
            districtGuess?.takeIf { it.isNotBlank() }
                ?: rawCity.removeSuffix("市").takeIf { it.isNotBlank() }
                ?: rawCity

        // This call is not wrapped, so a map error here propagates to the callers, which catch it
        // and show an empty list.
        val gcd =
            MapManager.searchPlacesByKeywordInCity(kwCity, rawCity)

        val nearbyFast =
            runCatching {
                MapManager.searchNearbyPlaces(lat, lng, 5000.coerceAtMost(50_000))
            }.getOrDefault(emptyList()).map { mapSuggestionToPoiItem(it) }
        val gcdItems = gcd.map { mapSuggestionToPoiItem(it) }
        // Nearby results come first, then the keyword results, and dedupePoiItems removes the
        // overlap.
        val merged = dedupePoiItems(nearbyFast + gcdItems)
        val shortCity =
            rawCity.removeSuffix("市").takeIf { it.isNotBlank() } ?: rawCity
        return Triple(merged, shortCity, displayCity)
    }

    /**
     * 将地图搜索建议转为 [PoiItem]；建议未带距离时，按当前定位（无定位时用默认坐标）估算直线距离。
     */
    private fun mapSuggestionToPoiItem(suggestion: MapPlaceSuggestion): PoiItem {
        // A missing coordinate becomes 0.0, and a zero value on either axis is treated as having
        // no coordinate, so no distance is computed.
        val lat = suggestion.latitude ?: 0.0
        val lng = suggestion.longitude ?: 0.0
        val idTrim = suggestion.poiId?.takeIf { it.isNotBlank() }
        val fromLatLng =
            if (lat != 0.0 && lng != 0.0) {
                val cur = _uiState.value.location
                val refLat = cur?.latitude ?: 30.6595
                val refLng = cur?.longitude ?: 104.0657
                // A suggestion at exactly the reference point gets distance 0 without the
                // haversine computation.
                if (refLat == lat && refLng == lng) {
                    0.0
                } else {
                    MapManager.haversineDistanceMeters(refLat, refLng, lat, lng)
                }
            } else {
                null
            }
        // The suggestion's own distance wins over the computed one. geo is stored as [lng, lat].
        return PoiItem(
            "",
            suggestion.name,
            suggestion.address,
            listOf(lng, lat),
            "",
            null,
            idTrim,
            "",
            suggestion.distanceMeters ?: fromLatLng,
        )
    }

    /**
     * The first non-blank of address, street name and formatted address, or an empty string if all
     * are blank.
     */
    private fun anchorNameFromReverse(reverse: MapReverseGeocodeResult?): String =
        reverse?.address?.ifBlank { null }
            ?: reverse?.streetName?.ifBlank { null }
            ?: reverse?.formattedAddress?.ifBlank { null }.orEmpty()

    /**
     * Prefers the formatted address, then the short address, for the anchor item's description.
     */
    private fun anchorAddressFromReverse(reverse: MapReverseGeocodeResult?): String =
        reverse?.formattedAddress?.ifBlank { null }
            ?: reverse?.address?.ifBlank { null }.orEmpty()

    /**
     * Searches by keyword. With no location, or a query that matches the nationwide hints, it
     * searches nationwide; otherwise it searches the current city first and fills in nationwide
     * results.
     */
    private suspend fun loadPoiPickerItemsNow(keywordRaw: String) {
        val keyword = keywordRaw.trim()
        if (keyword.isBlank()) {
            return
        }
        val origin = _uiState.value.location
        // poiPickerLoadingMore marks a search in progress. It is cleared in both the success and
        // the failure paths below.
        _uiState.value = _uiState.value.copy(
            poiPickerLoadingMore = true,
        )
        try {
            // Every branch passes the same fixed category filter string to the map search.
            val merged = when {
                origin == null ->
                    MapManager.searchPlacesByKeywordNationwide(
                        keyword,
                        "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                    )
                        .map { mapSuggestionToPoiItem(it) }
                        .let(::dedupePoiItems)
                shouldUseNationwidePoiTextSearch(keyword) -> {
                    MapManager.searchPlacesByKeywordNationwide(
                        keyword,
                        "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                    )
                        .map { mapSuggestionToPoiItem(it) }
                        .let(::dedupePoiItems)
                }
                else -> {
                    // A failed reverse geocode leaves the city null, so only nationwide results
                    // are used.
                    val city =
                        runCatching {
                            MapManager.reverseGeocode(origin.latitude, origin.longitude)?.cityName
                        }
                            .getOrNull()
                            ?.trim()
                            ?.takeIf { it.isNotBlank() }
                    val localResults =
                        if (city != null) {
                            MapManager.searchPlacesByKeywordInCity(
                                keyword,
                                city,
                                "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                            )
                        } else {
                            emptyList()
                        }
                    val nationwideResults =
                        MapManager.searchPlacesByKeywordNationwide(
                            keyword,
                            "050000|060000|080000|090000|110000|120000|140000|150000|190000",
                        )
                    // When both lists have data, city results come first and nationwide ones are
                    // added only if their trimmed name has not been seen. Example: a city result
                    // "X" blocks a nationwide "X", while a nationwide "Y" is appended.
                    val mergedPoisRaw =
                        when {
                            localResults.isEmpty() -> nationwideResults.map { mapSuggestionToPoiItem(it) }
                            nationwideResults.isEmpty() -> localResults.map { mapSuggestionToPoiItem(it) }
                            else -> {
                                // 城市内结果优先，全国结果只补充名称未出现过的项
                                val seen = HashSet<String>()
                                val base = localResults.map { mapSuggestionToPoiItem(it) }
                                base.forEach { seen.add(it.name.trim()) }
                                base +
                                    nationwideResults
                                        .map { mapSuggestionToPoiItem(it) }
                                        .filter { seen.add(it.name.trim()) }
                            }
                        }
                    mergedPoisRaw.let(::dedupePoiItems)
                }
            }
            _uiState.value = _uiState.value.copy(
                nearbyItems = merged,
                poiPickerLoadingMore = false,
            )
        } catch (e: Exception) {
            FileLog.e("SignalPublishVM", "loadPoiPickerItemsNow failed", e)
            _uiState.value = _uiState.value.copy(
                nearbyItems = emptyList(),
                poiPickerLoadingMore = false,
            )
        }
    }

    /**
     * Builds the create-POI body. The provider tag is the external one when an external POI id is
     * present and "ugc" otherwise, and the description comes from the selected POI.
     */
    private fun createPoiRequestForPublish(
        name: String,
        geo: List<Double>,
        selectedPoi: PoiItem?,
        gaodePoiIdForFeed: String?,
    ): CreatePoiRequest {
        val provider = if (!gaodePoiIdForFeed?.trim().isNullOrEmpty()) "gaode" else "ugc"
        return CreatePoiRequest(
            name,
            geo,
            provider,
            selectedPoi?.description?.trim().orEmpty(),
            gaodePoiIdForFeed?.trim()?.takeIf { it.isNotEmpty() },
        )
    }

    /** 从 POI 选择列表选中一项：记为已选 POI，并把定位移到该 POI 坐标（无坐标时保留当前定位）。 */
    fun selectPoiFromPicker(item: PoiItem) {
        shouldAutoSelectNearestPoi = false
        val anchorFromPoiGeo = locationFromPoiGeoOrNull(item)
        _uiState.value =
            _uiState.value.copy(
                poiSearchQuery = item.name,
                showPoiPicker = false,
                selectedPoiItem = item,
                selectedGaodePoiId = item.poiId?.takeIf { id -> id.isNotBlank() },
                location = anchorFromPoiGeo ?: _uiState.value.location,
                poiSubmitError = null,
            )
    }

    /**
     * geo must hold at least [longitude, latitude]. Shorter lists give null.
     */
    private fun locationFromPoiGeoOrNull(poi: PoiItem): Location? {
        if (poi.geo.size < 2) return null
        return Location("poi_geo").apply {
            longitude = poi.geo[0]
            latitude = poi.geo[1]
        }
    }

    /**
     * Collects #tags from the text in order, dropping case-insensitive repeats while keeping the
     * first spelling, and stops at 10. Example: "#Tea #tea #coffee" gives [Tea, coffee].
     */
    private fun extractOrderedUniqueTagsFromDescription(description: String): List<String> {
        val ordered = LinkedHashSet<String>()
        val outUnique = ArrayList<String>()
        for (mr in hashtagBodyRegex.findAll(description)) {
            val token = normalizeTagToken(mr.groupValues[1]) ?: continue
            val key = token.lowercase()
            if (ordered.add(key)) {
                outUnique.add(token)
                if (outUnique.size >= MAX_PUBLISH_TAGS) break
            }
        }
        return outUnique
    }

    /** 把正文里尚未出现的标签以 `#标签` 形式追加到正文末尾（比较时忽略大小写）。 */
    private fun embedTagsIntoDescriptionIfMissing(content: String, tags: List<String>): String {
        val sanitized = sanitizeTagsForPublish(tags)
        if (sanitized.isEmpty()) return content
        val existing =
            extractOrderedUniqueTagsFromDescription(content).map { it.lowercase(Locale.ROOT) }.toSet()
        val missing = sanitized.filter { tag ->
            normalizeTagToken(tag)?.lowercase(Locale.ROOT) !in existing
        }
        if (missing.isEmpty()) return content
        // Every tag that is left passed sanitizing, which drops tags that normalize to empty, so
        // the non-null assertion holds.
        val suffix = missing.joinToString(" ") { "#" + normalizeTagToken(it)!! }
        // A blank text becomes just the tag suffix, with no leading space.
        if (content.isBlank()) return suffix
        return content.trimEnd() + " " + suffix
    }

    fun updateDescription(text: String) {
        val regexTags =
            extractOrderedUniqueTagsFromDescription(text).let { sanitizeTagsForPublish(it) }
        val cur = _uiState.value.selectedMentions
        val mentions = cur.filter { m ->
            val name = m.nickname.trim()
            // The nickname is escaped, so names containing regex symbols are matched literally.
            name.isNotEmpty() &&
                Regex("@${Regex.escape(name)}(?:\\s|$)").containsMatchIn(text)
        }
        _uiState.value = _uiState.value.copy(
            editedDescription = text,
            extractedTopics = regexTags,
            selectedMentions = mentions
        )
    }

    /** 在正文末尾追加后缀并刷新正文解析。 */
    fun appendDescriptionSuffix(suffix: String) {
        // An empty suffix changes nothing and does not re-parse the text.
        if (suffix.isEmpty()) return
        updateDescription(_uiState.value.editedDescription + suffix)
    }

    /**
     * 在正文末尾追加 `#` / `@` 标记（必要时先补空格），并以**末尾光标**刷新话题/提及建议；其他标记直接追加。
     */
    fun appendDescriptionTopicOrMentionMarker(marker: String) {
        // Only # and @ open suggestions. Any other marker is appended as plain text.
        if (marker != "#" && marker != "@") {
            appendDescriptionSuffix(marker)
            return
        }
        val cur = _uiState.value.editedDescription
        // A space is added only after a non-space character, so the marker starts a new token and
        // the tag regex can match it.
        val needSpace =
            cur.isNotEmpty() && !cur.last().isWhitespace()
        val next =
            buildString {
                append(cur)
                if (needSpace) append(' ')
                append(marker)
            }
        updateDescription(next)
        // The cursor is placed at the end of the text, right after the new marker, so the router
        // sees the marker as being typed.
        val c = _uiState.value.editedDescription.length
        routePublishBodySuggestionQueries(
            text = _uiState.value.editedDescription,
            cursorPos = c,
            onTopicSuggestQueryChange = ::refreshTopicSearchSuggestions,
            onMentionSuggestQueryChange = ::refreshMentionSearchSuggestions
        )
    }

    /** 取消进行中的话题搜索；query 为 null 时清空话题建议，否则重新搜索。 */
    fun refreshTopicSearchSuggestions(query: String?) {
        // Cancelling first stops an older search from overwriting the result of this call.
        topicSuggestJob?.cancel()
        if (query == null) {
            _uiState.value = _uiState.value.copy(
                topicSearchSuggestions = emptyList()
            )
            return
        }
        topicSuggestJob = viewModelScope.launch {
            loadTopicSearchSuggestions(query)
        }
    }

    /** Same pacing as mentions: the empty query loads at once, others after 220 ms; failures give no topics. */
    private suspend fun loadTopicSearchSuggestions(query: String) {
        if (query.isNotEmpty()) delay(220)
        // The empty query is sent as null and asks for up to 20 topics.
        val topics = runCatching { signalDetailApi.searchSignalTopics(q = query.ifEmpty { null }, limit = 20).items }
            .getOrElse { e ->
                if (e is CancellationException) throw e
                Log.w("SignalPublishVM", "searchSignalTopics failed", e)
                emptyList()
            }
        _uiState.value = _uiState.value.copy(topicSearchSuggestions = topics)
    }

    /** 非空查询先防抖 220ms 再拉取提及候选；失败时记日志并回落为空列表。 */
    fun refreshMentionSearchSuggestions(query: String?) {
        mentionSuggestJob?.cancel()
        if (query == null) {
            _uiState.value = _uiState.value.copy(
                mentionSearchSuggestions = emptyList(),
                mentionSearchLoading = false
            )
            return
        }
        // The loading flag is set before the debounce, so the spinner shows while the user is
        // still typing.
        mentionSuggestJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                mentionSearchLoading = true
            )
            if (query.isNotEmpty()) {
                delay(220)
            }
            val candidateRes: List<MentionCandidateItem> =
                runCatching {
                        signalDetailApi.getMentionCandidates(
                            q = query,
                            limit = 20
                        ).items
                    }
                    .getOrElse { e ->
                        if (e is CancellationException) throw e
                        Log.w(
                            "SignalPublishVM",
                            "getMentionCandidates failed q=${query.takeIf { it.isNotEmpty() }?.let { "\"$it\"" } ?: "(empty)"}",
                            e
                        )
                        emptyList()
                    }
            _uiState.value = _uiState.value.copy(
                mentionSearchSuggestions = candidateRes,
                mentionSearchLoading = false
            )
        }
    }

    /**
     * SignalPublishLinkedRefs builds the reference from the activity. A null result adds nothing.
     */
    fun upsertLinkedFromOnlineActivity(item: OnlineActivityDto) {
        SignalPublishLinkedRefs.fromOnlineActivity(item)?.let { upsertLinkedRef(it) }
    }

    fun upsertLinkedRef(ref: SignalLinkedRef) {
        _uiState.value = _uiState.value.copy(
            linkedRefs =
                SignalPublishLinkedRefs.upsertLinkedRef(_uiState.value.linkedRefs, ref)
        )
    }

    /**
     * Marks that no activity is wanted and removes every linked ref of type "offlineActivity".
     */
    fun markActivityExplicitlyNone() {
        _uiState.value = _uiState.value.copy(
            activityPickerError = null,
            activityExplicitlyNone = true,
            linkedRefs = SignalPublishLinkedRefs.removeLinkedRefsOfType(
                _uiState.value.linkedRefs,
                "offlineActivity"
            )
        )
    }

    fun clearActivityExplicitlyNone() {
        _uiState.value = _uiState.value.copy(
            activityPickerError = null,
            activityExplicitlyNone = false
        )
    }

    /**
     * Only refs of type "offlineActivity", compared case-insensitively, are accepted. null removes
     * all of them and keeps the explicit-none flag, while setting one clears that flag.
     */
    fun setLinkedActivityRef(ref: SignalLinkedRef?) {
        if (ref != null && !ref.type.trim().equals("offlineActivity", ignoreCase = true)) return
        val next =
            if (ref == null) {
                SignalPublishLinkedRefs.removeLinkedRefsOfType(
                    _uiState.value.linkedRefs,
                    "offlineActivity"
                )
            } else {
                SignalPublishLinkedRefs.upsertLinkedRef(_uiState.value.linkedRefs, ref)
            }
        _uiState.value = _uiState.value.copy(
            activityExplicitlyNone =
                if (ref == null) _uiState.value.activityExplicitlyNone else false,
            linkedRefs = next
        )
    }

    /**
     * Adds a mention without touching the text. A member id already selected is ignored.
     */
    fun onMentionSelected(item: MentionCandidateItem) {
        val prev = _uiState.value.selectedMentions
        if (prev.any { it.memberId == item.memberId }) return
        _uiState.value = _uiState.value.copy(
            selectedMentions = prev + SignalMentionAt(
                memberId = item.memberId,
                nickname = item.nickname,
                memberIdKind = item.mentionMemberIdKind
            )
        )
    }

    /** 批量插入所选提及候选（只调用一次 [updateDescription]），返回插入后的光标位置。 */
    fun onMentionCandidatesSelected(items: List<MentionCandidateItem>, insertCursor: Int): Int {
        // Inserts every candidate in turn, with the cursor moving past each insert, collects new
        // mentions without repeats, and then parses the text once with updateDescription.
        if (items.isEmpty()) {
            return insertCursor.coerceIn(0, _uiState.value.editedDescription.length)
        }
        var text = _uiState.value.editedDescription
        var cursor = insertCursor.coerceIn(0, text.length)
        var mentions = _uiState.value.selectedMentions
        for (item in items) {
            val (s, c) = insertMarkerAtCursorOrTail(text, "@", cursor)
            text = s
            cursor = c
            // A blank nickname is written as "用户" in the text, while the stored mention keeps the
            // original nickname.
            val label = item.nickname.ifBlank { "用户" }
            val (sReplaced, cReplaced) =
                replaceIncompleteMentionWithNickname(text, cursor, label)
            text = sReplaced
            cursor = cReplaced
            if (mentions.none { it.memberId == item.memberId }) {
                mentions =
                    mentions +
                        SignalMentionAt(
                            memberId = item.memberId,
                            nickname = item.nickname,
                            memberIdKind = item.mentionMemberIdKind
                        )
            }
        }
        // updateDescription runs before the mentions are stored, and its filter only sees the
        // earlier selection, so the new mentions are written after it.
        updateDescription(text)
        _uiState.value =
            _uiState.value.copy(
                selectedMentions = mentions,
                mentionSearchSuggestions = emptyList()
            )
        return cursor
    }

    /**
     * An empty query loads candidates at once, without the 220 ms debounce.
     */
    fun openPublishMentionPicker() {
        refreshMentionSearchSuggestions("")
    }

    fun openPublishTopicPicker() {
        refreshTopicSearchSuggestions("")
    }

    /** 选用单个话题，交给 [onTopicsSelected] 处理。 */
    fun onTopicPickerSelected(item: TopicSearchItemDto, insertCursor: Int): Int =
        onTopicsSelected(listOf(item), insertCursor)

    /** 话题插入；返回插入后的光标位置。 */
    fun onTopicsSelected(items: List<TopicSearchItemDto>, insertCursor: Int): Int {
        // With no topics, the cursor is only clamped into the text.
        if (items.isEmpty()) return insertCursor.coerceIn(0, _uiState.value.editedDescription.length)
        var body = _uiState.value.editedDescription
        var cursor = insertCursor.coerceIn(0, body.length)
        // Each topic inserts a # at the cursor and then completes it with the topic name. The
        // returned cursor feeds the next insert, so several topics land in order.
        for (t in items) {
            val inserted = insertMarkerAtCursorOrTail(body, "#", cursor)
            val combined =
                replaceIncompleteHashtagWithTopic(inserted.first, inserted.second, t.name)
            body = combined.first
            cursor = combined.second
        }
        updateDescription(body)
        // Suggestions are cleared once the topics are inserted.
        refreshTopicSearchSuggestions(null)
        return cursor
    }

    /**
     * 活动插入正文；返回插入后的光标位置。
     *
     * @param insertAtTail 为 true 时固定插在正文末尾
     */
    fun onBodyActivitySelected(
        item: OnlineActivityDto,
        insertCursor: Int,
        insertAtTail: Boolean = false,
    ): Int {
        val title = item.title?.trim().orEmpty()
        // An activity without a title is not inserted, and the cursor is only clamped.
        if (title.isEmpty()) return insertCursor.coerceIn(0, _uiState.value.editedDescription.length)
        val body = _uiState.value.editedDescription
        val (newBody, newCursor) = if (insertAtTail) {
            appendActivityInlineAtEnd(body, title)
        } else {
            val cur = insertCursor.coerceIn(0, body.length)
            val pair = insertMarkerAtCursorOrTail(body, "&", cur)
            replaceIncompleteAmpersandWithActivity(pair.first, pair.second, title)
        }
        updateDescription(newBody)
        // The inserted activity is also stored as a linked ref so that it goes out with the
        // publish request.
        upsertLinkedFromOnlineActivity(item)
        return newCursor
    }

    /** 活动编号：我发布的 + 我参加的，按 activityID 去重 */
    suspend fun activitiesForPublish(): List<GoPlayActivityItemDto> = runCatching {
        // Published activities are listed before joined ones, so when an id appears in both,
        // distinctBy keeps the published entry. Any failure yields an empty list.
        val published = loadAllMyActivityPages { offset, limit ->
            goPlayApi.getPublishActivityList(
                offset = offset,
                limit = limit,
            )
        }
        val joined = loadAllMyActivityPages { offset, limit ->
            goPlayApi.getJoinedActivityList(
                offset = offset,
                limit = limit,
            )
        }
        (published + joined).distinctBy { it.activityID.trim() }.filter { it.activityID.isNotBlank() }
    }.getOrElse { emptyList() }

    /** 在线活动列表中标题非空的项，供正文插入 */
    suspend fun onlineActivitiesForBodyInsert(): List<OnlineActivityDto> = runCatching {
        // Untitled activities are left out because the body inserts the title.
        onlineActivityApi.list().items.orEmpty().filter { !it.title.isNullOrBlank() }
    }.getOrElse { emptyList() }

    /** 分页拉取，最多 10 页、每页 50 条；无更多数据或偏移不再前进时停止 */
    private suspend fun loadAllMyActivityPages(
        fetch: suspend (Int, Int) -> Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>,
    ): List<GoPlayActivityItemDto> {
        // Stops when a call is unsuccessful, the body is missing, there is no more data, or the
        // next offset equals the current one. Example: a first page with nextOffset 50 leads to a
        // fetch at 50, and at most 10 × 50 = 500 items are read.
        val out = mutableListOf<GoPlayActivityItemDto>()
        val limit = 50
        var offset = 0
        var iterations = 0
        val maxIterations = 10
        while (iterations < maxIterations) {
            val resp = fetch(offset, limit)
            if (!resp.isSuccessful) break
            val body = resp.body() ?: break
            out.addAll(body.data.orEmpty())
            iterations++
            if (body.hasMore != true) break
            val next = (body.nextOffset ?: 0L).toInt().coerceAtLeast(0)
            if (next == offset) break
            offset = next
        }
        return out
    }

    fun updateEditedTitle(text: String) {
        _uiState.value = _uiState.value.copy(editedTitle = text)
    }

    /**
     * Trims, removes one leading #, and trims again. Example: "#咖啡 " becomes "咖啡", and "#" alone
     * becomes null.
     */
    private fun normalizeTagToken(raw: String): String? {
        val t = raw.trim().removePrefix("#").trim()
        return t.takeIf { it.isNotEmpty() }
    }

    /**
     * Normalizes each tag, drops case-insensitive repeats keeping the first spelling, and stops at
     * 10. Example: [#A, a, B] gives [A, B].
     */
    private fun sanitizeTagsForPublish(tags: List<String>): List<String> {
        val seen = mutableSetOf<String>()
        val out = mutableListOf<String>()
        for (raw in tags) {
            val norm = normalizeTagToken(raw) ?: continue
            val key = norm.lowercase()
            if (key !in seen) {
                seen.add(key)
                out.add(norm)
            }
            if (out.size >= MAX_PUBLISH_TAGS) break
        }
        return out
    }

    /**
     * Instance shortcut to the companion parser so that callers do not name the companion.
     */
    internal fun parseEntryTopicsJson(raw: String?): List<String> =
        Companion.parseEntryTopicsJson(raw)

    internal fun mergePolishWithEntryTopics(polish: List<String>, entry: List<String>): List<String> =
        Companion.mergePolishWithEntryTopics(polish, entry)

    /** 编辑已有信号时不应用路由预选的话题 */
    fun applyPreselectedTopicsFromRoute(topicsJson: String?, onlineActivityId: String?) {
        if (!editSignalId.isNullOrBlank()) return
        val parsed = parseEntryTopicsJson(topicsJson)
        if (parsed.isNotEmpty()) {
            entryTopicsForMerge = parsed
        }
    }

    fun updateVisibility(v: String) {
        _uiState.value = _uiState.value.copy(visibility = v)
    }

    /**
     * Replaces any chosen circles with this one, and forces public visibility. A blank name falls
     * back to the id until enrichment finds the real name.
     */
    fun applyPreselectedCircleFromRoute(managedGroupId: String, managedGroupName: String?) {
        val id = managedGroupId.trim()
        if (id.isEmpty()) return
        val name = managedGroupName?.trim()?.takeIf { it.isNotEmpty() } ?: id
        _uiState.value = _uiState.value.copy(
            visibility = "public",
            selectedCircles = listOf(SignalCirclePick(managedGroupId = id, groupName = name, faceURL = null)),
        )
        enrichSelectedCircleNamesFromImGroups()
    }

    /** 加载圈子列表到选圈面板，并刷新已选圈子的展示名与头像 */
    fun loadImGroupsForCirclePicker() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingImGroups = true, imGroupsLoadError = null)
            runCatching {
                val r = imGroupsApi.listGroups(scope = "CIRCLE", pageNumber = 1, showNumber = 100)
                // Groups are keyed by their effective managed id, and groups without one are left
                // out.
                val byId = r.groups.associateBy { it.effectiveManagedGroupId() }.filterKeys { it.isNotBlank() }
                val state = _uiState.value
                val merged = state.selectedCircles.map { pick ->
                    val g = byId[pick.managedGroupId]
                    // Missing or blank names keep the current name, and a null face keeps the
                    // current face.
                    pick.copy(
                        groupName = g?.groupName?.takeIf { it.isNotBlank() } ?: pick.groupName,
                        faceURL = g?.faceURL ?: pick.faceURL,
                    )
                }
                _uiState.value = state.copy(
                    isLoadingImGroups = false,
                    imGroupsLoadError = null,
                    imGroupPickerItems = r.groups,
                    selectedCircles = merged,
                )
            }.onFailure { e ->
                FileLog.e("SignalPublishVM", "load im groups", e)
                _uiState.value = _uiState.value.copy(
                    isLoadingImGroups = false,
                    imGroupsLoadError = e.message ?: "加载群列表失败",
                )
            }
        }
    }

    /**
     * Toggles one circle: a chosen one is removed, and a new one is added unless 3 are already
     * chosen, in which case an error is shown.
     */
    fun toggleSignalCirclePick(item: ImGroupListItemDto) {
        val id = item.effectiveManagedGroupId()
        if (id.isEmpty()) return
        // A blank group name is shown as "未命名圈子".
        val name = item.groupName.trim().ifBlank { "未命名圈子" }
        val current = _uiState.value.selectedCircles.toMutableList()
        val idx = current.indexOfFirst { it.managedGroupId == id }
        when {
            idx >= 0 -> {
                current.removeAt(idx)
                _uiState.value = _uiState.value.copy(
                    error = null,
                    selectedCircles = current,
                    circlesExplicitlyNone = false,
                )
            }
            current.size >= MAX_LINKED_CIRCLES -> {
                _uiState.value = _uiState.value.copy(error = "最多关联3个圈子")
            }
            else -> {
                current.add(
                    SignalCirclePick(
                        managedGroupId = id,
                        groupName = name,
                        faceURL = item.faceURL,
                    ),
                )
                _uiState.value = _uiState.value.copy(
                    error = null,
                    selectedCircles = current,
                    circlesExplicitlyNone = false,
                )
            }
        }
    }

    /**
     * Clears the chosen circles and records that none were wanted, the same state as
     * markCirclesExplicitlyNone.
     */
    fun clearSignalCirclePicks() {
        _uiState.value = _uiState.value.copy(
            error = null,
            selectedCircles = emptyList(),
            circlesExplicitlyNone = true,
        )
    }

    /** 标记用户明确选择不关联圈子，以区别于尚未选圈 */
    fun markCirclesExplicitlyNone() {
        _uiState.value = _uiState.value.copy(
            error = null,
            selectedCircles = emptyList(),
            circlesExplicitlyNone = true,
        )
    }

    /** 清除「明确无圈」标记 */
    fun clearCirclesExplicitlyNone() {
        _uiState.value = _uiState.value.copy(error = null, circlesExplicitlyNone = false)
    }

    /** 按圈子列表补全已选圈子的展示名与 faceURL */
    private fun enrichSelectedCircleNamesFromImGroups() {
        viewModelScope.launch {
            runCatching {
                val r = imGroupsApi.listGroups(scope = "CIRCLE", pageNumber = 1, showNumber = 100)
                val byId = r.groups.associateBy { it.effectiveManagedGroupId() }.filterKeys { it.isNotBlank() }
                val state = _uiState.value
                _uiState.value = state.copy(
                    selectedCircles = state.selectedCircles.map { pick ->
                        val g = byId[pick.managedGroupId]
                        pick.copy(
                            groupName = g?.groupName?.takeIf { it.isNotBlank() } ?: pick.groupName,
                            faceURL = g?.faceURL ?: pick.faceURL,
                        )
                    },
                )
            }.onFailure { e ->
                FileLog.e("SignalPublishVM", "enrich circle names", e)
            }
        }
    }

    /**
     * 统一发布入口
     */
    fun publish() {
        // Validates, in order, uploads in flight, video or photo state, description, media count,
        // and circle-only visibility, and stops at the first problem with an error. Then it
        // resolves geo and a POI id in a coroutine and either creates the signal or patches the
        // edited one.
        if (_uiState.value.isPublishing) return

        val current = _uiState.value
        if (hasInFlightPreviewMediaUpload()) {
            _uiState.value = current.copy(
                error = "媒体上传中，请稍候",
            )
            return
        }
        // A video needs a finished upload, meaning no failed state and a non-empty video id.
        if (current.previewMediaIsVideo) {
            val err = current.previewVideoUploadState
            if (err is PreviewVideoUploadState.Failed) {
                _uiState.value = current.copy(
                    error = err.message
                )
                return
            }
            if (current.uploadedVideoUrl.isNullOrBlank()) {
                _uiState.value = current.copy(
                    error = "视频上传中，请稍候"
                )
                return
            }
        } else if (!current.isEditMode) {
            // Photo readiness is only checked for new signals, because edited signals start with
            // items that are already complete.
            val uploadable = current.mediaItems.filterNot { it.status == PublishMediaItem.Status.Cancelled }
            if (uploadable.any { it.status == PublishMediaItem.Status.Failed }) {
                _uiState.value = current.copy(
                    error = "有图片上传失败，请重试或删除"
                )
                return
            }
            if (uploadable.any { !it.isReady }) {
                _uiState.value = current.copy(
                    error = "图片上传中，请稍候"
                )
                return
            }
        }

        if (current.editedDescription.isBlank()) {
            _uiState.value = current.copy(
                error = "请输入动态描述"
            )
            return
        }

        if (current.mediaUrls.isEmpty()) {
            _uiState.value = current.copy(
                error = "请至少保留一张图片或一个视频"
            )
            return
        }
        if (current.mediaUrls.size > MAX_SIGNAL_PHOTOS) {
            _uiState.value = current.copy(
                error = "最多18张图片"
            )
            return
        }
        // A "circle_only" visibility needs at least one non-blank circle id.
        val vis = normalizeVisibilityForApi(current.visibility)
        if (vis == "circle_only") {
            val circleIds = current.selectedCircles.map { it.managedGroupId.trim() }.filter { it.isNotEmpty() }
            if (circleIds.isEmpty()) {
                _uiState.value = current.copy(
                    error = "圈内可见须至少选择一个同步圈子"
                )
                return
            }
        }

        viewModelScope.launch {
            // isPublishing is set on the state captured before the launch, so a second publish
            // call returns at the first check.
            _uiState.value = current.copy(
                isPublishing = true,
                error = null
            )
            val startState = _uiState.value

            val geo = resolvePublishGeo(startState)
            // A city-only place whose centre cannot be found stops the publish, instead of posting
            // with no geo.
            if (isCityOnlySelection(startState) && geo == null) {
                _uiState.value = startState.copy(
                    isPublishing = false,
                    error = "未能定位当前城市，请重试或选择具体地点"
                )
                return@launch
            }
            // A name, a chosen POI or a matched id all mean the user wants a POI attached.
            // Attaching also needs a geo.
            val wantsExplicitPoi =
                startState.editedPoiName.trim().isNotBlank() ||
                    startState.selectedPoiItem != null ||
                    startState.matchedPoiId.orEmpty().isNotBlank()
            val shouldAttachPoi = geo != null && wantsExplicitPoi
            val trimmedPoiName = startState.editedPoiName.trim()

            // A typed place with no geo cannot be created, and the message tells whether locating
            // is still in progress.
            if (trimmedPoiName.isNotBlank() && geo == null) {
                val loc = startState.isLocating
                _uiState.value = startState.copy(
                    isPublishing = false,
                    error = when {
                        loc -> "定位中，暂时无法创建点位"
                        else -> "定位失败，请稍后重试"
                    }
                )
                return@launch
            }

            // Name of the POI the signal is attached to; may be replaced by the selected or reverse-geocoded name
            var poiNameForCreate = trimmedPoiName
            // POI id order: a matched id is used as it is; a chosen item is looked up by its
            // external id or else created; otherwise a user POI is created at the geo, named after
            // the typed text or the reverse-geocoded address.
            val poiId: String? = if (!shouldAttachPoi || geo == null) {
                null
            } else {
                val poiResult = runCatching {
                    val matched = startState.matchedPoiId?.takeIf { it.isNotBlank() }
                    if (matched != null) {
                        matched
                    } else {
                        val selected = startState.selectedPoiItem
                        if (selected == null) {
                            // geo is [lng, lat], so index 1 is the latitude.
                            val anchor = MapManager.reverseGeocode(latitude = geo[1], longitude = geo[0])
                            val anchorName = trimmedPoiName.ifBlank { anchorNameFromReverse(anchor) }
                            poiNameForCreate = anchorName
                            val created = poiApi.createPoi(
                                createPoiRequestForPublish(
                                    name = anchorName,
                                    geo = geo,
                                    selectedPoi = null,
                                    gaodePoiIdForFeed = null
                                )
                            )
                            created.poiId
                        } else {
                            val displayName = selected.name.trim().ifBlank { trimmedPoiName }
                            poiNameForCreate = displayName
                            val gd = selected.gaodePoiId?.trim().orEmpty()
                            // The chosen item's own coordinate is used only when it carries an
                            // external id. Otherwise the resolved publish geo is used.
                            val point = selected.geo.takeIf { it.size >= 2 && selected.gaodePoiId?.isNotBlank() == true }
                                ?: geo
                            val lookupId = gd.takeIf { it.isNotEmpty() }
                            // A failed lookup by external id counts as not found and falls through
                            // to creating the POI.
                            val existing = lookupId?.let {
                                runCatching { poiApi.getPoiByGaode(it) }.getOrNull()?.poiId?.takeIf { id -> id.isNotBlank() }
                            }
                            existing ?: poiApi.createPoi(
                                createPoiRequestForPublish(
                                    name = displayName,
                                    geo = point,
                                    selectedPoi = selected,
                                    gaodePoiIdForFeed = selected.gaodePoiId?.takeIf { gd.isNotEmpty() }
                                )
                            ).poiId
                        }
                    }
                }
                // A failure or a blank id aborts the publish and restores the pre-publish state
                // with the error message.
                poiResult.getOrNull()?.takeIf { it.isNotBlank() } ?: run {
                    val failure = poiResult.exceptionOrNull()
                    failure?.let { FileLog.e("SignalPublishVM", "create poi failed", it) }
                    _uiState.value = current.copy(
                        isPublishing = false,
                        error = poiResult.exceptionOrNull()?.message ?: "创建点位失败"
                    )
                    return@launch
                }
            }
            // The POI id is sent only when attaching was wanted. The three names hold the same
            // value for the request, the log and the patch body.
            val poiIdForCreate = if (shouldAttachPoi) poiId else null
            val poiIdForPublishLog = if (shouldAttachPoi) poiId else null
            val poiIdForPatch = if (shouldAttachPoi) poiId else null
            Log.d("SignalPublishVM", "publish: poiName=$poiNameForCreate poiID=$poiIdForPublishLog")

            val mediaType = MediaUrlUtils.mediaTypeForSignalPublish(
                current.uploadedVideoUrl,
                current.mediaUrls
            )
            val videoUrl = MediaUrlUtils.videoUrlForSignalPublish(
                current.uploadedVideoUrl,
                current.mediaUrls
            )
            val signalIdTrimmed = editSignalId?.trim().orEmpty()
            // Region fields come from reverse geocoding the final geo. No geo or a failed lookup
            // leaves them all null.
            val regionInfo = runCatching {
                val c = geo
                if (c.isNullOrEmpty()) null else MapManager.reverseGeocode(latitude = c[1], longitude = c[0]).toPublishRegionInfo()
            }.getOrNull()

            // Tags are read from the final description text, not from editedTags, so manual edits
            // to the body decide the published tags.
            val deckTags = extractOrderedUniqueTagsFromDescription(current.editedDescription)
            val postTags = sanitizeTagsForPublish(deckTags).ifEmpty { null }
            val selCircles = current.selectedCircles.map { it.managedGroupId.trim() }.filter { it.isNotEmpty() }
            // The first circle goes out as groupId, and all of them as managedGroupIds. With none,
            // both are null.
            val postCircleId = selCircles.firstOrNull()
            val visibilityGroupIds = selCircles.ifEmpty { null }
            val refsPayload = current.linkedRefs.ifEmpty { null }
            val mentionsPayload = current.selectedMentions.ifEmpty { null }
            val signalGeo = geo

            val request = PublishRequest(
                mediaUrls = current.mediaUrls,
                mediaType = mediaType,
                videoUrl = videoUrl,
                description = current.editedDescription,
                geo = signalGeo,
                poiName = poiNameForCreate,
                poiID = poiIdForCreate,
                tags = postTags,
                cityAdcode = regionInfo?.cityAdcode,
                cityName = regionInfo?.cityName,
                districtAdcode = regionInfo?.districtAdcode,
                districtName = regionInfo?.districtName,
                visibility = normalizeVisibilityForApi(current.visibility),
                groupId = postCircleId,
                managedGroupIds = visibilityGroupIds,
                linked = refsPayload,
                mentionAt = mentionsPayload
            )

            // A blank edit id means a new signal. Otherwise the same request data is sent as a
            // patch.
            if (signalIdTrimmed.isEmpty()) {
                val result = runCatching { signalPublishApi.publish(request) }
                val response = result.getOrNull()
                // A create counts as done only when the response carries a non-blank signal id.
                if (response != null && response.signalId.isNotBlank()) {
                    onPublishSuccessClearDraft()
                    _uiState.value = _uiState.value.copy(
                        phase = PublishPhase.Success,
                        isPublishing = false,
                        publishResult = response
                    )
                } else {
                    val failure = result.exceptionOrNull()
                    failure?.let { FileLog.e("SignalPublishVM", "publish failed", it) }
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        error = extractApiErrorMessage(result.exceptionOrNull(), "发布失败")
                    )
                }
            } else {
                // The patch body is built from the create request, with the final POI name and id.
                val patchBody = buildSenseNetPatchBody(request, poiNameForCreate, poiIdForPatch)
                val patchResult = profileRepository.patchSenseNetSignal(signalIdTrimmed, patchBody)
                if (patchResult.isSuccess) {
                    onPublishSuccessClearDraft()
                    val latest = _uiState.value
                    _uiState.value = latest.copy(
                        phase = PublishPhase.Success,
                        isPublishing = false,
                        publishResult = PublishResponse(signalId = signalIdTrimmed)
                    )
                } else {
                    val failure = patchResult.exceptionOrNull()
                    failure?.let { FileLog.e("SignalPublishVM", "patch signal failed", it) }
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        error = extractApiErrorMessage(patchResult.exceptionOrNull(), "保存失败")
                    )
                }
            }
        }
    }

    /**
     * Turns the request into the patch map. Text, visibility, media and groupId are always sent,
     * with groupId as "" when no circle is chosen. Tags, geo, POI id, region, circles, links and
     * mentions are added only when present.
     */
    private fun buildSenseNetPatchBody(
        request: PublishRequest,
        finalPoiName: String?,
        resolvedPoiId: String?,
    ): Map<String, Any?> {
        return buildMap {
            put("description", request.description)
            put("poiName", finalPoiName)
            put("visibility", request.visibility)
            put("mediaUrls", request.mediaUrls ?: emptyList<String>())
            put("mediaType", request.mediaType)
            put("videoUrl", request.videoUrl)
            // title is always sent as an empty string.
            put("title", "")

            request.tags?.takeIf { it.isNotEmpty() }?.let { put("tags", it) }
            request.geo?.takeIf { it.size >= 2 }?.let { put("geo", it) }
            resolvedPoiId.takeIf { !it.isNullOrBlank() }?.let { put("poiId", it) }
            request.cityAdcode?.takeIf { it.isNotBlank() }?.let { put("cityAdcode", it) }
            request.cityName?.takeIf { it.isNotBlank() }?.let { put("cityName", it) }
            request.districtAdcode?.takeIf { it.isNotBlank() }?.let { put("districtAdcode", it) }
            request.districtName?.takeIf { it.isNotBlank() }?.let { put("districtName", it) }
            put("groupId", request.groupId?.takeIf { it.isNotBlank() }.orEmpty())
            request.managedGroupIds?.takeIf { it.isNotEmpty() }?.let { put("managedGroupIds", it) }

            request.linked?.takeIf { it.isNotEmpty() }?.let { refs ->
                put(
                    "linked",
                    refs.map { ref ->
                        mapOf(
                            "type" to ref.type,
                            "id" to ref.id,
                            "name" to ref.name,
                            "link" to ref.link,
                        )
                    },
                )
            }

            request.mentionAt?.takeIf { it.isNotEmpty() }?.let { ats ->
                put(
                    "mentionAt",
                    ats.map { a ->
                        mapOf(
                            "memberId" to a.memberId,
                            "nickname" to a.nickname,
                            "memberIdKind" to a.memberIdKind,
                        )
                    },
                )
            }
        }
    }

    /**
     * Example: "Followers" and "private" both map to "public", "FRIENDS" to "friends", and a blank
     * value to "public".
     */
    private fun normalizeVisibilityForApi(raw: String): String {
        return when (raw.trim().lowercase()) {
            "friends" -> "friends"
            "followers" -> "public"
            "circle_only" -> "circle_only"
            "public", "private", "" -> "public"
            // 未知值原样返回。
            else -> raw.trim().lowercase()
        }
    }

    fun clearDraftToast() {
        _uiState.value = _uiState.value.copy(draftToast = null)
    }

    suspend fun loadDraftSummaries(): List<SignalPublishDraftSummary> = draftLocalStore.listSummaries()

    /**
     * Saves only when there is draftable content, and shows a toast either way.
     */
    fun saveDraftManual() {
        viewModelScope.launch {
            val s = _uiState.value
            if (!hasDraftableContent(s)) {
                _uiState.value = s.copy(draftToast = "没有可保存的内容")
                return@launch
            }
            persistDraftInternal(s)
            _uiState.value = _uiState.value.copy(draftToast = "已保存到草稿箱")
        }
    }

    /**
     * Saves silently when the screen loses focus. Edit mode is skipped, and so is a state with
     * nothing to save.
     */
    fun flushDraftOnBlur() {
        if (_uiState.value.isEditMode) return
        viewModelScope.launch {
            val s = _uiState.value
            if (hasDraftableContent(s)) {
                persistDraftInternal(s)
            }
        }
    }

    /**
     * 按 ID 读取本地草稿并恢复到当前编辑状态；草稿不存在时给出提示。
     */
    fun restoreDraft(draftId: String) {
        // A missing draft only shows a toast. Otherwise the draft replaces the current session and
        // becomes the active draft.
        viewModelScope.launch {
            val d = draftLocalStore.get(draftId)
            if (d == null) {
                _uiState.value = _uiState.value.copy(draftToast = "草稿不存在或已损坏")
                return@launch
            }
            abortAsrSession()
            stopVideoRecording()
            shouldAutoSelectNearestPoi = false
            // The draft's id and creation time are adopted before applying it, so later saves
            // overwrite this draft instead of creating a new one.
            activeDraftIdIfAny = d.draftId
            draftCreatedAt = d.createdAt
            applyDraft(d)
            // The fingerprint is taken after the restore, so an untouched restored draft does not
            // count as unsaved.
            lastPersistedNormalizedJson = gson.toJson(buildDraftModel(_uiState.value).stripForFingerprint())
            _uiState.value = _uiState.value.copy(draftToast = "已恢复草稿")
        }
    }

    fun deleteDraft(draftId: String) {
        viewModelScope.launch { draftLocalStore.delete(draftId) }
    }

    /**
     * Unsaved means there is draftable content whose fingerprint differs from the last save. Edit
     * mode never reports unsaved changes.
     */
    fun hasUnsavedChanges(): Boolean {
        // 编辑已有信号时不参与草稿的未保存判断。
        if (!editSignalId.isNullOrBlank()) return false
        val s = _uiState.value
        return hasUnsavedChangesInternal(s)
    }

    private fun hasUnsavedChangesInternal(s: SignalPublishUiState): Boolean {
        if (!hasDraftableContent(s)) return false
        // buildDraftModel uses the current time and the active id, and stripForFingerprint is
        // applied before the JSON comparison.
        val current = buildDraftModel(s)
        val currentNorm = gson.toJson(current.stripForFingerprint())
        return lastPersistedNormalizedJson != currentNorm
    }

    /**
     * Any media, text, place choice or hidden flag, circle or linked ref counts as content worth
     * saving.
     */
    private fun hasDraftableContent(s: SignalPublishUiState): Boolean {
        if (s.capturedPhotoUris.isNotEmpty() ||
            s.capturedVideoUri != null ||
            s.speechText.isNotBlank() ||
            s.partialText.isNotBlank() ||
            s.mediaUrls.isNotEmpty()
        ) return true
        if (s.editedTitle.isNotBlank()) return true
        if (s.editedDescription.isNotBlank()) return true
        if (s.editedPoiName.isNotBlank()) return true
        // 用户明确隐藏位置时，也视为已编辑内容。
        if (s.locationExplicitlyHidden) return true
        if (s.selectedPoiItem != null || !s.matchedPoiId.isNullOrBlank()) return true
        if (s.selectedCircles.isNotEmpty()) return true
        if (s.linkedRefs.isNotEmpty()) return true
        return false
    }

    /**
     * Snapshots the state into a draft. It uses a fresh random id when no draft is active yet, and
     * a Success phase is saved as Preview.
     */
    private fun buildDraftModel(s: SignalPublishUiState): SignalPublishDraft {
        val now = System.currentTimeMillis()
        val id = activeDraftIdIfAny ?: UUID.randomUUID().toString()
        val created = draftCreatedAt ?: now
        // A finished publish is stored as a preview so it can be reopened
        val phase = when (s.phase) {
            PublishPhase.Success -> PublishPhase.Preview
            else -> s.phase
        }
        return SignalPublishDraft(
            draftId = id,
            createdAt = created,
            updatedAt = now,
            phase = phase.name,
            speechText = s.speechText,
            partialText = s.partialText,
            capturedPhotoUris = s.capturedPhotoUris.map { it.toString() },
            capturedVideoUri = s.capturedVideoUri?.toString(),
            capturedVideoCoverUri = s.capturedVideoCoverUri?.toString(),
            mediaUrls = s.mediaUrls,
            mediaItemSnapshots = s.mediaItems.map { it.toSnapshot() },
            uploadedVideoUrl = s.uploadedVideoUrl,
            previewVideoPlayUrl = s.previewVideoPlayUrl,
            previewMediaIsVideo = s.previewMediaIsVideo,
            editedDescription = s.editedDescription,
            editedTitle = s.editedTitle,
            editedTags = s.editedTags,
            editedPoiName = s.editedPoiName,
            locationExplicitlyHidden = s.locationExplicitlyHidden,
            selectedPoi = s.selectedPoiItem?.toDraftSnapshot(),
            matchedPoiId = s.matchedPoiId,
            visibility = normalizeVisibilityForApi(s.visibility),
            signalCircles = s.selectedCircles,
            linkedRefs = s.linkedRefs,
            locationLatitude = s.location?.latitude,
            locationLongitude = s.location?.longitude
        )
    }

    /**
     * Fixes the draft id and creation time on first save, copies the captured photos into the
     * draft's storage, stores the draft, and records its fingerprint as the saved baseline.
     */
    private suspend fun persistDraftInternal(s: SignalPublishUiState) {
        val t = System.currentTimeMillis()
        if (activeDraftIdIfAny == null) {
            activeDraftIdIfAny = UUID.randomUUID().toString()
        }
        val draftId = activeDraftIdIfAny!!
        if (draftCreatedAt == null) {
            draftCreatedAt = t
        }
        val original = s.capturedPhotoUris.map { it.toString() }
        val photos = if (s.capturedPhotoUris.isEmpty()) {
            original
        } else {
            // Copy captured photos into the draft's own storage; fall back to the original URIs if nothing was copied
            val copied = withContext(Dispatchers.IO) {
                // Copying happens on IO. The state is then pointed at the copies so that later
                // saves and uploads use the draft's own files.
                SignalPublishDraftMediaStorage.copyPhotos(appContext, s.capturedPhotoUris, draftId)
            }
            if (copied.isNotEmpty()) {
                val parsed = copied.mapNotNull { raw -> runCatching { Uri.parse(raw) }.getOrNull() }
                if (parsed.isNotEmpty()) {
                    _uiState.update { it.copy(capturedPhotoUris = parsed) }
                }
                copied
            } else {
                original
            }
        }
        // The draft is built from the state after the copy, then the id, times and photo list are
        // pinned to the values used here.
        val d = buildDraftModel(_uiState.value).copy(
            draftId = draftId,
            createdAt = draftCreatedAt!!,
            updatedAt = t,
            capturedPhotoUris = photos
        )
        draftLocalStore.upsert(d)
        lastPersistedNormalizedJson = gson.toJson(d.stripForFingerprint())
    }

    /**
     * Rebuilds the whole state from a draft. Unknown phases fall back to Camera, unreadable URIs
     * are dropped, and the location is set only when both coordinates exist.
     */
    private fun applyDraft(d: SignalPublishDraft) {
        cancelVideoCoverExtractJob()
        val phase = runCatching { PublishPhase.valueOf(d.phase) }.getOrElse { PublishPhase.Camera }
        val photos = d.capturedPhotoUris.map { SignalPublishDraftMediaStorage.normalizeLocalDraftMediaUrl(it) }
            .mapNotNull { runCatching { Uri.parse(it) }.getOrNull() }
        val vid = d.capturedVideoUri?.let { runCatching { Uri.parse(it) }.getOrNull() }
        val cover = d.capturedVideoCoverUri?.let { runCatching { Uri.parse(it) }.getOrNull() }
        val loc = if (d.locationLatitude != null && d.locationLongitude != null) {
            Location("draft").apply {
                latitude = d.locationLatitude
                longitude = d.locationLongitude
            }
        } else {
            null
        }
        // Auto-selecting the nearest POI is allowed only when the draft had no place of any kind.
        shouldAutoSelectNearestPoi =
            d.editedPoiName.isBlank() && d.selectedPoi == null && d.matchedPoiId.isNullOrBlank()
        val desc = embedTagsIntoDescriptionIfMissing(d.editedDescription, d.editedTags)
        val restoredMedia = restoreMediaItemsFromSnapshots(d.mediaItemSnapshots)
        _uiState.value = SignalPublishUiState(
            phase = phase,
            speechText = d.speechText,
            partialText = "",
            capturedPhotoUris = photos,
            capturedVideoUri = vid,
            capturedVideoCoverUri = cover,
            mediaItems = restoredMedia.items,
            mediaUrls = run {
                val fromReady = restoredMedia.items.filter { it.isReady }.mapNotNull { it.remoteUrl }
                // URLs come from restored ready items. Without any, the draft's saved URLs are
                // used, capped at 18.
                if (fromReady.isEmpty()) d.mediaUrls.take(MAX_SIGNAL_PHOTOS) else fromReady
            },
            uploadedVideoUrl = d.uploadedVideoUrl,
            previewVideoPlayUrl = d.previewVideoPlayUrl,
            previewMediaIsVideo = d.previewMediaIsVideo,
            editedDescription = desc,
            editedTitle = d.editedTitle,
            editedTags = sanitizeTagsForPublish(extractOrderedUniqueTagsFromDescription(desc)),
            editedPoiName = d.editedPoiName,
            locationExplicitlyHidden = d.locationExplicitlyHidden,
            selectedPoiItem = d.selectedPoi?.toPoiItem(),
            matchedPoiId = d.matchedPoiId,
            visibility = normalizeVisibilityForApi(
                d.visibility.ifBlank { "public" }
            ),
            location = loc,
            selectedCircles = d.signalCircles,
            linkedRefs = d.linkedRefs
        )
        // Progress is recomputed right away so the restored items show their state before any
        // retry runs.
        recomputeOverallProgress()
        if (restoredMedia.toRetry.isNotEmpty()) {
            // Unfinished items are uploaded again in a new coroutine once the state is in place.
            viewModelScope.launch { retryUnavailableMedia(restoredMedia, this) }
        }
        // Snapshots whose files are gone are reported as a count in the error field.
        if (restoredMedia.missingCount > 0) {
            _uiState.update {
                it.copy(error = "有 ${restoredMedia.missingCount} 张图片文件已失效，已自动跳过")
            }
        }
    }

    /** Restored media, the unfinished part of it, and how many snapshots had no file left. */
    internal data class RestoredMediaItems(
        val items: List<PublishMediaItem>,
        val toRetry: List<PublishMediaItem>,
        val missingCount: Int,
    )

    /** Unfinished restored media is queued for upload again. */
    private fun retryUnavailableMedia(restored: RestoredMediaItems, scope: CoroutineScope) {
        /**
         * The scope is checked before each item, so a cancelled restore stops queueing uploads.
         */
        restored.toRetry.forEach { item -> if (scope.isActive) scheduleUpload(item) }
    }

    /**
     * Keeps snapshots whose local file still exists and is not empty. A bad id gets a random one
     * and an unknown status becomes Pending. Failed, Pending and Uploading items are returned for
     * retry. Example: 5 snapshots with 2 files gone give 3 items and a missing count of 2.
     */
    private fun restoreMediaItemsFromSnapshots(snapshots: List<MediaItemSnapshot>): RestoredMediaItems {
        if (snapshots.isEmpty()) return RestoredMediaItems(emptyList(), emptyList(), 0)
        val out = ArrayList<PublishMediaItem>(snapshots.size)
        val pending = ArrayList<PublishMediaItem>()
        for (m in snapshots) {
            if (m.localPath.isBlank()) continue
            val f = File(m.localPath)
            if (!f.isFile || f.length() <= 0L) continue
            val uuid = runCatching { UUID.fromString(m.id) }.getOrElse { UUID.randomUUID() }
            val status = runCatching { PublishMediaItem.Status.valueOf(m.status) }
                .getOrElse { PublishMediaItem.Status.Pending }
            val it = PublishMediaItem(
                id = uuid,
                localPath = m.localPath,
                localDataBytes = if (m.localDataBytes > 0L) m.localDataBytes else f.length(),
                remoteUrl = m.remoteUrl,
                ossKey = m.ossKey,
                status = status,
                progress = m.progress.coerceIn(0f, 1f),
                error = m.error,
                lastUpdatedAt = if (m.lastUpdatedAt > 0L) m.lastUpdatedAt else System.currentTimeMillis(),
            )
            out.add(it)
            if (it.status == PublishMediaItem.Status.Failed || it.status == PublishMediaItem.Status.Pending || it.status == PublishMediaItem.Status.Uploading) {
                pending.add(it)
            }
        }
        return RestoredMediaItems(out, pending, snapshots.size - out.size)
    }

    /**
     * The close callback runs first, then the voice, video and draft resources are released.
     */
    fun requestClose(onClose: () -> Unit) {
        onClose()
        releasePublishResources()
    }

    fun dismissDraftExitDialog() {
        pendingCloseAction = null
        _uiState.value = _uiState.value.copy(showDraftExitDialog = false)
    }

    /**
     * Saves the draft if there is content, closes the dialog, runs the stored close action once,
     * and then releases resources and resets the state.
     */
    fun confirmSaveDraftAndExit() {
        viewModelScope.launch {
            val s = _uiState.value
            if (hasDraftableContent(s)) {
                persistDraftInternal(s)
            }
            val pending = pendingCloseAction
            pendingCloseAction = null
            _uiState.value = _uiState.value.copy(showDraftExitDialog = false)
            pending?.invoke()
            cancelPublish()
        }
    }

    /**
     * Same as saving and exiting, but without the save.
     */
    fun confirmDiscardAndExit() {
        val pending = pendingCloseAction
        pendingCloseAction = null
        _uiState.value = _uiState.value.copy(showDraftExitDialog = false)
        pending?.invoke()
        cancelPublish()
    }

    /**
     * 拦截系统返回键，根据当前 phase 回到上一个状态或关闭页面。
     */
    fun handleSystemBack(onClose: () -> Unit) {
        // Back steps one phase back: voice goes to camera, photo confirm retakes, new previews go
        // back to voice, and camera or edit preview close the screen. Back is ignored during AI
        // recognition.
        when (_uiState.value.phase) {
            PublishPhase.Success -> onClose()
            PublishPhase.Camera -> requestClose(onClose)
            PublishPhase.Voice -> backFromVoice()
            PublishPhase.PhotoConfirm -> retakePhoto()
            PublishPhase.AiRecognizing -> {
                /* 处理中：忽略返回 */
            }
            PublishPhase.Preview -> {
                if (editSignalId != null && editSignalId.isNotBlank()) requestClose(onClose) else backFromPreview()
            }
        }
    }

    /**
     * Forgets the active draft so that the next save creates a new one.
     */
    private fun clearDraftSessionState() {
        activeDraftIdIfAny = null
        draftCreatedAt = null
        lastPersistedNormalizedJson = null
        pendingCloseAction = null
    }

    /** 发布成功后清除草稿会话与本地草稿（编辑模式除外） */
    private fun onPublishSuccessClearDraft() {
        if (editSignalId != null && editSignalId.isNotBlank()) return
        val id = activeDraftIdIfAny
        clearDraftSessionState()
        if (id != null) {
            viewModelScope.launch {
                draftLocalStore.delete(id)
            }
        }
    }

    /**
     * Releases resources, then resets to a fresh state, except in edit mode where the loaded
     * signal stays.
     */
    fun cancelPublish() {
        releasePublishResources()
        if (!_uiState.value.isEditMode && (editSignalId == null || editSignalId.isBlank())) {
            _uiState.value = SignalPublishUiState()
        }
    }

    /**
     * Ends voice and video work, cancels cover extraction, and forgets the draft session. Photo
     * uploads are left running.
     */
    private fun releasePublishResources() {
        abortAsrSession()
        stopVideoRecording()
        cancelVideoCoverExtractJob()
        shouldAutoSelectNearestPoi = false
        clearDraftSessionState()
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Ends the ASR session and cover extraction when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        abortAsrSession()
        cancelVideoCoverExtractJob()
        asrWebSocketClient.disconnect()
    }

    private fun isFallbackLocation(lat: Double, lng: Double): Boolean {
        return abs(lat - 30.6595) < 1e-6 && abs(lng - 104.0657) < 1e-6
    }

    /**
     * Best-effort current location.
     *
     * Tries, in order:
     * 1. the cached fast location,
     * 2. the trusted current location,
     * 3. a fresh fix, bounded by a 10 s timeout.
     *
     * Returns null only if every source produces no coordinate.
     */
    private suspend fun resolveCurrentLocation(): Location? {
        MapManager.getDiscoverFastLocationOrNull()?.coordinate?.let { cached ->
            return Location("MapManagerCached").apply {
                latitude = cached.latitude
                longitude = cached.longitude
            }
        }
        MapManager.getTrustedCurrentLocationOrNull()?.let { trusted ->
            return Location("MapManagerTrusted").apply {
                latitude = trusted.latitude
                longitude = trusted.longitude
            }
        }
        val fresh = withTimeoutOrNull(10_000L) { resolveFreshCurrentLocation() } ?: return null
        return Location("MapManagerFresh").apply {
            latitude = fresh.latitude
            longitude = fresh.longitude
        }
    }

    /**
     * The system thumbnail loader needs API 29 or later. Earlier versions and any failure return
     * null, and frame extraction takes over.
     */
    private fun tryLoadVideoThumbnailQ(context: Context, videoUri: Uri): Bitmap? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        return runCatching {
            context.contentResolver.loadThumbnail(videoUri, Size(720, 720), null)
        }.getOrNull()
    }

    /**
     * Scales the longer side down to 1280 pixels. Example: 4000 × 3000 gives a factor of 0.32 and
     * a 1280 × 960 bitmap. The source bitmap is recycled when a new one was made.
     */
    private fun downscaleCoverBitmap(bitmap: Bitmap): Bitmap {
        val maxDim = 1280
        val largest = maxOf(bitmap.width, bitmap.height)
        if (largest <= maxDim) return bitmap
        val scale = maxDim.toFloat() / largest
        val w = maxOf(1, (bitmap.width * scale).toInt())
        val h = maxOf(1, (bitmap.height * scale).toInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, w, h, true)
        if (scaled != bitmap) bitmap.recycle()
        return scaled
    }

    /**
     * Writes the scaled bitmap as a JPEG at quality 90 into the cache folder, named with the
     * current time. It returns null on failure, and the scaled bitmap is always recycled.
     */
    private fun saveJpegCoverToCache(context: Context, bitmap: Bitmap): Uri? {
        val scaled = downscaleCoverBitmap(bitmap)
        return try {
            val outFile = File(context.cacheDir, "signal_video_cover_${System.currentTimeMillis()}.jpg")
            FileOutputStream(outFile).use { out ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            Uri.fromFile(outFile)
        } catch (_: Throwable) {
            null
        } finally {
            if (!scaled.isRecycled) scaled.recycle()
        }
    }

    private fun extractCover(context: Context, videoUri: Uri): Uri? = extractVideoCoverUriBlocking(context, videoUri)

    /**
     * Uploads the cover for the signal scene. Any error becomes null.
     */
    private suspend fun uploadCover(context: Context, coverUri: Uri): UploadFileResult? =
        runCatching { fileUploadRepository.uploadUri(context, coverUri, FileUploadScene.USER_SIGNAL) }.getOrNull()

    /**
     * Uploads the video with its cover URL. Any error becomes null, which the caller shows as a
     * failed upload.
     */
    private suspend fun uploadVideo(context: Context, videoUri: Uri, coverUrl: String): VideoUploadResult? =
        runCatching { fileUploadRepository.uploadVideoToVod(context, videoUri, coverUrl) }.getOrNull()

    private suspend fun fetchPreviewPlayUrl(videoId: String): String? = apiGateway.resolveVideoPlayUrl(videoId)

    /**
     * Blocking, so call it off the main thread. It tries the system thumbnail first, then decodes
     * frames at set offsets until one succeeds, and saves the result as a cached JPEG.
     */
    internal fun extractVideoCoverUriBlocking(context: Context, videoUri: Uri): Uri? {
        val thumb = tryLoadVideoThumbnailQ(context, videoUri)
        if (thumb != null) {
            return saveJpegCoverToCache(context, thumb)
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, videoUri)
            // A missing or unreadable duration counts as 0, which makes the search range the full
            // 60 s cap.
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val durationUs = durationMs.coerceAtLeast(0L) * 1000L
            val maxCapUs = 60_000_000L
            val endUs = if (durationUs > 0L) minOf(durationUs, maxCapUs) else maxCapUs
            // Candidate frame offsets, clamped to the clip end (at most 60 s); the first non-null frame wins.
            val timesMs = listOf(0L, 500L, 1_000L, 2_000L, 3_000L, 5_000L, 8_000L, 10_000L, 15_000L, 20_000L, 30_000L, 45_000L, 60_000L)
            // Offsets are clamped to the end of the clip and gathered in a set, so repeats
            // collapse. Example: a 4 s clip tries 0, 0.5, 1, 2, 3 and 4 s.
            val timesUs = LinkedHashSet<Long>()
            for (ms in timesMs) {
                val us = (ms * 1_000L).coerceAtMost(endUs)
                timesUs.add(us)
            }
            timesUs.add(endUs)

            var bitmap: Bitmap? = null
            for (t in timesUs) {
                // The nearest sync frame is tried first because it decodes fastest. The exact
                // closest frame is the fallback.
                bitmap = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST)
                }
                if (bitmap != null) break
            }
            val resolved = bitmap ?: return null
            saveJpegCoverToCache(context, resolved)
        } catch (_: Throwable) {
            null
        } finally {
            // The retriever is released even when decoding threw.
            runCatching { retriever.release() }
        }
    }

    /**
     * HTTP errors go through senseNetErrorMessage. Other errors use their own message, and a null
     * error gives the fallback.
     */
    private fun extractApiErrorMessage(e: Throwable?, fallback: String): String {
        val err = e ?: return fallback
        if (err is HttpException) {
            return senseNetErrorMessage(err, fallback)
        }
        return err.message ?: fallback
    }

    /**
     * Uploads a video for publishing: it checks the limits, makes and uploads a cover, uploads the
     * video, and resolves a play URL. Each failure resets the upload progress, sets an error, and
     * returns null.
     */
    private suspend fun uploadPreviewVideo(
        context: Context,
        videoUri: Uri
    ): UploadedPreviewVideo? {
        rejectPickedVideoIfOverLimits(context, videoUri)?.let { reason ->
            _uiState.value = _uiState.value.copy(
                isUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                error = reason
            )
            return null
        }
        val coverUri = withContext(Dispatchers.IO) {
            extractVideoCoverUriBlocking(context.applicationContext, videoUri)
        } ?: run {
            _uiState.value = _uiState.value.copy(
                isUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                error = "无法生成视频封面"
            )
            return null
        }

        val coverUpload: UploadFileResult? =
            runCatching {
                fileUploadRepository.uploadUri(
                    context = context,
                    uri = coverUri,
                    scene = FileUploadScene.USER_SIGNAL
                )
            }.getOrNull()
        val coverUrl = coverUpload?.fileUrl
        if (coverUrl.isNullOrBlank()) {
            _uiState.value = _uiState.value.copy(
                isUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                error = "封面上传失败"
            )
            return null
        }

        // Stage 1 marks the cover as done while the video upload runs.
        _uiState.value = _uiState.value.copy(
            videoUploadStage = 1
        )
        val vod = fileUploadRepository.uploadVideoToVod(
            context = context,
            videoUri = videoUri,
            coverHttpsUrl = coverUrl
        )
        if (!vod.isSuccess) {
            _uiState.value = _uiState.value.copy(
                isUploading = false,
                videoUploadStage = 0,
                videoUploadProgressPercent = 0,
                error = vod.errorMessage ?: "视频上传失败，请稍后重试"
            )
            return null
        }
        val vodId = vod.videoId!!
        // A direct HTTP access URL is used as it stands. Otherwise a play URL is requested from
        // the gateway, and a failure there leaves it null.
        val vodResolvedPlayback = vod.vodAccessUrl?.takeIf { MediaUrlUtils.isDirectHttpVideoSource(it) }
            ?: runCatching {
                apiGateway.resolveVideoPlayUrl(vodId)
            }.getOrNull()
        // Stage 2 marks the video upload and play URL step as done.
        _uiState.value = _uiState.value.copy(
            videoUploadStage = 2
        )
        return UploadedPreviewVideo(
            coverUrl,
            vodId,
            vodResolvedPlayback
        )
    }
}

/** 未载入草稿或草稿沙盒时，备选图片暂存。 */
private const val SIGNAL_PUBLISH_DRAFTLESS_SANDBOX = "draftless"
