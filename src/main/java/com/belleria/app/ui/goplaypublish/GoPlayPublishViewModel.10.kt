package com.belleria.app.ui.goplaypublish

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.time.resolveGoPlayPublishEffectiveDeadline
import com.belleria.feature.lumi.data.GoPlayPublishActivityRequest
import com.belleria.feature.lumi.data.GoPlayUpdateActivityRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoPlayPublishUiState())

    /**
     * Without replay or buffer, emit waits for active collectors, and events emitted while nothing
     * collects are lost.
     */
    private val _events = MutableSharedFlow<GoPlayPublishEvent>()

    // Checks the real-name gate and the form, resolves the location, then publishes a new
    // activity or updates the one being edited.
    fun submit(context: Context) {
        val currentState = _uiState.value
        // Checked before launching, so a missing cover fails at once with no network call.
        if (currentState.coverMediaItems.isEmpty()) {
            emitToast("请先设置活动封面图")
            return
        }
        viewModelScope.launch {
            val realNameResult = repository.fetchGoPlayPublishRealNameGatePassed()
            // A failed check shows a toast. A successful check returning false asks the UI for
            // real-name verification instead.
            if (realNameResult.isFailure) {
                emitToast(realNameResult.exceptionOrNull()?.message?.takeIf { it.isNotBlank() } ?: "实名状态校验失败，请稍后重试")
                return@launch
            }
            if (!realNameResult.getOrDefault(false)) {
                _events.emit(GoPlayPublishEvent.RequireRealNameAuth)
                return@launch
            }
            if (!uploadPendingImagesIfNeeded(context)) {
                return@launch
            }
            // Read the state again after the suspending upload, so the checks and the request use
            // the current form rather than the snapshot taken before launch.
            val formState = _uiState.value
            val titleBlank = formState.title.isBlank()
            val locationBlank = formState.locationText.isBlank()
            val descriptionBlank = formState.description.isBlank()
            val startTimeBlank = formState.startTime.isBlank()
            val endTimeBlank = formState.endTime.isBlank()
            // The deadline counts as blank only when the effective value, derived from the
            // deadline and the start time, is blank.
            val deadlineBlank = resolveGoPlayPublishEffectiveDeadline(formState.deadline, formState.startTime)
                .isBlank()
            // Insurance is required only when there are plans to choose from. An empty plan list
            // never blocks submission.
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
                emitToast(
                    if (insuranceMissing && fields.size == 1) "请选择活动保险"
                    else "请完善必填项：" + fields.joinToString(separator = "、")
                )
                _uiState.update { state ->
                    state.copy(
                        titleError = titleBlank,
                        locationError = locationBlank,
                        descriptionError = descriptionBlank,
                        startTimeError = startTimeBlank,
                        endTimeError = endTimeBlank,
                        deadlineError = deadlineBlank,
                        insuranceError = insuranceMissing
                    )
                }
                return@launch
            }
            val timeError = validateActivityTimesNotBeforeNow(formState)
            if (timeError != null) {
                emitToast(timeError)
                _uiState.update { state ->
                    state.copy(
                        startTimeError = timeError.contains("开始"),
                        endTimeError = timeError.contains("结束"),
                        deadlineError = timeError.contains("报名截止")
                    )
                }
                return@launch
            }
            val priceValidation = validateGoPlayPublishPriceAndSeatsBeforeSubmit(formState.maxMembersText, formState.priceYuanText)
            if (!priceValidation.ok) {
                // Falls back to the seat-count message when the validation gives no hint.
                emitToast(priceValidation.hint ?: "活动席位最多 4 位数字")
                return@launch
            }
            // Set isSubmitting only after every check has passed, and clear all error flags at the
            // same moment.
            _uiState.update { state ->
                state.copy(
                    isSubmitting = true,
                    titleError = false,
                    locationError = false,
                    descriptionError = false,
                    startTimeError = false,
                    endTimeError = false,
                    deadlineError = false,
                    insuranceError = false
                )
            }
            // A freshly resolved coordinate wins, with the last one resolved as the fallback. When
            // both are null, the location field is flagged and nothing is sent.
            val coordinate = repository.resolveCoordinate(
                address = formState.locationText,
                currentCity = formState.currentCityName
            ) ?: formState.resolvedCoordinate
            if (coordinate != null) {
                val normalizedDesc = formState.description.trim()
                val detailUrls = formState.detailMediaItems.mapNotNull { it.remoteUrl }
                val coverUrls = formState.coverMediaItems.mapNotNull { it.remoteUrl }
                // Items without a remote URL are dropped. When no detail image has one, the cover
                // URLs are sent as the images.
                val imageUrls = detailUrls.ifEmpty { coverUrls }
                val circleIds = toCircleIds(formState.selectedCircles)
                val categoryTags = parseCategoryTags(formState.categoriesInputText)
                val priceFen = parseGoPlayPublishYuanInputToFen(formState.priceYuanText)
                val refundPolicyParams = resolveRefundPolicyParams(formState, priceFen)
                val refundPolicy = refundPolicyParams?.first
                val refundDays = refundPolicyParams?.second
                if (formState.isEditMode) {
                    val activityId = formState.editingActivityId
                    if (!activityId.isNullOrBlank()) {
                        val normalizedInsureType = formState.selectedInsureType.trim().uppercase()
                        // The uppercased type is sent only when it is non-empty and matches a
                        // selectable plan; otherwise the value is null.
                        val insureType = if (normalizedInsureType.isNotEmpty() && isGoPlayPublishInsureTypeSelected(formState.selectedInsureType, formState.insurancePlans)) normalizedInsureType else null
                        val trimmedTitle = formState.title.trim()
                        val startTime = formState.startTime.takeIf { it.isNotBlank() }
                        val endTime = formState.endTime.takeIf { it.isNotBlank() }
                        val deadlineTime = resolveGoPlayPublishEffectiveDeadline(formState.deadline, formState.startTime).takeIf { it.isNotBlank() }
                        // The order is longitude first, then latitude.
                        val lngLat = listOf(
                            coordinate.longitude,
                            coordinate.latitude
                        )
                        val trimmedLocationText = formState.locationText.trim()
                        // Seat text that is not a number is sent as 0.
                        val maxMembers = formState.maxMembersText.toLongOrNull() ?: 0L
                        // At most nine covers are sent; with 12 uploaded, only the first 9 go out.
                        val coverUrlList = coverUrls.take(9)
                        val trimmedSummary = formState.summary.trim()
                        // A blank transcript becomes an empty string instead of being omitted.
                        val transcript = listOf(formState.transcriptText)
                            .filter { it.isNotBlank() }
                            .joinToString(separator = "\n")
                        val updateRequest = GoPlayUpdateActivityRequest(
                            circleIds = circleIds,
                            title = trimmedTitle,
                            startTime = startTime,
                            endTime = endTime,
                            deadlineTime = deadlineTime,
                            location = lngLat,
                            locationText = trimmedLocationText,
                            fee = priceFen,
                            maxMembers = maxMembers,
                            activityTagTitle = categoryTags,
                            coverUrl = coverUrlList,
                            images = imageUrls,
                            summary = trimmedSummary,
                            description = normalizedDesc,
                            descriptionGroup = transcript,
                            activityTagId = "SENSE_NET_OFFLINE_ACTIVITY",
                            allowRefundText = refundPolicy,
                            allowRefundDays = refundDays,
                            insureType = insureType
                        )
                        val updateResult = repository.update(
                            activityId = activityId,
                            request = updateRequest
                        )
                        // On success, isSubmitting is cleared and the coordinate is kept for the
                        // next submit. The toast is emitted before Published.
                        if (!updateResult.isFailure) {
                            _uiState.update { state ->
                                state.copy(
                                    isSubmitting = false,
                                    resolvedCoordinate = coordinate
                                )
                            }
                            _events.emit(GoPlayPublishEvent.Toast("更新成功"))
                            _events.emit(
                                GoPlayPublishEvent.Published(
                                    activityId = activityId,
                                    isCreate = false,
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
                        // Edit mode without an activity id fails without calling the repository.
                        _events.emit(GoPlayPublishEvent.Toast("活动更新失败，请稍后重试"))
                    }
                    // Every edit-mode failure ends here, so isSubmitting never stays set after an
                    // update.
                    _uiState.update { state ->
                        state.copy(isSubmitting = false)
                    }
                    return@launch
                }
                // With no circles selected, the activity is visible to everyone.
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
                val coverUrlList = coverUrls.take(9)
                val trimmedSummary = formState.summary.trim()
                val transcript = listOf(formState.transcriptText)
                    .filter { it.isNotBlank() }
                    .joinToString(separator = "\n")
                val normalizedInsureType = formState.selectedInsureType.trim().uppercase()
                val insureType = if (normalizedInsureType.isNotEmpty() && isGoPlayPublishInsureTypeSelected(formState.selectedInsureType, formState.insurancePlans)) normalizedInsureType else null
                val payload = GoPlayPublishActivityRequest(
                    activityVisibleToAll = visibleToAll,
                    circleIds = circleIds,
                    title = trimmedTitle,
                    startTime = startTime,
                    endTime = endTime,
                    deadlineTime = deadlineTime,
                    location = lngLat,
                    locationText = trimmedLocationText,
                    fee = priceFen,
                    maxMembers = maxMembers,
                    activityTagTitle = categoryTags,
                    coverUrl = coverUrlList,
                    images = imageUrls,
                    summary = trimmedSummary,
                    description = normalizedDesc,
                    descriptionGroup = transcript,
                    activityTagId = "SENSE_NET_OFFLINE_ACTIVITY",
                    allowRefundText = refundPolicy,
                    allowRefundDays = refundDays,
                    insureType = insureType
                )
                val publishResult = repository.publish(payload)
                if (!publishResult.isFailure) {
                    val response = publishResult.getOrNull()
                    // A successful result with no body is still treated as a failed publish.
                    if (response == null) {
                        _events.emit(GoPlayPublishEvent.Toast("活动发布失败，请稍后重试"))
                    } else {
                        _uiState.update { state ->
                            state.copy(
                                isSubmitting = false,
                                resolvedCoordinate = coordinate,
                                productCommodityId = response.productCommodityId,
                                productSkuId = response.productSkuId
                            )
                        }
                        _events.emit(GoPlayPublishEvent.Toast("发布成功"))
                        _events.emit(
                            GoPlayPublishEvent.Published(
                                activityId = response.activityID,
                                isCreate = true,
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
                _events.emit(GoPlayPublishEvent.Toast("未能定位活动地点，请补充更准确的位置"))
                _uiState.update { state ->
                    state.copy(
                        isSubmitting = false,
                        locationError = true
                    )
                }
                return@launch
            }
            // Reached only after a failed publish, so the submitting state is released.
            _uiState.update { it.copy(isSubmitting = false) }
        }
    }
}
