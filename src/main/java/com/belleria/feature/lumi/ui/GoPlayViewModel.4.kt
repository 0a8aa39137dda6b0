package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi
) : ViewModel() {

    private val _selectedMapLite = MutableStateFlow<GoPlayActivityMapLiteDto?>(null)

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)

    private val _detailLoading = MutableStateFlow(false)

    private val _mapActivityDetailCache = MutableStateFlow<Map<String, GoPlayActivityDetailDto>>(emptyMap())

    private val _mapActivityDetailLoadingIds = MutableStateFlow<Set<String>>(emptySet())

    private val activityDetailRequestGeneration = AtomicInteger(0)

    private val _mapCenter = MutableStateFlow<com.belleria.core.common.integration.MapCoordinate?>(null)

    private val _joiningActivityId = MutableStateFlow<String?>(null)

    private val _applyInsurantSheet = MutableStateFlow(GoPlayApplyInsurantSheetState())

    private val _activityHostDisplayIdentityTags = MutableStateFlow<List<String>>(emptyList())

    private val _events = MutableSharedFlow<GoPlayEvent>()

    fun openActivityDetail(activityId: String) {
        val trimmed = activityId.trim()
        if (trimmed.isBlank()) return

        // This skips only when the full detail for this id has already loaded. A second tap while
        // the placeholder is still loading starts a new request.
        val sameSelection = _selectedMapLite.value?.activityID?.trim() == trimmed &&
            _selectedActivityDetail.value?.activityID?.trim() == trimmed
        if (sameSelection) return

        // Each call takes a new generation, so only the newest request may write selection, card
        // or loading state. Replies to earlier taps are dropped.
        val generation = activityDetailRequestGeneration.incrementAndGet()
        // This placeholder selects the id at once, with an empty name, until the detail arrives.
        _selectedMapLite.value = GoPlayActivityMapLiteDto(
            activityID = trimmed,
            name = "",
            geo = null,
            geoName = null,
            titleImage = null
        )
        _selectedActivityDetail.value = null
        _activityHostDisplayIdentityTags.value = emptyList()
        _detailLoading.value = true
        viewModelScope.launch {
            try {
                val detailResponse = api.getActivityDetail(trimmed)
                // A newer openActivityDetail may have started while this request was waiting. Its
                // state must not be overwritten by this older reply.
                if (!isLatestActivityDetailRequest(generation)) return@launch

                if (detailResponse.isSuccessful) {
                    val detail = detailResponse.body()
                    _selectedActivityDetail.value = detail
                    cacheMapActivityDetail(detail)
                    fetchHostDisplayIdentityTagsForDetail(detail)
                    val centerGeo = detail?.geo
                    val titleImage = detail?.titleImages?.firstOrNull()
                    // If a successful response has an empty body, the placeholder stays selected.
                    if (detail != null) {
                        _selectedMapLite.value = GoPlayActivityMapLiteDto(
                            activityID = detail.activityID,
                            name = detail.name,
                            geo = detail.geo,
                            geoName = detail.geoName,
                            titleImage = titleImage,
                            startTime = detail.startTime
                        )
                    }
                    // geo is stored as [longitude, latitude]
                    if (centerGeo != null && centerGeo.size >= 2) {
                        _mapCenter.value = com.belleria.core.common.integration.MapCoordinate(
                            latitude = centerGeo[1],
                            longitude = centerGeo[0]
                        )
                        bumpProgrammaticCamera()
                    }
                } else {
                    dismissActivityCard()
                }
            } catch (e: Exception) {
                if (isLatestActivityDetailRequest(generation)) {
                    dismissActivityCard()
                }
            } finally {
                // Only the newest request clears the flag. A superseded request ending here would
                // otherwise hide the spinner of the request still in flight.
                if (isLatestActivityDetailRequest(generation)) {
                    _detailLoading.value = false
                }
            }
        }
    }

    fun prefetchMapActivityDetails(activities: List<GoPlayActivityMapLiteDto>) {
        activities
            .map { it.activityID.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .filterNot { aid ->
                _mapActivityDetailCache.value.containsKey(aid) ||
                    _mapActivityDetailLoadingIds.value.contains(aid)
            }
            .forEach { aid ->
                viewModelScope.launch {
                    // Marking the id as in flight makes later prefetch calls skip it until this
                    // request ends.
                    _mapActivityDetailLoadingIds.value += aid
                    try {
                        val response = api.getActivityDetail(aid)
                        if (response.isSuccessful) {
                            cacheMapActivityDetail(response.body())
                        }
                    } catch (e: Exception) {
                        // Prefetch failures are ignored
                    } finally {
                        // The id is removed on success, failure or cancellation. A failed id is
                        // not cached, so a later prefetch retries it.
                        _mapActivityDetailLoadingIds.value -= aid
                    }
                }
            }
    }

    fun joinActivity(activityId: String) {
        val trimmed = activityId.trim()
        // Only one join runs at a time, and none starts while the insurant sheet is open.
        if (trimmed.isBlank() || _joiningActivityId.value != null) return
        if (_applyInsurantSheet.value.visible) return

        viewModelScope.launch {
            // A cached detail is used first, and the network is only asked when nothing is cached.
            val detail = resolveActivityDetailForJoin(trimmed)
                ?: fetchActivityDetailForJoin(trimmed)
            if (detail == null) {
                _events.emit(GoPlayEvent.Toast("加载活动信息失败，请稍后重试"))
                return@launch
            }
            if (requiresInsurantAtApply(detail)) {
                openApplyInsurantSheet(trimmed, detail)
                return@launch
            }
            submitJoinActivity(trimmed, insurance = null)
        }
    }

    fun dismissApplyInsurantSheet() {
        val state = _applyInsurantSheet.value
        // The sheet cannot be closed while a submission is running.
        if (state.submitting) return
        _applyInsurantSheet.value = GoPlayApplyInsurantSheetState()
    }

    fun clearApplyInsurantFieldErrors() {
        _applyInsurantSheet.update { state ->
            state.copy(
                actorAID = null,
                rawLocateInfo = null,
                timeSlices = null,
                personalInsuranceInformation = null,
                participationInformation = null,
                emergencyContacts = null,
                remark = null
            )
        }
    }

}
