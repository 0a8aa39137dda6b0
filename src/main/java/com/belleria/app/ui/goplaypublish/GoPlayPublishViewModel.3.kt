package com.belleria.app.ui.goplaypublish

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * With loadForRelaunch the loaded activity is copied as a new one, so no edit id is kept and free
 * capture is allowed.
 */
class GoPlayPublishViewModel(
    private val loadForRelaunch: Boolean,
    private val normalizedEditActivityId: String?,
) : ViewModel() {

    private val repository = GoPlayPublishRepository()
    private val _uiState = MutableStateFlow(GoPlayPublishUiState())
    /**
     * Up to four events queue for a slow collector before emit suspends; with no collector, events
     * are lost because there is no replay.
     */
    private val _events = MutableSharedFlow<GoPlayPublishEvent>(extraBufferCapacity = 4)

    private fun loadEditingActivity(activityId: String) {
        viewModelScope.launch {
            // The mode flags are set before the fetch so the preview shows loading;
            // applyActivityDetail sets them again because it rebuilds the whole state.
            _uiState.update {
                it.copy(
                    step = GoPlayPublishStep.Preview,
                    isEditMode = !loadForRelaunch,
                    allowFreeCapture = loadForRelaunch,
                    editActivityId = if (loadForRelaunch) null else activityId,
                    isEditLoading = true,
                )
            }
            val detail = repository.getActivityDetail(activityId)
            if (detail != null) {
                _uiState.update { applyActivityDetail(it, detail) }
                // Insurance products depend on the activity times just applied, so the list is
                // force-reloaded.
                refreshInsuranceProductsForActivityTimes(forceReload = true)
            } else {
                _uiState.update { it.copy(isEditLoading = false) }
                _events.emit(GoPlayPublishEvent.Toast("活动加载失败，请稍后重试"))
            }
        }
    }

    private fun applyActivityDetail(
        state: GoPlayPublishUiState,
        detail: GoPlayActivityDetailDto,
    ): GoPlayPublishUiState {
        // A geo missing either value leaves the previously resolved coordinate in place rather
        // than clearing it.
        val coord = toResolvedCoordinate(detail.geo)
        return state.copy(
            step = GoPlayPublishStep.Preview,
            isEditMode = !loadForRelaunch,
            allowFreeCapture = loadForRelaunch,
            editActivityId = if (loadForRelaunch) null else detail.activityID,
            isEditLoading = false,
            title = detail.name,
            summary = detail.summary.orEmpty(),
            description = detail.description.orEmpty().take(4000),
            isGeneratingDescription = false,
            startTime = detail.startTime.orEmpty(),
            endTime = detail.endTime.orEmpty(),
            deadlineTime = detail.deadline.orEmpty(),
            categoryTags = parseCategoryTags(categoriesListToInputText(detail.tags.orEmpty())),
            categoryTagsInput = categoriesListToInputText(detail.tags.orEmpty()),
            // 只保留带有圈子 ID 的社交圈，名称为空时以 ID 代替
            selectedSocialCircles = detail.socialCircles.orEmpty().mapNotNull { circle ->
                val circleId = circle.managedCircleID.orEmpty().trim()
                if (circleId.isEmpty()) {
                    null
                } else {
                    SignalCirclePick(circleId, circle.name.orEmpty().ifBlank { circleId })
                }
            },
            detectedAddress = detail.geoName.orEmpty(),
            maxMembersInput = sanitizeGoPlayPublishMaxMembersInput(
                detail.maxMembers?.takeIf { it > 0 }?.toString().orEmpty(),
            ),
            resolvedCoordinate = coord ?: state.resolvedCoordinate,
            coverMediaItems = (detail.titleImages ?: emptyList()).distinct().map { url ->
                GoPlayPublishMediaItem(
                    id = url,
                    uri = Uri.parse(url),
                    remoteUrl = url,
                )
            },
            detailMediaItems = (detail.pictures ?: emptyList()).distinct().map { url ->
                GoPlayPublishMediaItem(
                    id = url,
                    uri = Uri.parse(url),
                    remoteUrl = url,
                )
            },
            captureExitToPreview = false,
            mediaEditSnapshotCover = null,
            mediaEditSnapshotDetail = null,
            priceYuanInput = formatGoPlayPublishFenAsYuanInputText(detail.price ?: 0L),
            refundPolicyPreset = GoPlayRefundPolicyPreset.fromApi(
                detail.refundPolicyType,
                detail.refundHoursBeforeStart,
            ),
            hasJoinedMembers = !loadForRelaunch && normalizedEditActivityId != null && (detail.joinedCount ?: 0L) > 0L,
            joinedMemberCount = (detail.joinedCount ?: 0L).coerceAtLeast(0L),
            insureType = goPlayPublishInsureTypeFromDetail(detail),
        )
    }

    fun openMediaEditFromPreview() {
        _uiState.update {
            if (it.step != GoPlayPublishStep.Preview) {
                it
            } else {
                // Deep copies of both media lists are kept so cancelling can restore them.
                it.copy(
                    step = GoPlayPublishStep.Capture,
                    captureExitToPreview = true,
                    mediaEditSnapshotCover = it.coverMediaItems.map { item -> item.copy() },
                    mediaEditSnapshotDetail = it.detailMediaItems.map { item -> item.copy() },
                )
            }
        }
    }

    fun cancelMediaEditFromPreview() {
        _uiState.update {
            // Cancel is a no-op unless capture was entered from preview.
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

    fun completeMediaEditFromPreview(context: android.content.Context) {
        viewModelScope.launch {
            val snapshot = _uiState.value
            if (!snapshot.captureExitToPreview) return@launch
            if (snapshot.coverMediaItems.isEmpty()) {
                _events.emit(GoPlayPublishEvent.Toast("请先设置活动封面图"))
                return@launch
            }
            // If the upload fails, the state stays in capture with the snapshots kept, so cancel
            // can still restore them.
            if (!uploadPendingImagesIfNeeded(context)) return@launch
            _uiState.update {
                it.copy(
                    step = GoPlayPublishStep.Preview,
                    captureExitToPreview = false,
                    mediaEditSnapshotCover = null,
                    mediaEditSnapshotDetail = null,
                )
            }
            ensureInsuranceProductsLoaded()
        }
    }

    /** geo 为 [经度, 纬度]，缺任一项时返回 null */
    private fun toResolvedCoordinate(geo: List<Double>?): MapCoordinate? {
        // geo is ordered [longitude, latitude] while MapCoordinate takes latitude first, so
        // [121.5, 31.2] becomes MapCoordinate(31.2, 121.5).
        val longitude = geo?.getOrNull(0) ?: return null
        val latitude = geo.getOrNull(1) ?: return null
        return MapCoordinate(latitude, longitude)
    }

    fun updateTranscriptText(value: String) {
        _uiState.update { it.copy(transcriptText = value) }
    }

    fun updateTitle(value: String) {
        // A blank title keeps the existing highlight; any non-blank value clears it.
        _uiState.update {
            it.copy(
                title = value,
                publishHighlightTitle = if (value.isBlank()) it.publishHighlightTitle else false,
            )
        }
    }

}
