package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityVerificationDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(internal val api: SenseNetGoPlayApi) : ViewModel() {

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)
    private val _verificationPayload = MutableStateFlow<GoPlayActivityVerificationDto?>(null)
    private val _verificationDialogVisible = MutableStateFlow(false)
    private val _verificationDialogActivityId = MutableStateFlow<String?>(null)
    private val _verificationLoading = MutableStateFlow(false)
    internal val _currentLocationSnapshot = MutableStateFlow<CurrentLocationSnapshot?>(null)
    private var verificationDetailPollJob: Job? = null
    private val _events = MutableSharedFlow<GoPlayEvent>(extraBufferCapacity = 1)

    // Polls the activity detail while the verification dialog is open until the apply is verified.
    private fun startVerificationDetailPoll(activityId: String) {
        // Cancel any earlier poll so only one job polls at a time.
        stopVerificationDetailPoll()
 verificationDetailPollJob = viewModelScope.launch {
            // Each check waits 4 s first, and the loop ends as soon as the dialog is closed.
            delay(4000)
            while (_verificationDialogVisible.value) {
                refreshActivityDetailSilently(activityId)
                if (_selectedActivityDetail.value?.myApplyVerified == true) {
                    onParticipantVerificationCompleted(activityId)
                    return@launch
                }
                delay(4000)
            }
        }
    }

    /**
     * Shared by the poll and by load results that show the apply is already verified, so
     * completion is handled the same way from either path.
     */
    private suspend fun onParticipantVerificationCompleted(activityId: String) {
        stopVerificationDetailPoll()
        closeVerificationDialog()
        refreshActivityDetail(activityId)
        _events.emit(GoPlayEvent.Toast("已核销"))
    }

    fun refreshApplyVerificationCode() {
        val activityId = _verificationDialogActivityId.value?.trim().orEmpty()
        if (activityId.isBlank()) return
        loadApplyVerificationCode(activityId)
    }

    fun loadApplyVerificationCode(activityId: String) {
        val id = activityId.trim()
        if (id.isBlank() || _verificationLoading.value) return
        viewModelScope.launch {
            _verificationLoading.value = true
            try {
                // A fresh snapshot is preferred; the last cached one is the fallback.
                val snapshot = syncCurrentLocationSnapshot()
                    ?: _currentLocationSnapshot.value
                // A 0.0/0.0 position counts as no location fix.
                if (snapshot == null || (snapshot.latitude == 0.0 && snapshot.longitude == 0.0)) {
                    // The toast shows only while the dialog is hidden.
                    if (!_verificationDialogVisible.value) {
                        _events.emit(GoPlayEvent.Toast("请开启定位后再查看核销码"))
                    }
                    return@launch
                }
                val response = api.getActivityApplyVerification(
                    id,
                    snapshot.latitude,
                    snapshot.longitude
                )
                if (!response.isSuccessful) {
                    val errorMessage = senseNetErrorMessage(response, "核销码加载失败")
                    // An error whose text carries the verified marker counts as completion, not as
                    // a failure.
                    if (errorMessage.contains("已核销")) {
                        onParticipantVerificationCompleted(id)
                    } else {
                        _events.emit(GoPlayEvent.Toast(errorMessage))
                    }
                    return@launch
                }
                val verification = response.body()
                if (verification == null) {
                    _events.emit(GoPlayEvent.Toast("核销码加载失败"))
                    return@launch
                }
                if (isGoPlayActivityOrderVerified(verification.orderStatus)) {
                    onParticipantVerificationCompleted(id)
                    return@launch
                }
                _verificationPayload.value = verification
                // The payload is still stored; the toast only flags a within-radius response with
                // no QR content.
                if (verification.withinRadius == true && verification.qrPayload.isNullOrBlank()) {
                    _events.emit(GoPlayEvent.Toast("核销码无效，请稍后重试"))
                }
            } catch (e: Exception) {
                _events.emit(GoPlayEvent.Toast("核销码加载失败"))
            } finally {
                // Runs on every exit, including early returns and exceptions, so later loads are
                // not blocked.
                _verificationLoading.value = false
            }
        }
    }

}
