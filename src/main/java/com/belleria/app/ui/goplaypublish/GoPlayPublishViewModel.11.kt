package com.belleria.app.ui.goplaypublish

import android.content.Context
import androidx.lifecycle.ViewModel
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.time.resolveGoPlayPublishEffectiveDeadline
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        GoPlayPublishUiState(),
    )

    private val _events = MutableSharedFlow<GoPlayPublishEvent>()

    private fun resolveRefundPolicyParams(
        state: GoPlayPublishUiState,
        priceFen: Long,
    ): Pair<String?, Int?> {
        // Free activities (priceFen zero or below) and a locked policy send no refund parameters.
        if (priceFen <= 0L || state.refundPolicyLocked) {
            return null to null
        }
        val refundPolicyParams = state.refundPolicyPreset.toApiParams()
        return refundPolicyParams.first to refundPolicyParams.second
    }

    private fun mergeMediaItems(
        existing: List<GoPlayPublishMediaItem>,
        incoming: List<GoPlayPublishMediaItem>,
    ): List<GoPlayPublishMediaItem> =
        (existing + incoming).distinctBy { it.remoteUrl ?: it.localUri.toString() }

    /**
     * Order matters: cover, real-name gate and image upload run before field checks. Fields are
     * read only after uploads change the state.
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
        // Both null and false count as not verified.
        if (realNameGate.getOrNull() != true) {
            _events.emit(GoPlayPublishEvent.RequireRealNameAuth)
            return false
        }
        if (!uploadPendingImagesIfNeeded(context)) {
            return false
        }
        // Re-read so the state includes URLs written by the upload step.
        val state = _uiState.value
        val titleMissing = state.title.isBlank()
        val locationMissing = state.locationText.isBlank()
        val descriptionMissing = state.description.isBlank()
        val startTimeMissing = state.startTime.isBlank()
        val endTimeMissing = state.endTime.isBlank()
        // The deadline is judged on its value resolved against the start time, not on the raw
        // field.
        val deadlineMissing = resolveGoPlayPublishEffectiveDeadline(
            rawDeadline = state.deadline,
            rawStartTime = state.startTime,
        ).isBlank()
        // Insurance is required only when plans are offered.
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
            // The dedicated insurance prompt is used only when insurance is the sole problem.
            // Otherwise every missing label is listed.
            val message = if (insuranceInvalid && missingLabels.size == 1) {
                "请选择活动保险"
            } else {
                "请完善必填项：${missingLabels.joinToString("、")}"
            }
            emitToast(message)
            _uiState.update {
                it.copy(
                    titleShowError = titleMissing,
                    locationShowError = locationMissing,
                    descShowError = descriptionMissing,
                    startTimeShowError = startTimeMissing,
                    endTimeShowError = endTimeMissing,
                    deadlineShowError = deadlineMissing,
                    insureShowError = insuranceInvalid,
                )
            }
            return false
        }
        // Error flags come from matching words in the message. "开始" marks the start time, "结束" the
        // end time and "报名截止" the deadline. A rewording that drops these words leaves the field
        // unmarked.
        validateActivityTimesNotBeforeNow(state)?.let { timeValidationMessage ->
            emitToast(timeValidationMessage)
            _uiState.update {
                it.copy(
                    startTimeShowError = timeValidationMessage.contains("开始"),
                    endTimeShowError = timeValidationMessage.contains("结束"),
                    deadlineShowError = timeValidationMessage.contains("报名截止"),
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
        // A fresh lookup from the address text wins. The previously stored coordinate is the
        // fallback, and whichever is used is saved back to the state.
        val resolvedLocation: MapCoordinate? = repository.resolveCoordinate(
            addressText = state.locationText,
            cityName = state.currentCityName,
        ) ?: state.resolvedCoordinate
        if (resolvedLocation == null) {
            emitToast("未能定位活动地点，请补充更准确的位置")
            _uiState.update { it.copy(locationShowError = true) }
            return false
        }
        _uiState.update { it.copy(resolvedCoordinate = resolvedLocation) }
        return true
    }

    private suspend fun uploadPendingImagesIfNeeded(context: Context): Boolean {
        val state = _uiState.value
        if (state.coverMediaItems.isEmpty()) {
            emitToast("请先设置活动封面图")
            return false
        }
        val pendingItems = (state.coverMediaItems + state.detailMediaItems)
            .filter { it.remoteUrl.isNullOrBlank() }
        if (pendingItems.isEmpty()) {
            return true
        }
        // Every exit after this point must reset isUploadingImages.
        _uiState.update { it.copy(isUploadingImages = true) }
        val uploadedRemoteUrls = linkedMapOf<String, String>()
        // The first failed upload stops the loop. URLs gathered before it are not written back, so
        // a retry uploads those images again.
        pendingItems.forEach { item ->
            val remoteUrl = repository.uploadImage(
                context = context,
                imageUri = item.localUri,
            )
            if (remoteUrl.isNullOrBlank()) {
                emitToast("图片上传失败，请稍后重试")
                _uiState.update { it.copy(isUploadingImages = false) }
                return false
            }
            uploadedRemoteUrls[item.id] = remoteUrl
        }
        // Merges into the current state by item id. Items without a new URL keep their existing
        // remoteUrl.
        _uiState.update {
            it.copy(
                coverMediaItems = it.coverMediaItems.map { item ->
                    item.copy(remoteUrl = uploadedRemoteUrls[item.id] ?: item.remoteUrl)
                },
                detailMediaItems = it.detailMediaItems.map { item ->
                    item.copy(remoteUrl = uploadedRemoteUrls[item.id] ?: item.remoteUrl)
                },
                isUploadingImages = false,
            )
        }
        return true
    }

    override fun onCleared() {
        // Stops recording but keeps the transcript.
        abortRecording(clearTranscript = false)
        super.onCleared()
    }

    companion object
}
