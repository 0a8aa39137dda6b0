package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto
import com.belleria.feature.lumi.data.GoPlayHostApplyListItemDto
import com.belleria.feature.lumi.data.GoPlayHostRefundRequest
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
) : ViewModel() {
    private val _selectedMapLite = MutableStateFlow<GoPlayActivityMapLiteDto?>(null)
    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)
    private val _detailLoading = MutableStateFlow(false)
    private val _hostAppliesAllItems = MutableStateFlow<List<GoPlayHostApplyListItemDto>>(emptyList())
    private val _hostAppliesVisibleCount = MutableStateFlow(0)
    private val _hostAppliesLoading = MutableStateFlow(false)
    private val _hostRefundSubmitting = MutableStateFlow(false)
    private val activityDetailRequestGeneration = AtomicInteger(0)
    private val _activityHostDisplayIdentityTags = MutableStateFlow<List<String>>(emptyList())

    /**
     * With no replay, a toast emitted while nothing collects is never delivered later.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>()

    private fun loadHostApplies(activityId: String, reset: Boolean) {
        // While a load is running this call does nothing, even when a reset was asked for.
        if (_hostAppliesLoading.value) return
        viewModelScope.launch {
            _hostAppliesLoading.value = true
            try {
                val response = api.getActivityHostApplies(activityId)
                if (response.isSuccessful) {
                    val items = response.body()?.items.orEmpty()
                    _hostAppliesAllItems.value = items
                    // A reset shows a first page of up to 20; otherwise the current count is kept
                    // but clamped, e.g. 35 visible with 30 items returned leaves 30.
                    _hostAppliesVisibleCount.value =
                        if (reset) minOf(20, items.size) else minOf(_hostAppliesVisibleCount.value, items.size)
                } else {
                    _events.emit(GoPlayEvent.Toast(response.senseNetErrorMessage("加载参与人失败")))
                }
            } catch (e: Exception) {
                _events.emit(GoPlayEvent.Toast("加载参与人失败"))
            } finally {
                _hostAppliesLoading.value = false
            }
        }
    }

    fun submitHostRefund(activityId: String, applyId: String, refundRatio: Double) {
        val aid = activityId.trim()
        val pid = applyId.trim()
        // Ids are trimmed before the blank check, so whitespace-only ids are ignored and the
        // request carries the trimmed values.
        if (aid.isBlank() || pid.isBlank() || _hostRefundSubmitting.value) return
        // Set before launching, so a second call arriving before the coroutine starts is already
        // rejected by the check above.
        _hostRefundSubmitting.value = true
        viewModelScope.launch {
            try {
                val resp = api.postActivityHostRefund(
                    aid,
                    GoPlayHostRefundRequest(applyId = pid, refundRatio = refundRatio),
                )
                if (!resp.isSuccessful) {
                    _events.emit(GoPlayEvent.Toast(resp.senseNetErrorMessage("退款失败")))
                    // The applies are reloaded after a failed refund too.
                    refreshHostApplies()
                } else {
                    _events.emit(GoPlayEvent.Toast("退款已发起"))
                    refreshHostApplies()
                    // The activity detail is reloaded only after a successful refund.
                    refreshActivityDetail(aid)
                }
            } catch (e: Exception) {
                _events.emit(GoPlayEvent.Toast("退款失败"))
                refreshHostApplies()
            } finally {
                _hostRefundSubmitting.value = false
            }
        }
    }

    fun dismissActivityCard() {
        // Bumping the generation makes any in-flight detail request stale.
        activityDetailRequestGeneration.incrementAndGet()
        _selectedMapLite.value = null
        _selectedActivityDetail.value = null
        _activityHostDisplayIdentityTags.value = emptyList()
        // Cleared here so a dismissed card never leaves the loading flag set.
        _detailLoading.value = false
        closeVerificationDialog()
        closeHostAppliesList()
    }

}
