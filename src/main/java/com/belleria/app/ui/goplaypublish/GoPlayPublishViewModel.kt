/*
 * Runs the activity publish form as one immutable GoPlayPublishUiState in a StateFlow, changed
 * only through copy-based updates, plus a SharedFlow of one-shot events such as toasts and
 * navigation. The flow moves from Capture (cover and detail images) to Voice (recorded speech
 * turned into text) to Preview (the editable form). AI parsing fills the preview from the uploaded
 * images and the text. Images are uploaded only before a step that needs remote URLs, and
 * insurance plans reload whenever activity times change. Submit runs the real-name gate,
 * required-field, time, price and location checks, then publishes a new activity or updates the
 * edited one.
 */
package com.belleria.app.ui.goplaypublish

import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.common.time.isSenseNetActivityDateTimeBeforeNow
import com.belleria.core.common.time.resolveGoPlayPublishEffectiveDeadline
import com.belleria.core.common.time.validateSenseNetActivityDeadlineBeforeEndTime
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import android.media.AudioRecord
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.content.Context
import android.net.Uri
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.app.data.remote.effectiveManagedGroupId
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.remote.ImGroupListItemDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import android.media.AudioFormat
import android.media.MediaRecorder
import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.feature.lumi.data.GoPlayActivityAiParseResponse
import kotlinx.coroutines.Dispatchers
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import com.belleria.feature.lumi.data.GoPlayPublishActivityRequest
import com.belleria.feature.lumi.data.GoPlayUpdateActivityRequest
import androidx.lifecycle.ViewModelProvider

/**
 * 优先使用去除空白后的远程地址，否则回退到本地 Uri。
 */
fun GoPlayPublishMediaItem.displayModel(): Any =
    remoteUrl?.trim()?.takeIf { it.isNotEmpty() } ?: localUri

/**
 * Splits on spaces, ASCII and full-width commas and newlines. It then trims, drops blanks and
 * duplicates, and keeps the first three, e.g. "hike, camp hike bbq ride" gives [hike, camp, bbq].
 */
private fun parseCategoryTags(text: String): List<String> =
    text.split(' ', '，', ',', '\n')
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .distinct()
        .take(3)

/**
 * A non-blank transcript is sent alone. Otherwise the non-blank form fields are joined one per
 * line, and an empty form gives an empty string.
 */
private fun buildAssistantParseDescription(state: GoPlayPublishUiState): String {
    val transcript = state.transcriptText.trim()
    if (transcript.isNotEmpty()) return transcript
    return listOf(
        state.title,
        state.summary,
        state.description,
        state.categoriesInputText,
        state.locationText,
    ).mapNotNull { it.trim().takeIf { value -> value.isNotEmpty() } }.joinToString("\n")
}

/**
 * Joined with spaces so parseCategoryTags can split it back; the three-tag cap matches that
 * function.
 */
private fun categoriesListToInputText(tags: List<String>): String =
    tags.map { it.trim() }
        .filter { it.isNotEmpty() }
        .take(3)
        .joinToString(" ")

/** 助手返回的时间转为当前设备时区的 ISO 偏移时间；无法解析时原样返回 */
private fun normalizeAssistantActivityDateTimeForPublish(raw: String?): String {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""
    // The input's offset or zone is dropped without converting the instant. The wall-clock time is
    // kept, and only the device offset is attached.
    val localDateTime = runCatching { OffsetDateTime.parse(trimmed).toLocalDateTime() }.getOrNull()
        ?: runCatching { ZonedDateTime.parse(trimmed).toLocalDateTime() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(trimmed) }.getOrNull()
        ?: return trimmed
    return localDateTime
        .atZone(ZoneId.systemDefault())
        .toOffsetDateTime()
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}

/**
 * Circles with a blank managed id are left out of the request.
 */
private fun List<SignalCirclePick>.toCircleIds(): List<String> =
    mapNotNull { pick -> pick.managedGroupId.trim().takeIf { it.isNotEmpty() } }

/**
 * Returns the first error message, or null when every set time passes. Blank times are skipped
 * here because the required-field check covers them.
 */
private fun validateActivityTimesNotBeforeNow(state: GoPlayPublishUiState): String? {
    fun check(value: String?, label: String): String? {
        if (value.isNullOrBlank()) return null
        if (isSenseNetActivityDateTimeBeforeNow(value)) {
            return "${label}不能早于当前时间"
        }
        return null
    }
    // The start time is checked only for a new or relaunched activity. An activity edited in place
    // may keep a start time that has already passed.
    if (!state.isEditMode || state.isRelaunch) {
        check(state.startTime, "活动开始时间")?.let { return it }
    }
    check(state.endTime, "活动结束时间")?.let { return it }
    // The deadline checked is the effective one, derived by the helper from the entered deadline
    // and the start time.
    val effectiveDeadline = resolveGoPlayPublishEffectiveDeadline(
        state.deadline,
        state.startTime,
    )
    check(effectiveDeadline, "报名截止时间")?.let { return it }
    // The helper's result comparing the effective deadline with the end time is returned as is,
    // null or a message.
    return validateSenseNetActivityDeadlineBeforeEndTime(
        effectiveDeadline,
        state.endTime,
    )
}

/**
 * 详情图条只展示详情图片，封面不并入。
 */
fun goPlayPublishDetailStripImages(
    @Suppress("UNUSED_PARAMETER") coverMediaItems: List<GoPlayPublishMediaItem>,
    detailMediaItems: List<GoPlayPublishMediaItem>,
): List<GoPlayPublishMediaItem> = detailMediaItems

/**
 * The constructor arguments set the mode. A route id with relaunchAsNew loads the detail as a
 * template for a new activity. A route id alone edits that activity in place. With no id, a blank
 * form starts at Capture.
 */
class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
    private val editActivityId: String? = null,
    private val preselectedManagedGroupId: String? = null,
    private val preselectedManagedGroupName: String? = null,
    /** 「再来一次」：带回表单预填，但保存仍为新建活动。 */
    private val relaunchAsNew: Boolean = false,
) : ViewModel() {
    /** 路由指定 activityId 时须预取详情 */
    private val routeActivityId = editActivityId?.trim()?.takeIf { it.isNotEmpty() }
    /**
     * True only when a relaunch was asked for and there is an id to copy from. relaunchAsNew
     * without an id gives a plain new form.
     */
    private val loadForRelaunch = relaunchAsNew && routeActivityId != null
    /**
     * Null for a relaunch, so saving publishes a new activity and never updates the source one.
     */
    private val normalizedEditActivityId = if (relaunchAsNew) null else routeActivityId
    private val normalizedPreselectedManagedGroupId = preselectedManagedGroupId?.trim()
        ?.takeIf { it.isNotEmpty() }
    private val normalizedPreselectedManagedGroupName = preselectedManagedGroupName?.trim()
        ?.takeIf { it.isNotEmpty() }
    /** 预拉详情时不带入预选圈 */
    private val hasActivityDetailPrefetch = routeActivityId != null
    /**
     * With a route id, the state starts at Preview and stays initializing until
     * loadEditingActivity fills it. The preselected circle is used only when no detail will load,
     * and a missing name becomes a generic label.
     */
    private val _uiState = MutableStateFlow(
        GoPlayPublishUiState(
            step = if (hasActivityDetailPrefetch) GoPlayPublishStep.Preview else GoPlayPublishStep.Capture,
            isEditMode = normalizedEditActivityId != null,
            isRelaunch = loadForRelaunch,
            editingActivityId = normalizedEditActivityId,
            isInitializing = hasActivityDetailPrefetch,
            selectedCircles = if (!hasActivityDetailPrefetch && normalizedPreselectedManagedGroupId != null) {
                listOf(
                    SignalCirclePick(
                        normalizedPreselectedManagedGroupId,
                        normalizedPreselectedManagedGroupName ?: "圈子",
                    ),
                )
            } else {
                emptyList()
            },
        ),
    )
    val uiState: StateFlow<GoPlayPublishUiState> = _uiState.asStateFlow()
    private val _events = MutableSharedFlow<GoPlayPublishEvent>()
    val events: SharedFlow<GoPlayPublishEvent> = _events.asSharedFlow()
    /**
     * Shared by startRecording, the IO write loop, stopRecording and abortRecording. It is set to
     * null once released, which also ends the write loop.
     */
    private var audioRecord: AudioRecord? = null
    /**
     * The activity id whose plans are currently in state. Unforced loads skip when the id matches.
     */
    private var insurancePlansLoadedForActivityId: String? = null
    /**
     * Holds the pending debounced POI search so a newer query can cancel it.
     */
    private var poiPickerSearchJob: Job? = null
    private var recordingJob: kotlinx.coroutines.Job? = null
    /**
     * Written on the main thread and read by writeWavFile on the IO dispatcher. Clearing it is
     * what ends the write loop.
     */
    @Volatile
    private var recordingActive: Boolean = false
    /**
     * The WAV file being written. stopRecording transcribes it and then deletes it; abortRecording
     * deletes it directly.
     */
    private var recordingFile: File? = null
    /**
     * The location coroutine and loadEditingActivity run concurrently. If this update lands first
     * in edit mode, applyActivityDetail later replaces locationText with the saved place name.
     */
    init {
        // 用当前定位补全城市名与默认地点
        viewModelScope.launch {
            val snapshot: CurrentLocationSnapshot? = CurrentLocationCenter.getSnapshotOrNull()
            _uiState.update { state ->
                val cityName = state.currentCityName.ifBlank { snapshot?.cityName ?: "" }
                // 编辑或再来一次且已有地点时保留原地点
                val locationText = if (!state.isEditMode && !state.isRelaunch || state.locationText.isBlank()) {
                    // Prefers the display name, then the district, then the city. A null display
                    // name or no snapshot gives an empty string.
                    snapshot?.let { location ->
                        location.displayName?.ifBlank {
                            location.districtName.ifBlank { location.cityName }
                        }
                    } ?: ""
                } else {
                    state.locationText
                }
                state.copy(
                    locationText = locationText,
                    currentCityName = cityName,
                    currentLocationSnapshot = snapshot,
                )
            }
        }
        // Loading the detail also forces an insurance reload, so no separate plan load is started
        // here.
        routeActivityId?.let { loadEditingActivity(it) }
        // The preselected circle's name is refreshed from the server list only on a fresh form;
        // the detail path brings its own circle names.
        if (!hasActivityDetailPrefetch && normalizedPreselectedManagedGroupId != null) {
            loadImGroupsForCirclePicker()
        }
    }
    private fun emitToast(message: String) {
        // Launched so that non-suspending callers can raise a toast. The flow has no replay or
        // buffer, so a toast raised while nothing collects is lost.
        viewModelScope.launch { _events.emit(GoPlayPublishEvent.Toast(message)) }
    }
    /** 活动时间变化后刷新可选保险产品 */
    private fun refreshInsuranceProductsForActivityTimes(forceReload: Boolean = false) {
        loadInsurancePlans(forceReload = forceReload)
    }
    /** 按需加载保险方案，当前活动已加载过则跳过 */
    fun ensureInsuranceProductsLoaded() {
        loadInsurancePlans(forceReload = false)
    }
    /**
     * Loads plans for the edited id, or for "0" when there is none, then normalizes the chosen
     * insurance type against them.
     */
    private fun loadInsurancePlans(forceReload: Boolean) {
        viewModelScope.launch {
            val state = _uiState.value
            val activityId = state.editingActivityId?.trim()?.takeIf { it.isNotEmpty() } ?: "0"
            // The state is read inside the coroutine, so the latest editing id is used.
            if (!forceReload && activityId == insurancePlansLoadedForActivityId) return@launch
            // 加载失败时按无可选方案处理
            val plans = repository.listInsurancePlans(activityId = activityId).getOrElse { emptyList() }
            // The id is marked loaded even after a failed load. Later unforced calls then keep the
            // empty list until a time change forces a reload.
            insurancePlansLoadedForActivityId = activityId
            _uiState.update {
                // The selection is checked against the new plans in the same update, so the two
                // never disagree. A relaunch counts as new here.
                val normalizedSelected = normalizePublishInsureTypeSelection(
                    selected = it.selectedInsureType,
                    plans = plans,
                    isEditMode = it.isEditMode && !it.isRelaunch,
                )
                it.copy(insurancePlans = plans, selectedInsureType = normalizedSelected)
            }
        }
    }
    /** 无方案时为 NO_NEED；编辑态仅保留仍在方案列表中的类型，否则清空 */
    private fun normalizePublishInsureTypeSelection(
        selected: String,
        plans: List<GoPlayInsurancePlanDto>,
        isEditMode: Boolean,
    ): String {
        if (plans.isEmpty()) return "NO_NEED"
        val current = selected.trim().uppercase()
        // A new or relaunched form always starts with no selection when plans exist, so the user
        // must choose. In edit mode, a blank choice also stays blank.
        if (!isEditMode || current.isEmpty()) return ""
        // Matching ignores case and surrounding spaces on both sides, and the kept value is the
        // upper-cased form.
        val planExists = plans.any { it.value?.trim()?.uppercase() == current }
        return if (planExists) current else ""
    }
    fun canShowPublishInsuranceOptions(): Boolean =
        _uiState.value.insurancePlans.isNotEmpty()
    fun isPublishInsureTypeSelected(): Boolean =
        isGoPlayPublishInsureTypeSelected(_uiState.value.selectedInsureType, _uiState.value.insurancePlans)
    fun selectInsureType(type: String) {
        val normalized = type.trim().uppercase()
        if (normalized.isEmpty()) return
        // 有方案列表时只接受列表中的类型
        val plans = _uiState.value.insurancePlans
        // With no plans loaded, any non-blank type is accepted. With plans, an unknown type is
        // ignored without a message.
        if (plans.isNotEmpty() && plans.none { it.value?.trim()?.uppercase() == normalized }) return
        // Picking a type also clears the missing-insurance highlight.
        _uiState.update { it.copy(publishHighlightInsureType = false, selectedInsureType = normalized) }
    }
    fun selectInsuranceProduct(code: String?) {
        // Any product code maps to MUST and no code maps to NO_NEED; the code itself is not
        // stored.
        selectInsureType(if (!code.isNullOrBlank()) "MUST" else "NO_NEED")
    }
    companion object {
        private const val BITS_PER_SAMPLE = 16
        private const val CHANNEL_COUNT = 1
        /**
         * Applies to description text whether it is typed, loaded from the server or returned by
         * AI parsing.
         */
        const val GO_PLAY_PUBLISH_DESCRIPTION_MAX_CHARS = 4000
        /**
         * Caps the raw tag text before splitting, not the parsed tags.
         */
        private const val MAX_CATEGORY_INPUT_CHARS = 192
        /**
         * Checked by toggleCirclePick only when adding a circle.
         */
        const val MAX_LINKED_CIRCLES = 3
        /**
         * Applies per bucket: covers and detail images are each limited to this many, and the
         * cover URLs sent are cut to it as well.
         */
        private const val MAX_MEDIA_COUNT = 9
        private const val SAMPLE_RATE = 16000
        /**
         * Used for the AudioRecord, the WAV header and its byte rate. It matches the 16000 sent
         * for transcription.
         */
        private const val RECORDING_SAMPLE_RATE = 16_000
    }

    /**
     * Sets the mode fields again before the network call, so Preview shows with the loading flag
     * at once. A null detail clears the flag, shows a toast and leaves the form empty.
     */
    private fun loadEditingActivity(activityId: String) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    step = GoPlayPublishStep.Preview,
                    isEditMode = !loadForRelaunch,
                    isRelaunch = loadForRelaunch,
                    editingActivityId = if (loadForRelaunch) null else activityId,
                    isInitializing = true,
                )
            }
            val detail = repository.getActivityDetail(activityId)
            if (detail != null) {
                _uiState.update { applyActivityDetail(it, detail) }
                // Forced because the activity id and times have just changed, and a cached id
                // would otherwise skip the reload.
                refreshInsuranceProductsForActivityTimes(forceReload = true)
            } else {
                _uiState.update { it.copy(isInitializing = false) }
                _events.emit(GoPlayPublishEvent.Toast("活动加载失败，请稍后重试"))
            }
        }
    }

    /**
     * Rebuilds the form from server data and recomputes the mode fields, so a relaunch drops the
     * source id. The price arrives in fen and becomes yuan text. Refund policy, price and start
     * time lock only for an in-place edit whose joined count is above zero, never for a relaunch.
     */
    private fun applyActivityDetail(
        state: GoPlayPublishUiState,
        detail: GoPlayActivityDetailDto,
    ): GoPlayPublishUiState {
        // The server geo replaces the current coordinate only when both parts are present;
        // otherwise the existing one is kept.
        val coord = toResolvedCoordinate(detail.geo)
        return state.copy(
            step = GoPlayPublishStep.Preview,
            isEditMode = !loadForRelaunch,
            isRelaunch = loadForRelaunch,
            editingActivityId = if (loadForRelaunch) null else detail.activityID,
            isInitializing = false,
            title = detail.name,
            summary = detail.summary.orEmpty(),
            description = detail.description.orEmpty().take(GO_PLAY_PUBLISH_DESCRIPTION_MAX_CHARS),
            isParsing = false,
            startTime = detail.startTime.orEmpty(),
            endTime = detail.endTime.orEmpty(),
            deadline = detail.deadline.orEmpty(),
            categories = parseCategoryTags(categoriesListToInputText(detail.tags.orEmpty())),
            categoriesInputText = categoriesListToInputText(detail.tags.orEmpty()),
            // 只保留带有圈子 ID 的社交圈，名称为空时以 ID 代替
            selectedCircles = detail.socialCircles.orEmpty().mapNotNull { circle ->
                val circleId = circle.managedCircleID.orEmpty().trim()
                // Circles without an id are skipped, and a blank name falls back to the id itself.
                if (circleId.isEmpty()) {
                    null
                } else {
                    SignalCirclePick(circleId, circle.name.orEmpty().ifBlank { circleId })
                }
            },
            locationText = detail.geoName.orEmpty(),
            maxMembersText = sanitizeGoPlayPublishMaxMembersInput(
                detail.maxMembers?.takeIf { it > 0 }?.toString().orEmpty(),
            ),
            resolvedCoordinate = coord ?: state.resolvedCoordinate,
            coverMediaItems = (detail.titleImages ?: emptyList()).distinct().map { url ->
                GoPlayPublishMediaItem(
                    id = url,
                    localUri = Uri.parse(url),
                    remoteUrl = url,
                )
            },
            detailMediaItems = (detail.pictures ?: emptyList()).distinct().map { url ->
                GoPlayPublishMediaItem(
                    id = url,
                    localUri = Uri.parse(url),
                    remoteUrl = url,
                )
            },
            captureExitToPreview = false,
            mediaEditSnapshotCover = null,
            mediaEditSnapshotDetail = null,
            priceYuanText = formatGoPlayPublishFenAsYuanInputText(detail.price ?: 0L),
            refundPolicyPreset = GoPlayRefundPolicyPreset.fromApi(
                detail.refundPolicyType,
                detail.refundHoursBeforeStart,
            ),
            refundPolicyLocked = !loadForRelaunch && normalizedEditActivityId != null && (detail.joinedCount ?: 0L) > 0L,
            joinedCount = (detail.joinedCount ?: 0L).coerceAtLeast(0L),
            selectedInsureType = goPlayPublishInsureTypeFromDetail(detail),
        )
    }

    /**
     * Works only from Preview. It copies both image lists so that cancelling can restore them, and
     * marks Capture to return to Preview instead of moving on to Voice.
     */
    fun openMediaEditFromPreview() {
        _uiState.update {
            if (it.step != GoPlayPublishStep.Preview) {
                it
            } else {
                it.copy(
                    step = GoPlayPublishStep.Capture,
                    captureExitToPreview = true,
                    mediaEditSnapshotCover = it.coverMediaItems.map { item -> item.copy() },
                    mediaEditSnapshotDetail = it.detailMediaItems.map { item -> item.copy() },
                )
            }
        }
    }

    /**
     * Without the edit flag nothing changes. Otherwise the snapshots are put back and cleared; the
     * step itself is not changed here.
     */
    fun cancelMediaEditFromPreview() {
        _uiState.update {
            if (!it.captureExitToPreview) {
                it
            } else {
                it.copy(
                    captureExitToPreview = false,
                    coverMediaItems = it.mediaEditSnapshotCover ?: it.coverMediaItems,
                    detailMediaItems = it.mediaEditSnapshotDetail ?: it.detailMediaItems,
                    mediaEditSnapshotCover = null,
                    mediaEditSnapshotDetail = null,
                )
            }
        }
    }

    /**
     * Needs at least one cover image and a successful upload of new images before returning to
     * Preview. If the upload fails, the edit stays open in Capture.
     */
    fun completeMediaEditFromPreview(context: android.content.Context) {
        viewModelScope.launch {
            val snapshot = _uiState.value
            if (!snapshot.captureExitToPreview) return@launch
            if (snapshot.coverMediaItems.isEmpty()) {
                _events.emit(GoPlayPublishEvent.Toast("请先设置活动封面图"))
                return@launch
            }
            if (!uploadPendingImagesIfNeeded(context)) return@launch
            _uiState.update {
                it.copy(
                    step = GoPlayPublishStep.Preview,
                    captureExitToPreview = false,
                    mediaEditSnapshotCover = null,
                    mediaEditSnapshotDetail = null,
                )
            }
            // Image edits do not affect insurance, so this is the unforced load that skips when
            // plans are already cached.
            ensureInsuranceProductsLoaded()
        }
    }

    /** geo 为 [经度, 纬度]，缺任一项时返回 null */
    private fun toResolvedCoordinate(geo: List<Double>?): MapCoordinate? {
        val longitude = geo?.getOrNull(0) ?: return null
        val latitude = geo.getOrNull(1) ?: return null
        // MapCoordinate takes the latitude first, so the geo order is swapped here.
        return MapCoordinate(latitude, longitude)
    }

    fun updateTranscriptText(value: String) {
        _uiState.update { it.copy(transcriptText = value) }
    }

    fun updateTitle(value: String) {
        _uiState.update {
            // A blank value keeps the current highlight; any text clears it. The same rule applies
            // to the other field updates below.
            it.copy(
                title = value,
                publishHighlightTitle = if (value.isBlank()) it.publishHighlightTitle else false,
            )
        }
    }

    fun updateSummary(value: String) {
        _uiState.update {
            it.copy(
                summary = value,
            )
        }
    }

    fun updateDescription(value: String) {
        // The stored text is cut at the limit. The highlight check uses the uncut value, which is
        // blank exactly when the cut one is.
        val capped = value.take(GO_PLAY_PUBLISH_DESCRIPTION_MAX_CHARS)
        _uiState.update {
            it.copy(
                description = capped,
                publishHighlightDescription =
                    if (value.isBlank()) it.publishHighlightDescription else false,
            )
        }
    }

    /** 已有活动参与人导致表单锁定时，统一提示。 */
    fun notifyApplicantLockedFieldTapped() {
        // Lets the UI explain a tap on a locked field; nothing happens when the form is not
        // locked.
        if (_uiState.value.refundPolicyLocked) {
            emitToast("已有活动参与人，不允许")
        }
    }

    fun updateStartTime(value: String) {
        // The start time is refused outright while refund policy is locked.
        if (_uiState.value.refundPolicyLocked) {
            emitToast("已有活动参与人，不允许")
            return
        }
        _uiState.update { current ->
            // 截止时间为空时默认取开始时间
            val nextDeadline =
                if (current.deadline.isBlank() && value.isNotBlank()) value else current.deadline
            // Setting a start time also fills an empty deadline with it and clears the deadline
            // highlight. Clearing the start time leaves the deadline as it was.
            current.copy(
                startTime = value,
                deadline = nextDeadline,
                publishHighlightStartTime =
                    if (value.isBlank()) current.publishHighlightStartTime else false,
                publishHighlightDeadline =
                    if (nextDeadline.isBlank()) current.publishHighlightDeadline else false,
            )
        }
        // Forced because plans are fetched again whenever activity times change.
        refreshInsuranceProductsForActivityTimes(forceReload = true)
    }

    fun updateEndTime(value: String) {
        // Retries with compareAndSet, rebuilding from the newer state when a concurrent change
        // wins, so no write is lost. A deadline that passes the check against the new end time is
        // kept; otherwise the deadline becomes the end time.
        while (true) {
            val current = _uiState.value
            // Clearing the end time leaves the deadline and both highlights untouched.
            if (value.isBlank()) {
                val updated = current.copy(
                    endTime = value,
                    publishHighlightEndTime = current.publishHighlightEndTime,
                    publishHighlightDeadline = current.publishHighlightDeadline,
                )
                if (_uiState.compareAndSet(current, updated)) break
                continue
            }
            // 现有截止时间有效时保留，否则改用结束时间
            val nextDeadline =
                if (validateSenseNetActivityDeadlineBeforeEndTime(current.deadline, value) == null) {
                    current.deadline
                } else {
                    value
                }
            val updated = current.copy(
                endTime = value,
                deadline = nextDeadline,
                publishHighlightEndTime = false,
                publishHighlightDeadline =
                    if (value.isBlank() || nextDeadline.isBlank()) {
                        current.publishHighlightDeadline
                    } else {
                        false
                    },
            )
            // A lost race loops and recomputes the deadline from the fresh state.
            if (_uiState.compareAndSet(current, updated)) break
        }
        // Also runs after the end time is cleared.
        refreshInsuranceProductsForActivityTimes(forceReload = true)
    }

    fun updateDeadline(value: String) {
        // The deadline is stored as given. Its order against start and end is checked only at
        // submit.
        _uiState.update {
            it.copy(
                deadline = value,
                publishHighlightDeadline =
                    if (value.isBlank()) it.publishHighlightDeadline else false,
            )
        }
    }

    fun updateLocationText(value: String) {
        // The typed text drops the picked POI but keeps resolvedCoordinate. Submit later resolves
        // the text again and falls back to that coordinate.
        _uiState.update {
            it.copy(
                locationText = value,
                // 手动输入地点时清除已选位置
                selectedPoiItem = null,
                publishHighlightLocation =
                    if (value.isBlank()) it.publishHighlightLocation else false,
            )
        }
    }

    fun updateMaxMembersText(value: String) {
        // Too many digits still store the first four, e.g. "12345" shows the warning and keeps
        // "1234".
        if (goPlayPublishMaxMembersInputRejected(value)) {
            emitToast("活动席位最多 4 位数字")
        }
        _uiState.update {
            it.copy(maxMembersText = sanitizeGoPlayPublishMaxMembersInput(value))
        }
    }

    fun updatePriceYuanText(value: String) {
        // Price edits are refused before any shaping while the form is locked.
        if (_uiState.value.refundPolicyLocked) {
            emitToast("已有活动参与人，不允许")
            return
        }
        val allowDec = goPlayPublishPriceAllowsDecimal()
        // E.g. "1.234" warns and stores "1.23". The warning text follows the same decimal setting
        // as the sanitizer.
        if (goPlayPublishPriceYuanInputRejected(value, allowDec)) {
            emitToast(if (allowDec) "活动费用最多 2 位小数" else "活动费用须为正整数")
        }
        _uiState.update {
            it.copy(priceYuanText = sanitizeGoPlayPublishPriceYuanInput(value, allowDec))
        }
    }

    fun updateRefundPolicyPreset(value: GoPlayRefundPolicyPreset) {
        _uiState.update {
            // The lock is read from the state being updated, not from an earlier read.
            if (it.refundPolicyLocked) {
                emitToast("已有活动参与人，不允许")
                it
            } else {
                it.copy(refundPolicyPreset = value)
            }
        }
    }

    fun updateCategoriesInputText(value: String) {
        // The raw text is capped at 192 characters and kept as typed, while categories holds the
        // parsed tags.
        val capped = value.take(MAX_CATEGORY_INPUT_CHARS)
        val tags = parseCategoryTags(capped)
        _uiState.update {
            it.copy(categories = tags, categoriesInputText = capped)
        }
    }

    fun loadImGroupsForCirclePicker() {
        viewModelScope.launch {
            // Clears any earlier error and sets the loading flag before the request.
            _uiState.update { it.copy(isLoadingImGroups = true, imGroupsLoadError = null) }
            // Groups without an effective managed id are dropped from the name lookup, and for a
            // repeated id the later group's name wins.
            repository.listCircleGroups()
                .onSuccess { groups ->
                    val nameByManagedGid = groups.associate { g ->
                        g.effectiveManagedGroupId() to g.groupName
                    }.filterKeys { it.isNotBlank() }
                    _uiState.update { current ->
                        val preselect = normalizedPreselectedManagedGroupId.orEmpty()
                        // Keeps the current picks in order. It appends the preselected circle only
                        // if that circle is missing and the server lists it; inside buildList,
                        // none checks the list being built.
                        val merged = buildList {
                            current.selectedCircles.forEach { add(it) }
                            if (preselect.isNotEmpty() && none { it.managedGroupId == preselect } &&
                                nameByManagedGid.containsKey(preselect)
                            ) {
                                val n = nameByManagedGid[preselect]?.takeIf { it.isNotBlank() } ?: preselect
                                add(SignalCirclePick(preselect, n))
                            }
                        }
                        // Each pick takes the server name when that name is non-blank, so a
                        // placeholder label is replaced once groups load.
                        val namedMerged = merged.map { p ->
                            val fresh = nameByManagedGid[p.managedGroupId]?.takeIf { it.isNotBlank() }
                            SignalCirclePick(p.managedGroupId, fresh ?: p.groupName)
                        }
                        current.copy(
                            imGroupPickerItems = groups,
                            selectedCircles = namedMerged,
                            isLoadingImGroups = false,
                            imGroupsLoadError = null,
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        // On failure the picker items keep their previous value; only the flags
                        // change.
                        it.copy(
                            isLoadingImGroups = false,
                            imGroupsLoadError = e.message ?: "加载圈子失败",
                        )
                    }
                }
        }
    }

    fun toggleCirclePick(item: ImGroupListItemDto) {
        // A group without an effective id cannot be picked.
        val id = item.effectiveManagedGroupId()
        if (id.isBlank()) return
        val title = item.groupName.trim().ifBlank { "圈子" }
        _uiState.update { s ->
            val next = s.selectedCircles.toMutableList()
            // Tapping a selected circle removes it. Adding past the limit shows a toast and
            // returns the state unchanged.
            val idx = next.indexOfFirst { it.managedGroupId == id }
            if (idx >= 0) {
                next.removeAt(idx)
            } else {
                if (next.size >= MAX_LINKED_CIRCLES) {
                    emitToast("最多关联3个圈子")
                    return@update s
                }
                next.add(SignalCirclePick(managedGroupId = id, groupName = title))
            }
            s.copy(
                selectedCircles = next
            )
        }
    }

    fun clearCirclePick() {
        _uiState.update {
            it.copy(
                selectedCircles = emptyList()
            )
        }
    }

    /**
     * Gives the same result as clearCirclePick: an empty selection.
     */
    fun markCirclesExplicitlyNone() {
        _uiState.update {
            it.copy(
                selectedCircles = emptyList()
            )
        }
    }

    /**
     * Loads POIs near the best known point: the resolved coordinate, then the device snapshot,
     * then fixed default coordinates. Success returns before the fallback block; any exception
     * falls through to it with an empty list.
     */
    fun preparePoiPicker() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingNearby = true) }
            try {
                val current = _uiState.value
                val q = GoPlayPublishPoiPickerSupport.locationFromCoordinate(current.resolvedCoordinate)
                    ?: GoPlayPublishPoiPickerSupport.locationFromSnapshot(current.currentLocationSnapshot)
                // 无定位时使用成都的默认坐标
                val lat = q?.latitude ?: 30.6595
                val lng = q?.longitude ?: 104.0657
                // The helper returns the items, the query text to prefill and a city label. A
                // blank label keeps the current city.
                val (items, initialQuery, displayCityName) = GoPlayPublishPoiPickerSupport.loadDefaultCityScoped(lat, lng)
                _uiState.update {
                    it.copy(
                        nearbyItems = items,
                        currentCityName = displayCityName.ifBlank { it.currentCityName },
                        poiPickerInitialQuery = initialQuery,
                        isLoadingNearby = false
                    )
                }
                return@launch
            } catch (_: Exception) {
                // 加载失败时回退到成都
            }
            val fallbackCityName = GoPlayPublishPoiPickerSupport.formatDisplayCityNameFromRaw("成都")
            _uiState.update {
                it.copy(
                    nearbyItems = emptyList(),
                    currentCityName = fallbackCityName.ifBlank { it.currentCityName },
                    poiPickerInitialQuery = fallbackCityName,
                    isLoadingNearby = false
                )
            }
        }
    }

    fun clearPoiPickerInitialQuery() {
        _uiState.update { it.copy(poiPickerInitialQuery = "") }
    }

    /**
     * Debounces typing by 280 ms, with each call cancelling the previous job. An empty query
     * reloads the default list instead.
     */
    fun onPoiPickerSearchQuery(raw: String) {
        val query = raw.trim()
        if (query.isEmpty()) {
            poiPickerSearchJob?.cancel()
            preparePoiPicker()
            return
        }
        poiPickerSearchJob?.cancel()
        poiPickerSearchJob = viewModelScope.launch {
            delay(280)
            // After the delay, a job that was cancelled stops before touching state.
            if (!isActive) return@launch
            _uiState.update { it.copy(isLoadingNearby = true) }
            try {
                val current = _uiState.value
                // The anchor may be null when neither a coordinate nor a snapshot exists; it is
                // passed on as is.
                val anchor = GoPlayPublishPoiPickerSupport.locationFromCoordinate(current.resolvedCoordinate)
                    ?: GoPlayPublishPoiPickerSupport.locationFromSnapshot(current.currentLocationSnapshot)
                val items = GoPlayPublishPoiPickerSupport.loadItemsForQuery(
                    query = query,
                    location = anchor
                )
                _uiState.update {
                    it.copy(
                        nearbyItems = items,
                        isLoadingNearby = false
                    )
                }
            } catch (_: Exception) {
                // Any failure clears the list rather than showing stale results.
                _uiState.update {
                    it.copy(
                        nearbyItems = emptyList(),
                        isLoadingNearby = false
                    )
                }
            }
        }
    }

    fun selectPoiFromPicker(item: PoiItem) {
        // geo is [longitude, latitude], the same order as toResolvedCoordinate. Fewer than two
        // values is rejected with a toast.
        val coords = item.geo
        if (coords.size < 2) {
            emitToast("搜索结果缺少位置信息")
            return
        }
        // The label falls back to the description, then to the current location text.
        val label = item.name.ifBlank { item.description }.ifBlank { _uiState.value.locationText }
        _uiState.update {
            // Picking clears both result lists and stores the POI. updateLocationText drops the
            // POI again if the user then edits the text.
            it.copy(
                resolvedCoordinate = MapCoordinate(coords[1], coords[0]),
                locationText = label,
                locationSearchQuery = "",
                locationSearchResults = emptyList(),
                nearbyItems = emptyList(),
                isLoadingNearby = false,
                selectedPoiItem = item,
            )
        }
    }

    fun selectCurrentCityAsDefault() {
        // A blank current city becomes the formatted default city label.
        val cityName = _uiState.value.currentCityName.trim().ifBlank { GoPlayPublishPoiPickerSupport.formatDisplayCityNameFromRaw("成都") }
        _uiState.update { state ->
            state.copy(currentCityName = cityName)
        }
        viewModelScope.launch {
            // The city name is set first either way. A failed lookup leaves the previous
            // coordinate in place.
            repository.resolveCoordinate(cityName, cityName)?.let { coordinate ->
                _uiState.update { state ->
                    state.copy(resolvedCoordinate = coordinate)
                }
            }
        }
    }

    fun moveToPreviousStep() {
        // Capture is the first step, so going back from it stays there.
        val previousStep = when (_uiState.value.step) {
            GoPlayPublishStep.Preview -> GoPlayPublishStep.Voice
            GoPlayPublishStep.Voice -> GoPlayPublishStep.Capture
            GoPlayPublishStep.Capture -> GoPlayPublishStep.Capture
        }
        _uiState.update { state ->
            state.copy(step = previousStep)
        }
    }

    fun moveToVoiceStep(context: Context) {
        viewModelScope.launch {
            if (_uiState.value.coverMediaItems.isEmpty()) {
                _events.emit(GoPlayPublishEvent.Toast("请先设置活动封面图"))
                return@launch
            }
            // A failed upload leaves the step unchanged; the upload helper has already shown a
            // toast.
            if (!uploadPendingImagesIfNeeded(context)) return@launch
            _uiState.update { it.copy(step = GoPlayPublishStep.Voice) }
        }
    }

    fun onCapturePrimaryAction(context: Context) {
        // The same button either finishes an image edit opened from Preview or moves forward to
        // Voice.
        if (_uiState.value.captureExitToPreview) {
            completeMediaEditFromPreview(context)
        } else {
            moveToVoiceStep(context)
        }
    }

    fun skipVoiceAndGoPreview() {
        // Stops any recording but keeps the transcript for later parsing. The unforced load then
        // fills insurance plans if they are not cached.
        abortRecording(clearTranscript = false)
        _uiState.update { it.copy(step = GoPlayPublishStep.Preview, isRecording = false) }
        ensureInsuranceProductsLoaded()
    }

    fun selectMediaBucket(bucket: GoPlayMediaBucket) {
        _uiState.update { it.copy(selectedMediaBucket = bucket) }
    }

    fun addImages(uris: List<Uri>, bucket: GoPlayMediaBucket) {
        if (uris.isEmpty()) return
        val currentState = _uiState.value
        val current = when (bucket) {
            GoPlayMediaBucket.Cover -> currentState.coverMediaItems
            GoPlayMediaBucket.Detail -> currentState.detailMediaItems
        }
        // Room is counted per bucket from the state at call time, e.g. with 7 detail images,
        // picking 4 accepts 2 and warns.
        val remain = (MAX_MEDIA_COUNT - current.size).coerceAtLeast(0)
        if (remain <= 0) {
            viewModelScope.launch {
                _events.emit(GoPlayPublishEvent.Toast("最多添加 9 张图片"))
            }
            return
        }
        val acceptedUris = uris.take(remain)
        if (acceptedUris.size < uris.size) {
            viewModelScope.launch {
                _events.emit(GoPlayPublishEvent.Toast("最多添加 9 张图片"))
            }
        }
        // New items carry only a local Uri; remoteUrl stays null until uploadPendingImagesIfNeeded
        // fills it.
        val nextItems = acceptedUris.map { GoPlayPublishMediaItem(localUri = it) }
        _uiState.update { state ->
            val nextCover = when (bucket) {
                // Merging drops items whose key already exists, so picking the same image twice
                // adds it once.
                GoPlayMediaBucket.Cover -> mergeMediaItems(state.coverMediaItems, nextItems)
                GoPlayMediaBucket.Detail -> state.coverMediaItems
            }
            val nextDetail = when (bucket) {
                GoPlayMediaBucket.Detail -> mergeMediaItems(state.detailMediaItems, nextItems)
                GoPlayMediaBucket.Cover -> state.detailMediaItems
            }
            state.copy(coverMediaItems = nextCover, detailMediaItems = nextDetail)
        }
    }

    fun removeImage(item: GoPlayPublishMediaItem, bucket: GoPlayMediaBucket) {
        _uiState.update { state ->
            state.copy(
                coverMediaItems = if (bucket == GoPlayMediaBucket.Cover) {
                    // Removal matches by item id, and the other bucket is untouched.
                    state.coverMediaItems.filterNot { it.id == item.id }
                } else {
                    state.coverMediaItems
                },
                detailMediaItems = if (bucket == GoPlayMediaBucket.Detail) {
                    state.detailMediaItems.filterNot { it.id == item.id }
                } else {
                    state.detailMediaItems
                }
            )
        }
    }

    fun reorderCoverMedia(from: Int, to: Int) {
        _uiState.update { state ->
            val current = state.coverMediaItems
            // An out-of-range source index is ignored and the target is clamped, e.g. moving index
            // 0 to 99 in a 3-item list puts the item last.
            if (from !in current.indices || current.isEmpty()) return@update state
            val safeTo = to.coerceIn(0, current.lastIndex)
            if (from == safeTo) return@update state
            val next = current.toMutableList()
            val moved = next.removeAt(from)
            next.add(safeTo, moved)
            state.copy(coverMediaItems = next)
        }
    }

    /** 需先设置封面图；上传待传图片后交由 AI 解析，结果写入并进入预览。 */
    fun parseAssistantAndGoPreview(context: Context) {
        val current = _uiState.value
        if (current.coverMediaItems.isEmpty()) {
            viewModelScope.launch {
                _events.emit(GoPlayPublishEvent.Toast("请先设置活动封面图"))
            }
            return
        }
        // The parser text is taken before the upload starts, so edits made during the upload are
        // not sent.
        val descSnapshot = buildAssistantParseDescription(current)
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isParsing = true,
                )
            }
            // isParsing is cleared on every early exit so the loading state cannot stick.
            if (!uploadPendingImagesIfNeeded(context)) {
                _uiState.update {
                    it.copy(
                        isParsing = false,
                    )
                }
                return@launch
            }
            val s = _uiState.value
            // Cover URLs come first, then detail URLs. Items still lacking a remote URL are
            // skipped.
            val imageUrls = (s.coverMediaItems + s.detailMediaItems)
                .mapNotNull { it.remoteUrl?.trim()?.takeIf(String::isNotEmpty) }
            if (imageUrls.isEmpty()) {
                _uiState.update {
                    it.copy(
                        isParsing = false,
                    )
                }
                _events.emit(GoPlayPublishEvent.Toast("图片准备中，请先完成上传"))
                return@launch
            }
            val result = repository.aiParse(
                imageUrls,
                descSnapshot,
            )
            // Only success moves to Preview and then forces an insurance reload, because the times
            // may have changed. Failure keeps the step and shows the error message.
            result.fold(
                onSuccess = { parsed ->
                    val locQuery = parsed.location.orEmpty().trim()
                    val resolved = if (locQuery.isBlank()) {
                        // The location is resolved before the retry loop because the lookup
                        // suspends. With no parsed location, the coordinate from after upload is
                        // kept; a location that cannot be resolved sets it to null.
                        s.resolvedCoordinate
                    } else {
                        repository.resolveCoordinate(locQuery, s.currentCityName)
                    }
                    val parsedStart = normalizeAssistantActivityDateTimeForPublish(parsed.startTime)
                    val parsedEnd = normalizeAssistantActivityDateTimeForPublish(parsed.endTime)
                    val parsedDeadline = normalizeAssistantActivityDateTimeForPublish(parsed.deadline)
                    val descRaw = parsed.description.orEmpty().trim()
                    while (true) {
                        // Each parsed field replaces the form value only when non-blank.
                        // compareAndSet retries against the latest state, so fields the parser
                        // left empty keep any edits made meanwhile.
                        val loopCur = _uiState.value
                        val startDt = parsedStart.ifBlank { loopCur.startTime }
                        // The deadline goes through the same effective-deadline helper used at
                        // submit, paired with the start time chosen just above.
                        val deadlineDt =
                            parsedDeadline.ifBlank { loopCur.deadline }.let { dl ->
                                resolveGoPlayPublishEffectiveDeadline(dl, startDt)
                            }
                        val newState = loopCur.copy(
                            step = GoPlayPublishStep.Preview,
                            title = parsed.title?.trim()?.takeIf(String::isNotEmpty) ?: loopCur.title,
                            summary = parsed.summary?.trim()?.takeIf(String::isNotEmpty) ?: loopCur.summary,
                            description = parsed.description?.trim()
                                ?.takeIf(String::isNotEmpty)
                                ?.take(GO_PLAY_PUBLISH_DESCRIPTION_MAX_CHARS)
                                ?: loopCur.description,
                            descriptionGeneratedByAssistant = descRaw.isEmpty(),
                            aiParseApplyRevision = loopCur.aiParseApplyRevision + 1,
                            startTime = startDt,
                            endTime = parsedEnd.ifBlank { loopCur.endTime },
                            deadline = deadlineDt,
                            categories = parsed.categories?.takeIf { it.isNotEmpty() }
                                ?.let { parseCategoryTags(categoriesListToInputText(it)) }
                                ?: loopCur.categories,
                            categoriesInputText = parsed.categories?.takeIf { it.isNotEmpty() }
                                ?.let(::categoriesListToInputText)
                                ?: loopCur.categoriesInputText,
                            locationText = parsed.location.orEmpty().ifBlank { loopCur.locationText },
                            maxMembersText =
                                sanitizeGoPlayPublishMaxMembersInput(
                                    parsed.maxMembers?.takeIf { it > 0 }?.toString().orEmpty()
                                        .ifBlank { loopCur.maxMembersText },
                                ),
                            resolvedCoordinate = resolved,
                            isParsing = false,
                        )
                        // Toasts are emitted only after the write wins, so a retried attempt never
                        // shows one twice. The message depends on whether the parser returned any
                        // usable field.
                        if (_uiState.compareAndSet(loopCur, newState)) {
                            if (aiParseHasUsefulFields(parsed)) {
                                _events.emit(GoPlayPublishEvent.Toast("已生成预览，可继续修改后发布"))
                            } else {
                                _events.emit(GoPlayPublishEvent.Toast("未获取到新的解析结果，可补充活动说明后重试"))
                            }
                            break
                        }
                    }
                    refreshInsuranceProductsForActivityTimes(forceReload = true)
                },
                onFailure = { error ->
                    _uiState.update {
                        it.copy(
                            isParsing = false,
                        )
                    }
                    _events.emit(GoPlayPublishEvent.Toast(error.message ?: "解析失败，请稍后重试"))
                },
            )
        }
    }

    fun requestPublishPreflight(context: Context, onReady: () -> Unit) {
        viewModelScope.launch {
            // The callback runs only when every preflight check passed and the coordinate has been
            // stored.
            if (runPublishPreflight(context)) onReady()
        }
    }

    /**
     * A maxMembers of zero or less does not count as useful.
     */
    private fun aiParseHasUsefulFields(parsed: GoPlayActivityAiParseResponse): Boolean =
        !parsed.title.isNullOrBlank() ||
            !parsed.summary.isNullOrBlank() ||
            !parsed.description.isNullOrBlank() ||
            !parsed.startTime.isNullOrBlank() ||
            !parsed.endTime.isNullOrBlank() ||
            !parsed.deadline.isNullOrBlank() ||
            !parsed.location.isNullOrBlank() ||
            !parsed.categories.isNullOrEmpty() ||
            (parsed.maxMembers ?: 0) > 0

    fun updateCancelArmed(value: Boolean) { _uiState.update { it.copy(isRecordCancelArmed = value) } }

    fun updateLocationSearchQuery(value: String) = _uiState.update { it.copy(locationSearchQuery = value) }

    fun clearLocationSearch() {
        _uiState.update {
            it.copy(
                locationSearchQuery = "",
                isLocationSearchLoading = false,
                locationSearchResults = emptyList(),
            )
        }
    }

    fun loadNearbyLocationSuggestions() {
        val snapshot = _uiState.value
        // Latitude and longitude are each taken from the resolved coordinate first, then from the
        // snapshot. Without either, the call does nothing.
        val latitude = snapshot.resolvedCoordinate?.latitude ?: snapshot.currentLocationSnapshot?.latitude ?: return
        val longitude = snapshot.resolvedCoordinate?.longitude ?: snapshot.currentLocationSnapshot?.longitude ?: return
        viewModelScope.launch {
            // Old results are cleared first, so a previous search is never shown while loading.
            _uiState.update { it.copy(locationSearchResults = emptyList(), isLocationSearchLoading = true) }
            val results = repository.searchNearbyLocationSuggestions(latitude, longitude)
            _uiState.update {
                it.copy(
                    isLocationSearchLoading = false,
                    locationSearchResults = results,
                )
            }
        }
    }

    fun searchLocationSuggestions() {
        val query = _uiState.value.locationSearchQuery.trim()
        // A blank query shows nearby places instead.
        if (query.isBlank()) {
            loadNearbyLocationSuggestions()
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLocationSearchLoading = true) }
            val currentCity = _uiState.value.currentCityName
            val results = repository.searchLocationSuggestions(query, currentCity)
            _uiState.update {
                it.copy(
                    isLocationSearchLoading = false,
                    locationSearchResults = results,
                )
            }
        }
    }

    fun selectLocationSuggestion(item: MapPlaceSuggestion) {
        val latitude = item.latitude
        val longitude = item.longitude
        // A suggestion missing either coordinate is rejected with a toast and leaves the form
        // unchanged.
        if (latitude == null || longitude == null) {
            emitToast("\u641c\u7d22\u7ed3\u679c\u7f3a\u5c11\u4f4d\u7f6e\u4fe1\u606f")
            return
        }
        val nextLocation = item.name.ifBlank { item.address }.ifBlank { _uiState.value.locationText }
        // A suggestion carrying its own city also switches the current city used by later
        // searches.
        _uiState.update { current ->
            current.copy(
                locationText = nextLocation,
                resolvedCoordinate = MapCoordinate(latitude = latitude, longitude = longitude),
                currentCityName = item.cityName.orEmpty().ifBlank { current.currentCityName },
                isLocationSearchLoading = false,
                locationSearchQuery = "",
                locationSearchResults = emptyList(),
            )
        }
    }

    fun startRecording() {
        val state = _uiState.value
        // A second start while recording or transcribing is ignored.
        if (state.isRecording || state.isTranscribing) return

        val minBufferSize = AudioRecord.getMinBufferSize(
            RECORDING_SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // getMinBufferSize returns a negative error code for unsupported parameters. Any value
        // that is not positive aborts before a file or recorder is created.
        if (minBufferSize <= 0) {
            emitToast("当前设备不支持录音")
            return
        }

        // Each recording gets its own cache file, named with the current time in milliseconds.
        val wavFile = File(
            AppGraph.appContext.cacheDir,
            "goplay_publish_${System.currentTimeMillis()}.wav",
        )
        recordingFile = wavFile
        // Set before the job starts, so the write loop's first check sees it.
        recordingActive = true

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            RECORDING_SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize,
        )

        // Starting a new recording clears the transcript.
        _uiState.update {
            it.copy(
                isRecording = true,
                isRecordCancelArmed = false,
                transcriptText = "",
            )
        }

        // Recording and file writing run on the IO dispatcher. Any exception there shows its
        // message and resets both flags.
        recordingJob = viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                audioRecord?.startRecording()
                writeWavFile(wavFile, minBufferSize)
            }.onFailure { error ->
                emitToast(error.message ?: "录音失败，请重试")
                _uiState.update {
                    it.copy(
                        isRecording = false,
                        isTranscribing = false,
                    )
                }
            }
        }
    }

    fun stopRecording() {
        // Without an active recording, the call does nothing.
        if (!_uiState.value.isRecording) return
        // The flag is cleared before the recorder stops, so the write loop leaves on its next
        // check.
        recordingActive = false
        _uiState.update { it.copy(isRecording = false) }
        viewModelScope.launch {
            runCatching { audioRecord?.stop() }
            audioRecord?.release()
            audioRecord = null
            // Joining waits for writeWavFile to rewrite the header, so transcription reads a
            // complete file.
            recordingJob?.join()
            recordingJob = null
            val file = recordingFile
            if (file == null || !file.exists()) {
                recordingFile = null
                return@launch
            }
            // The file is deleted after transcription, whether transcription succeeded or not.
            transcribeRecording(file)
            runCatching { file.delete() }
            recordingFile = null
        }
    }

    /**
     * Discards the recording file but keeps any earlier transcript.
     */
    fun cancelRecording() {
        abortRecording(clearTranscript = false)
        _uiState.update { it.copy(isRecording = false) }
        viewModelScope.launch {
            _events.emit(GoPlayPublishEvent.Toast(""))
        }
    }

    /**
     * Success stores the trimmed text. Failure shows the error message and leaves the transcript
     * as it was.
     */
    private suspend fun transcribeRecording(file: File) {
        _uiState.update { it.copy(isTranscribing = true) }
        repository.transcribeAudio(file)
            .onSuccess { text ->
                _uiState.update { state -> state.copy(transcriptText = text.trim(), isTranscribing = false) }
            }
            .onFailure { throwable ->
                emitToast(throwable.message.orEmpty())
                _uiState.update { it.copy(isTranscribing = false) }
            }
    }

    /**
     * Stops everything without transcribing. When nothing is recording, each step finds null and
     * skips.
     */
    private fun abortRecording(clearTranscript: Boolean) {
        recordingActive = false
        // Coroutine cancellation does not interrupt the blocking read loop; the cleared flag and
        // the nulled recorder are what end it.
        recordingJob?.cancel()
        recordingJob = null
        runCatching {
            audioRecord?.stop()
            audioRecord?.release()
        }
        audioRecord = null
        recordingFile?.let { runCatching { it.delete() } }
        recordingFile = null
        _uiState.update {
            it.copy(
                transcriptText = if (clearTranscript) "" else it.transcriptText,
                isTranscribing = false,
                isRecording = false
            )
        }
    }

    /**
     * Writes a 44-byte placeholder, streams raw PCM while recording is active, then rewrites the
     * header with the final data size.
     */
    private suspend fun writeWavFile(output: File, bufferSize: Int) {
        FileOutputStream(output).use { fos ->
            // Reserve 44-byte WAV header
            fos.write(ByteArray(44))
            var totalAudioLen = 0L
            val buffer = ByteArray(bufferSize)
            while (recordingActive) {
                // A recorder set to null by stop or abort also ends the loop.
                val record = audioRecord ?: break
                val read = record.read(buffer, 0, buffer.size)
                // Reads of zero or less carry no audio and are not counted.
                if (read > 0) {
                    fos.write(buffer, 0, read)
                    totalAudioLen += read
                }
            }
            fos.flush()
            updateWavHeader(output, totalAudioLen)
        }
    }

    @Throws(IOException::class)
    private fun updateWavHeader(file: File, totalAudioLen: Long) {
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the audio. E.g. one second of 16-bit mono at 16000 Hz is 32000 bytes, giving 32036.
        val totalDataLen = totalAudioLen + 36
        RandomAccessFile(file, "").use { raf ->
            raf.seek(0)
            // RIFF chunk
            raf.writeBytes("RIFF")
            raf.writeIntLE(totalDataLen.toInt())
            raf.writeBytes("WAVE")
            raf.writeBytes("")
            raf.writeIntLE(16)           // Sub-chunk size
            raf.writeShortLE(1)          // PCM format
            raf.writeShortLE(1)          // Mono
            raf.writeIntLE(RECORDING_SAMPLE_RATE)
            raf.writeIntLE((RECORDING_SAMPLE_RATE * 2))  // Byte rate (16-bit mono)
            raf.writeShortLE(2)          // Block align
            raf.writeShortLE(BITS_PER_SAMPLE.toShort())  // Bits per sample
            // data sub-chunk
            raf.writeBytes("data")
            // The data chunk size is the PCM byte count alone.
            raf.writeIntLE(totalAudioLen.toInt())
        }
    }

    private fun RandomAccessFile.writeIntLE(value: Int) {
        // Writes the low byte first, e.g. 16000 (0x3E80) becomes 80 3E 00 00.
        write(byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte()))
    }

    private fun RandomAccessFile.writeShortLE(value: Short) {
        // Writes two bytes, low byte first.
        write(byteArrayOf(value.toByte(), (value.toInt() shr 8).toByte()))
    }

    /**
     * Emits only when the gate passes; a false result or a failure produces no event.
     */
    fun refreshRealNameStatus() {
        viewModelScope.launch {
            repository.fetchGoPlayPublishRealNameGatePassed()
                .onSuccess { passed ->
                    if (passed) {
                        _events.emit(GoPlayPublishEvent.RealNameAuthRefreshed(true))
                    }
                }
        }
    }

    // Checks the real-name gate and the form, resolves the location, then publishes a new
    // activity or updates the one being edited.
    fun submit(context: Context) {
        // The cover check runs synchronously, before any network call.
        val currentState = _uiState.value
        if (currentState.coverMediaItems.isEmpty()) {
            emitToast("请先设置活动封面图")
            return
        }
        viewModelScope.launch {
            // The gate is fetched fresh on each submit. A failed check shows a toast, and a gate
            // that does not pass asks the UI to start verification.
            val realNameResult = repository.fetchGoPlayPublishRealNameGatePassed()
            if (realNameResult.isFailure) {
                emitToast(realNameResult.exceptionOrNull()?.message?.takeIf { it.isNotBlank() } ?: "实名状态校验失败，请稍后重试")
                return@launch
            }
            if (!realNameResult.getOrDefault(false)) {
                _events.emit(GoPlayPublishEvent.RequireRealNameAuth)
                return@launch
            }
            // Uploads must finish before the form is read, so that every image has a remote URL.
            if (!uploadPendingImagesIfNeeded(context)) {
                return@launch
            }
            // All later checks and the request use this one snapshot; edits made during the
            // network calls are not included.
            val formState = _uiState.value
            val titleBlank = formState.title.isBlank()
            val locationBlank = formState.locationText.isBlank()
            val descriptionBlank = formState.description.isBlank()
            val startTimeBlank = formState.startTime.isBlank()
            val endTimeBlank = formState.endTime.isBlank()
            // A blank deadline counts as set when the effective-deadline helper derives one from
            // the start time.
            val deadlineBlank = resolveGoPlayPublishEffectiveDeadline(formState.deadline, formState.startTime)
                .isBlank()
            val insuranceMissing = formState.insurancePlans.isNotEmpty() &&
                !isGoPlayPublishInsureTypeSelected(formState.selectedInsureType, formState.insurancePlans)
            if (titleBlank || locationBlank || descriptionBlank || startTimeBlank || endTimeBlank || deadlineBlank || insuranceMissing) {
                val fields = buildList {
                    if (titleBlank) add("活动标题")
                    if (locationBlank) add("活动地点")
                    if (descriptionBlank) add("活动介绍")
                    if (startTimeBlank) add("活动开始时间")
                    if (endTimeBlank) add("活动结束时间")
                    if (deadlineBlank) add("报名截止时间")
                    if (insuranceMissing) add("活动保险")
                }
                // When insurance is the only gap, the message names just insurance; otherwise it
                // lists every missing label.
                emitToast(
                    if (insuranceMissing && fields.size == 1) "请选择活动保险"
                    else "请完善必填项：" + fields.joinToString(separator = "、")
                )
                // Highlights are set to exactly the missing fields, which also clears those now
                // filled.
                _uiState.update { state ->
                    state.copy(
                        publishHighlightTitle = titleBlank,
                        publishHighlightLocation = locationBlank,
                        publishHighlightDescription = descriptionBlank,
                        publishHighlightStartTime = startTimeBlank,
                        publishHighlightEndTime = endTimeBlank,
                        publishHighlightDeadline = deadlineBlank,
                        publishHighlightInsureType = insuranceMissing
                    )
                }
                return@launch
            }
            val timeError = validateActivityTimesNotBeforeNow(formState)
            if (timeError != null) {
                emitToast(timeError)
                // The highlighted field is chosen by matching words in the error text, so it
                // depends on the labels used in validateActivityTimesNotBeforeNow.
                _uiState.update { state ->
                    state.copy(
                        publishHighlightStartTime = timeError.contains("开始"),
                        publishHighlightEndTime = timeError.contains("结束"),
                        publishHighlightDeadline = timeError.contains("报名截止")
                    )
                }
                return@launch
            }
            // Called with the default decimal setting.
            val priceValidation = validateGoPlayPublishPriceAndSeatsBeforeSubmit(formState.maxMembersText, formState.priceYuanText)
            if (!priceValidation.ok) {
                emitToast(priceValidation.hint ?: "活动席位最多 4 位数字")
                return@launch
            }
            // All highlights clear and isPublishing turns on; every later exit path turns it off
            // again.
            _uiState.update { state ->
                state.copy(
                    isPublishing = true,
                    publishHighlightTitle = false,
                    publishHighlightLocation = false,
                    publishHighlightDescription = false,
                    publishHighlightStartTime = false,
                    publishHighlightEndTime = false,
                    publishHighlightDeadline = false,
                    publishHighlightInsureType = false
                )
            }
            // The typed place text is resolved again and wins over the stored coordinate, which is
            // used only when the lookup gives null.
            val coordinate = repository.resolveCoordinate(
                locationText = formState.locationText,
                cityName = formState.currentCityName
            ) ?: formState.resolvedCoordinate
            if (coordinate != null) {
                val normalizedDesc = formState.description.trim()
                val detailUrls = formState.detailMediaItems.mapNotNull { it.remoteUrl }
                val coverUrls = formState.coverMediaItems.mapNotNull { it.remoteUrl }
                // pictures gets the detail image URLs, or the cover URLs when there are no detail
                // images.
                val imageUrls = detailUrls.ifEmpty { coverUrls }
                val circleIds = formState.selectedCircles.toCircleIds()
                val categoryTags = parseCategoryTags(formState.categoriesInputText)
                val priceFen = parseGoPlayPublishYuanInputToFen(formState.priceYuanText)
                // A free activity or a locked form sends no refund policy.
                val refundPolicyParams = resolveRefundPolicyParams(formState, priceFen)
                val refundPolicy = refundPolicyParams?.first
                val refundDays = refundPolicyParams?.second
                // A relaunch leaves isEditMode false, so it always takes the publish branch below.
                if (formState.isEditMode) {
                    val activityId = formState.editingActivityId
                    if (!activityId.isNullOrBlank()) {
                        val normalizedInsureType = formState.selectedInsureType.trim().uppercase()
                        // The insurance type is sent only when it is non-blank and accepted
                        // against the plans; otherwise it is sent as null.
                        val insureType = if (normalizedInsureType.isNotEmpty() && isGoPlayPublishInsureTypeSelected(formState.selectedInsureType, formState.insurancePlans)) normalizedInsureType else null
                        val trimmedTitle = formState.title.trim()
                        val startTime = formState.startTime.takeIf { it.isNotBlank() }
                        val endTime = formState.endTime.takeIf { it.isNotBlank() }
                        val deadlineTime = resolveGoPlayPublishEffectiveDeadline(formState.deadline, formState.startTime).takeIf { it.isNotBlank() }
                        val lngLat = listOf(
                            coordinate.longitude,
                            coordinate.latitude
                        )
                        val trimmedLocationText = formState.locationText.trim()
                        // An empty seat field sends 0.
                        val maxMembers = formState.maxMembersText.toLongOrNull() ?: 0L
                        val coverUrlList = coverUrls.take(MAX_MEDIA_COUNT)
                        val trimmedSummary = formState.summary.trim()
                        // A non-blank transcript is sent as the remark; a blank one sends an empty
                        // string.
                        val transcript = listOf(formState.transcriptText)
                            .filter { it.isNotBlank() }
                            .joinToString(separator = "\n")
                        val updateRequest = GoPlayUpdateActivityRequest(
                            managedCircles = circleIds,
                            name = trimmedTitle,
                            startTime = startTime,
                            endTime = endTime,
                            deadline = deadlineTime,
                            geo = lngLat,
                            geoName = trimmedLocationText,
                            price = priceFen,
                            maxMembers = maxMembers,
                            tags = categoryTags,
                            titleImages = coverUrlList,
                            pictures = imageUrls,
                            summary = trimmedSummary,
                            description = normalizedDesc,
                            remark = transcript,
                            activityProductCategoryCode = "SENSE_NET_OFFLINE_ACTIVITY",
                            refundPolicyType = refundPolicy,
                            refundHoursBeforeStart = refundDays,
                            insureType = insureType
                        )
                        val updateResult = repository.update(
                            activityId = activityId,
                            request = updateRequest
                        )
                        // Success stores the coordinate and emits Published with isNewPublish
                        // false and no product ids.
                        if (!updateResult.isFailure) {
                            _uiState.update { state ->
                                state.copy(
                                    isPublishing = false,
                                    resolvedCoordinate = coordinate
                                )
                            }
                            _events.emit(GoPlayPublishEvent.Toast("更新成功"))
                            _events.emit(
                                GoPlayPublishEvent.Published(
                                    activityId = activityId,
                                    isNewPublish = false,
                                    productCommodityId = null,
                                    productSkuId = null
                                )
                            )
                            return@launch
                        } else {
                            _events.emit(
                                GoPlayPublishEvent.Toast(
                                    updateResult.exceptionOrNull()?.message
                                        ?: "活动更新失败，请稍后重试"
                                )
                            )
                        }
                    } else {
                        // Edit mode without an id reports an update failure without calling the
                        // server.
                        _events.emit(GoPlayPublishEvent.Toast("活动更新失败，请稍后重试"))
                    }
                    _uiState.update { state ->
                        state.copy(isPublishing = false)
                    }
                    return@launch
                }
                val visibleToAll = circleIds.isEmpty()
                val trimmedTitle = formState.title.trim()
                val startTime = formState.startTime.takeIf { it.isNotBlank() }
                val endTime = formState.endTime.takeIf { it.isNotBlank() }
                val deadlineTime = resolveGoPlayPublishEffectiveDeadline(formState.deadline, formState.startTime)
                    .takeIf { it.isNotBlank() }
                val lngLat = listOf(
                    coordinate.longitude,
                    coordinate.latitude
                )
                val trimmedLocationText = formState.locationText.trim()
                val maxMembers = formState.maxMembersText.toLongOrNull() ?: 0L
                val coverUrlList = coverUrls.take(MAX_MEDIA_COUNT)
                val trimmedSummary = formState.summary.trim()
                val transcript = listOf(formState.transcriptText)
                    .filter { it.isNotBlank() }
                    .joinToString(separator = "\n")
                val normalizedInsureType = formState.selectedInsureType.trim().uppercase()
                val insureType = if (normalizedInsureType.isNotEmpty() && isGoPlayPublishInsureTypeSelected(formState.selectedInsureType, formState.insurancePlans)) normalizedInsureType else null
                val payload = GoPlayPublishActivityRequest(
                    managedCircles = circleIds,
                    name = trimmedTitle,
                    startTime = startTime,
                    endTime = endTime,
                    deadline = deadlineTime,
                    geo = lngLat,
                    geoName = trimmedLocationText,
                    price = priceFen,
                    maxMembers = maxMembers,
                    tags = categoryTags,
                    titleImages = coverUrlList,
                    pictures = imageUrls,
                    summary = trimmedSummary,
                    description = normalizedDesc,
                    remark = transcript,
                    activityProductCategoryCode = "SENSE_NET_OFFLINE_ACTIVITY",
                    refundPolicyType = refundPolicy,
                    refundHoursBeforeStart = refundDays,
                    insureType = insureType
                )
                val publishResult = repository.publish(payload)
                // On success, the product ids from the response are kept in state and sent with
                // the Published event.
                if (!publishResult.isFailure) {
                    val response = publishResult.getOrNull()
                    if (response == null) {
                        _events.emit(GoPlayPublishEvent.Toast("活动发布失败，请稍后重试"))
                    } else {
                        _uiState.update { state ->
                            state.copy(
                                isPublishing = false,
                                resolvedCoordinate = coordinate,
                                lastAttachedProductCommodityId = response.productCommodityId,
                                lastAttachedProductSkuId = response.productSkuId
                            )
                        }
                        _events.emit(GoPlayPublishEvent.Toast("发布成功"))
                        _events.emit(
                            GoPlayPublishEvent.Published(
                                activityId = response.activityID,
                                isNewPublish = true,
                                productCommodityId = response.productCommodityId,
                                productSkuId = response.productSkuId
                            )
                        )
                        return@launch
                    }
                } else {
                    _events.emit(
                        GoPlayPublishEvent.Toast(
                            publishResult.exceptionOrNull()?.message
                                ?: "活动发布失败，请稍后重试"
                        )
                    )
                }
            } else {
                // With no coordinate from either the text or the state, submit warns, highlights
                // the location and stops.
                _events.emit(GoPlayPublishEvent.Toast("未能定位活动地点，请补充更准确的位置"))
                _uiState.update { state ->
                    state.copy(
                        isPublishing = false,
                        publishHighlightLocation = true
                    )
                }
                return@launch
            }
            // Reached after a failed publish, and only here is the publishing flag cleared for
            // that case.
            _uiState.update { it.copy(isPublishing = false) }
        }
    }

    private fun resolveRefundPolicyParams(
        state: GoPlayPublishUiState,
        priceFen: Long,
    ): Pair<String?, Int?> {
        // E.g. a price of "0" gives 0 fen and sends no refund policy, even when a preset is
        // chosen.
        if (priceFen <= 0L || state.refundPolicyLocked) {
            return null to null
        }
        val refundPolicyParams = state.refundPolicyPreset.toApiParams()
        return refundPolicyParams.first to refundPolicyParams.second
    }

    /**
     * Items are keyed by remote URL when present, otherwise by the local Uri string; on a clash
     * the earlier item wins.
     */
    private fun mergeMediaItems(
        existing: List<GoPlayPublishMediaItem>,
        incoming: List<GoPlayPublishMediaItem>,
    ): List<GoPlayPublishMediaItem> =
        (existing + incoming).distinctBy { it.remoteUrl ?: it.localUri.toString() }

    /**
     * Runs the same gates, in the same order, as submit but does not publish. On success it stores
     * the resolved coordinate in state.
     */
    private suspend fun runPublishPreflight(context: Context): Boolean {
        if (_uiState.value.coverMediaItems.isEmpty()) {
            emitToast("请先设置活动封面图")
            return false
        }
        val realNameGate = repository.fetchGoPlayPublishRealNameGatePassed()
        if (realNameGate.isFailure) {
            emitToast(realNameGate.exceptionOrNull()?.message
                ?.takeIf(String::isNotBlank)
                ?: "实名状态校验失败，请稍后重试")
            return false
        }
        // A gate that returns false asks the UI for verification instead of showing a toast.
        if (realNameGate.getOrNull() != true) {
            _events.emit(GoPlayPublishEvent.RequireRealNameAuth)
            return false
        }
        if (!uploadPendingImagesIfNeeded(context)) {
            return false
        }
        val state = _uiState.value
        val titleMissing = state.title.isBlank()
        val locationMissing = state.locationText.isBlank()
        val descriptionMissing = state.description.isBlank()
        val startTimeMissing = state.startTime.isBlank()
        val endTimeMissing = state.endTime.isBlank()
        val deadlineMissing = resolveGoPlayPublishEffectiveDeadline(
            deadline = state.deadline,
            startTime = state.startTime,
        ).isBlank()
        val insuranceInvalid = state.insurancePlans.isNotEmpty() &&
            !isGoPlayPublishInsureTypeSelected(
                selectedInsureType = state.selectedInsureType,
                insurancePlans = state.insurancePlans,
            )
        if (
            titleMissing ||
            locationMissing ||
            descriptionMissing ||
            startTimeMissing ||
            endTimeMissing ||
            deadlineMissing ||
            insuranceInvalid
        ) {
            val missingLabels = buildList {
                if (titleMissing) add("活动标题")
                if (locationMissing) add("活动地点")
                if (descriptionMissing) add("活动介绍")
                if (startTimeMissing) add("活动开始时间")
                if (endTimeMissing) add("活动结束时间")
                if (deadlineMissing) add("报名截止时间")
                if (insuranceInvalid) add("活动保险")
            }
            val message = if (insuranceInvalid && missingLabels.size == 1) {
                "请选择活动保险"
            } else {
                "请完善必填项：${missingLabels.joinToString("、")}"
            }
            emitToast(message)
            _uiState.update {
                it.copy(
                    publishHighlightTitle = titleMissing,
                    publishHighlightLocation = locationMissing,
                    publishHighlightDescription = descriptionMissing,
                    publishHighlightStartTime = startTimeMissing,
                    publishHighlightEndTime = endTimeMissing,
                    publishHighlightDeadline = deadlineMissing,
                    publishHighlightInsureType = insuranceInvalid,
                )
            }
            return false
        }
        // Highlights are chosen by matching words in the message, the same rule submit uses.
        validateActivityTimesNotBeforeNow(state)?.let { timeValidationMessage ->
            emitToast(timeValidationMessage)
            _uiState.update {
                it.copy(
                    publishHighlightStartTime = timeValidationMessage.contains("开始"),
                    publishHighlightEndTime = timeValidationMessage.contains("结束"),
                    publishHighlightDeadline = timeValidationMessage.contains("报名截止"),
                )
            }
            return false
        }
        val seatAndPriceValidation = validateGoPlayPublishPriceAndSeatsBeforeSubmit(
            maxMembersText = state.maxMembersText,
            priceYuanText = state.priceYuanText,
        )
        if (!seatAndPriceValidation.ok) {
            emitToast(seatAndPriceValidation.hint ?: "活动席位最多 4 位数字")
            return false
        }
        val resolvedLocation: MapCoordinate? = repository.resolveCoordinate(
            locationText = state.locationText,
            cityName = state.currentCityName,
        ) ?: state.resolvedCoordinate
        if (resolvedLocation == null) {
            emitToast("未能定位活动地点，请补充更准确的位置")
            _uiState.update { it.copy(publishHighlightLocation = true) }
            return false
        }
        // The resolved coordinate is stored so that later steps start from it.
        _uiState.update { it.copy(resolvedCoordinate = resolvedLocation) }
        return true
    }

    /**
     * Uploads every cover and detail item that lacks a remote URL, one at a time, and writes the
     * URLs back by item id.
     */
    private suspend fun uploadPendingImagesIfNeeded(context: Context): Boolean {
        val state = _uiState.value
        if (state.coverMediaItems.isEmpty()) {
            emitToast("请先设置活动封面图")
            return false
        }
        val pendingItems = (state.coverMediaItems + state.detailMediaItems)
            .filter { it.remoteUrl.isNullOrBlank() }
        // Nothing pending means no state change, so isUploading is never set.
        if (pendingItems.isEmpty()) {
            return true
        }
        // Every exit after this point must reset isUploading.
        _uiState.update { it.copy(isUploading = true) }
        val uploadedRemoteUrls = linkedMapOf<String, String>()
        pendingItems.forEach { item ->
            val remoteUrl = repository.uploadImage(
                context = context,
                uri = item.localUri,
            )
            // The first failure stops the loop. URLs already uploaded in this pass are not written
            // back, so the next try uploads them again.
            if (remoteUrl.isNullOrBlank()) {
                emitToast("图片上传失败，请稍后重试")
                _uiState.update { it.copy(isUploading = false) }
                return false
            }
            uploadedRemoteUrls[item.id] = remoteUrl
        }
        // Merges into the latest state by id, so items added or removed during the upload keep
        // their own remote URL or lack of one.
        _uiState.update {
            it.copy(
                coverMediaItems = it.coverMediaItems.map { item ->
                    item.copy(remoteUrl = uploadedRemoteUrls[item.id] ?: item.remoteUrl)
                },
                detailMediaItems = it.detailMediaItems.map { item ->
                    item.copy(remoteUrl = uploadedRemoteUrls[item.id] ?: item.remoteUrl)
                },
                isUploading = false,
            )
        }
        return true
    }

    override fun onCleared() {
        // Stops recording and deletes its file when the ViewModel is cleared.
        abortRecording(clearTranscript = false)
        super.onCleared()
    }

    /**
     * Passes the route arguments straight to the ViewModel. The cast is unchecked, so the returned
     * object is always a GoPlayPublishViewModel whatever class is requested.
     */
    class Factory(
        private val repository: GoPlayPublishRepository,
        private val editActivityId: String? = null,
        private val preselectedManagedGroupId: String? = null,
        private val preselectedManagedGroupName: String? = null,
        private val relaunchAsNew: Boolean = false
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            GoPlayPublishViewModel(
                repository,
                editActivityId,
                preselectedManagedGroupId,
                preselectedManagedGroupName,
                relaunchAsNew
            ) as T
    }
}
