package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityVerifyPreviewDto
import com.belleria.feature.lumi.data.GoPlayActivityVerifyPreviewRequest
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

class GoPlayViewModel(private val api: SenseNetGoPlayApi) : ViewModel() {
    private val _hostVerifyPreview = MutableStateFlow<GoPlayActivityVerifyPreviewDto?>(null)
    private val _hostVerifyPreviewLoading = MutableStateFlow(false)
    private val _hostVerifyPreviewError = MutableStateFlow<String?>(null)
    private val _applyRefundSubmitting = MutableStateFlow(false)
    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>()

    fun clearHostVerifyPreview() {
        _hostVerifyPreview.value = null
        _hostVerifyPreviewError.value = null
        _hostVerifyPreviewLoading.value = false
    }

    /** Loads the verification preview for a scanned QR payload; clears the previous result first. */
    fun loadHostVerifyPreview(qrPayload: String) {
        val q = qrPayload.trim()
        // A blank payload returns without touching the current preview, error or loading state.
        if (q.isBlank()) return
        viewModelScope.launch {
            _hostVerifyPreviewLoading.value = true
            _hostVerifyPreviewError.value = null
            // Clears the old preview so a result from an earlier payload is never shown for this
            // one.
            _hostVerifyPreview.value = null
            try {
                val resp = api.previewVerifyActivityApply(
                    body = GoPlayActivityVerifyPreviewRequest(qrPayload = q)
                )
                if (resp.isSuccessful) {
                    _hostVerifyPreview.value = resp.body()
                } else {
                    _hostVerifyPreviewError.value =
                        senseNetErrorMessage(resp, "核销码无效或已过期")
                }
            } catch (e: Exception) {
                // HTTP errors are mapped to a server message; any other failure gets the fixed
                // fallback text.
                _hostVerifyPreviewError.value = (e as? HttpException)?.let {
                    senseNetErrorMessage(it, "核销码无效或已过期")
                } ?: "核销码无效或已过期"
            } finally {
                // Runs on success, error and cancellation, so the spinner never stays on.
                _hostVerifyPreviewLoading.value = false
            }
        }
    }

    /** Requests a refund; the activity detail is refreshed only after a successful request. */
    fun applyActivityRefund(activityId: String) {
        val id = activityId.trim()
        // A call made while a refund request is still running is ignored, so one tap cannot submit
        // twice.
        if (id.isBlank() || _applyRefundSubmitting.value) return
        viewModelScope.launch {
            _applyRefundSubmitting.value = true
            try {
                val resp = api.applyActivityRefund(id)
                if (!resp.isSuccessful) {
                    _events.emit(
                        GoPlayEvent.Toast(
                            senseNetErrorMessage(resp, "申请退款失败")
                        )
                    )
                } else {
                    _events.emit(GoPlayEvent.Toast("退款申请已提交"))
                    refreshActivityDetail(id)
                }
            } catch (_: Exception) {
                _events.emit(GoPlayEvent.Toast("申请退款失败"))
            } finally {
                _applyRefundSubmitting.value = false
            }
        }
    }

}
