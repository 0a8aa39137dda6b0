package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityVerificationDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
    private val standaloneDetailMode: Boolean,
) : ViewModel() {
    companion object

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)

    private val _verificationPayload = MutableStateFlow<GoPlayActivityVerificationDto?>(null)
    private val _verificationDialogVisible = MutableStateFlow(false)
    private val _verificationDialogActivityId = MutableStateFlow<String?>(null)
    private val _verificationLoading = MutableStateFlow(false)

    private val _joiningActivityId = MutableStateFlow<String?>(null)

    private var verificationDetailPollJob: Job? = null

    private val _events = MutableSharedFlow<GoPlayEvent>()

    /** 为待付款的报名关闭核销弹窗，并跳转到订单支付或保险确认页。 */
    fun payPendingActivityApply(activityId: String, orderNo: String, orderId: String) {
        val aid = activityId.trim()
        val ono = orderNo.trim()
        // Blank activity or order numbers abort; a blank orderId is still passed on.
        if (aid.isBlank() || ono.isBlank()) return
        // Closing first stops the detail poll and clears the code before navigating away.
        closeVerificationDialog()
        viewModelScope.launch {
            // The price is taken only when the cached detail is for this same activity, otherwise
            // null is passed.
            val activityPriceFen =
                _selectedActivityDetail.value
                    ?.takeIf { it.activityID == aid }
                    ?.let { goPlayTotalPriceFen(it) }
            emitNavigateToOrderPayOrInsuranceConfirm(
                orderNo = ono,
                orderId = orderId.trim(),
                activityId = aid,
                activityPriceFen = activityPriceFen,
            )
        }
    }

    private suspend fun refreshActivityDetailSilently(activityId: String) {
        // Any failure here is discarded.
        runCatching { refreshActivityDetail(activityId) }
    }

    fun leaveActivity(activityId: String) {
        val aid = activityId.trim()
        // Returns while another join or leave is in progress; the finally block below always
        // clears this marker, including on failure.
        if (aid.isBlank() || _joiningActivityId.value != null) return
        viewModelScope.launch {
            _joiningActivityId.value = aid
            try {
                val res = api.cancelApplyActivity(aid)
                if (!res.isSuccessful) {
                    _events.emit(GoPlayEvent.Toast(senseNetErrorMessage(res, "退出失败，请稍后重试")))
                    return@launch
                }
                // 退出已成功，刷新详情失败不影响结果
                try {
                    refreshActivityDetail(aid)
                } catch (_: Exception) {
                }
                // In standalone detail mode there is no list to refresh.
                if (!standaloneDetailMode) refresh()
                _events.emit(GoPlayEvent.Toast("已退出活动"))
            } catch (_: Exception) {
                _events.emit(GoPlayEvent.Toast("退出失败，请稍后重试"))
            } finally {
                // Cleared on success, error and cancellation alike, so the buttons are never left
                // locked.
                _joiningActivityId.value = null
            }
        }
    }

    fun clearVerificationPayload() {
        _verificationPayload.value = null
        _verificationLoading.value = false
    }

    fun closeVerificationDialog() {
        stopVerificationDetailPoll()
        _verificationDialogVisible.value = false
        _verificationDialogActivityId.value = null
        clearVerificationPayload()
    }

    fun openVerificationDialog(activityId: String) {
        val aid = activityId.trim()
        if (aid.isBlank()) return
        _verificationDialogActivityId.value = aid
        _verificationDialogVisible.value = true
        // Cleared so the previous activity's code is not shown while the new one loads.
        _verificationPayload.value = null
        startVerificationDetailPoll(aid)
        viewModelScope.launch {
            syncCurrentLocationSnapshot()
            loadApplyVerificationCode(aid)
        }
    }

    private fun stopVerificationDetailPoll() {
        verificationDetailPollJob?.cancel()
        // Nulling the job lets repeated stops do nothing.
        verificationDetailPollJob = null
    }

}
