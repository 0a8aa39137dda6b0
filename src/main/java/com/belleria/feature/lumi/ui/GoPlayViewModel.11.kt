package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityVerifyApplyRequest
import com.belleria.feature.lumi.data.GoPlayHostApplyListItemDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
) : ViewModel() {
    private val _hostVerifySubmitting = MutableStateFlow(false)

    private val _hostAppliesVisible = MutableStateFlow(false)

    private val _hostAppliesActivityId = MutableStateFlow<String?>(null)

    private val _hostAppliesAllItems = MutableStateFlow<List<GoPlayHostApplyListItemDto>>(emptyList())

    private val _hostAppliesVisibleCount = MutableStateFlow(0)
    private val _hostAppliesLoading = MutableStateFlow(false)
    private val _currentLocationSnapshot = MutableStateFlow<CurrentLocationSnapshot?>(null)
    /**
     * Up to 16 events can queue for a slow collector before emit suspends.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>(extraBufferCapacity = 16)

    fun submitHostVerifyScan(qrPayload: String, refreshActivityIdOnSuccess: String?) {
        val payload = qrPayload.trim()
        if (payload.isBlank()) return
        // Drops repeat scans while a verify request is still in flight, so one QR code is not
        // submitted twice.
        if (_hostVerifySubmitting.value) return
        viewModelScope.launch {
            _hostVerifySubmitting.value = true
            try {
                // Fall back to the last known location when a fresh one is unavailable
                val location =
                    syncCurrentLocationSnapshot()
                        ?: _currentLocationSnapshot.value
                // A 0.0/0.0 coordinate is treated as no location fix, the same as null.
                if (location == null || (location.latitude == 0.0 && location.longitude == 0.0)) {
                    _events.emit(GoPlayEvent.Toast("请开启定位后再验码"))
                    return@launch
                }
                val response =
                    api.verifyActivityApply(
                        request =
                            GoPlayActivityVerifyApplyRequest(
                                qrContent = payload,
                                latitude = location.latitude,
                                longitude = location.longitude,
                            ),
                    )
                if (response.isSuccessful) {
                    val data = response.body()
                    // A missing body counts as not already completed and gets the plain success
                    // message.
                    val alreadyCompleted = data?.alreadyCompleted == true
                    _events.emit(GoPlayEvent.Toast(if (alreadyCompleted) "该报名已核销" else "验码成功，订单已完成"))
                    val activityId =
                        refreshActivityIdOnSuccess?.trim().orEmpty().ifBlank { data?.activityID?.trim().orEmpty() }
                    if (activityId.isNotBlank()) {
                        refreshActivityDetail(activityId)
                    }
                    _events.emit(GoPlayEvent.HostVerifyCompleted)
                } else {
                    _events.emit(GoPlayEvent.Alert(response.senseNetErrorMessage("验码失败，请重试")))
                }
            } catch (error: Exception) {
                // Non-HTTP failures, such as network errors, get the fixed fallback message.
                val message = (error as? HttpException)?.senseNetErrorMessage("验码失败，请重试") ?: "验码失败，请重试"
                _events.emit(GoPlayEvent.Alert(message))
            } finally {
                // Runs on every exit, including the early return for missing location, so the
                // guard never stays stuck on.
                _hostVerifySubmitting.value = false
            }
        }
    }

    fun openHostAppliesList(activityId: String) {
        val safeActivityId = activityId.trim()
        if (safeActivityId.isBlank()) return
        _hostAppliesActivityId.value = safeActivityId
        _hostAppliesVisible.value = true
        // Clears the previous activity's items first, so they never show while the new list loads.
        _hostAppliesAllItems.value = emptyList()
        _hostAppliesVisibleCount.value = 0
        loadHostApplies(activityId = safeActivityId, reset = true)
    }

    fun closeHostAppliesList() {
        _hostAppliesVisible.value = false
        _hostAppliesActivityId.value = null
        _hostAppliesAllItems.value = emptyList()
        _hostAppliesVisibleCount.value = 0
        _hostAppliesLoading.value = false
    }

    fun loadMoreHostApplies() {
        val allSize = _hostAppliesAllItems.value.size
        val current = _hostAppliesVisibleCount.value
        if (current >= allSize) return
        // Reveals 20 more, capped at the total. For example, with 45 items and 40 shown, this
        // gives 45.
        _hostAppliesVisibleCount.value = (current + 20).coerceAtMost(allSize)
    }

    fun refreshHostApplies() {
        val activityId = _hostAppliesActivityId.value?.trim().orEmpty()
        if (activityId.isBlank()) return
        loadHostApplies(activityId = activityId, reset = true)
    }

}
