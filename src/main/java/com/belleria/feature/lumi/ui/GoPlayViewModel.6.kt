package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayApplyActivityRequest
import com.belleria.feature.lumi.data.GoPlayApplyInsuranceRequest
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.data.senseNetErrorMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class GoPlayViewModel(
    private val api: SenseNetGoPlayApi,
    private val standaloneDetailMode: Boolean,
) : ViewModel() {

    private val _events = MutableSharedFlow<GoPlayEvent>()

    private val _joiningActivityId = MutableStateFlow<String?>(null)

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)


    private val _pendingInsurancePayAfterCheck = MutableStateFlow<GoPlayPendingActivityOrderPay?>(null)

    /**
     * Returns null on a non-success response or any exception, so callers get no price rather than
     * an error.
     */
    private suspend fun fetchActivityDetailForJoin(activityId: String): GoPlayActivityDetailDto? {
        return try {
            val response = api.getActivityDetail(activityId)
            if (response.isSuccessful) {
                val dto = response.body().also { cacheMapActivityDetail(it) }
                // Only replaces the open detail when it belongs to the same activity after
                // trimming, so a detail opened for another activity is left as is.
                if (_selectedActivityDetail.value?.activityID?.trim() == activityId.trim()) {
                    _selectedActivityDetail.value = dto
                }
                dto
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun submitJoinActivity(
        activityId: String,
        insurance: GoPlayApplyInsuranceRequest?,
    ): Boolean {
        val normalizedId = activityId.trim()
        // A blank id returns false without setting the joining marker or emitting an event.
        if (normalizedId.isBlank()) return false
        _joiningActivityId.value = normalizedId
        try {
            val response = api.applyActivity(
                activityId = normalizedId,
                body = GoPlayApplyActivityRequest(insurance = insurance),
            )
            if (!response.isSuccessful) {
                _events.emit(GoPlayEvent.Toast(senseNetErrorMessage(response, "加入失败，请稍后重试")))
                return false
            }
            val applyBody = response.body()
            val orderNo = applyBody?.orderNo?.trim().orEmpty()
            val insureUrl = applyBody?.insureUrl?.trim().orEmpty()
            // An orderId of zero or below counts as missing.
            val orderId = applyBody?.orderId?.takeIf { it > 0L }?.toString().orEmpty()
            // The pay route is taken when needPay is true or any non-blank orderNo comes back; it
            // needs both orderNo and a positive orderId.
            if (applyBody?.needPay == true || orderNo.isNotBlank()) {
                if (orderNo.isBlank() || orderId.isBlank()) {
                    _events.emit(GoPlayEvent.Toast("订单信息不完整，请稍后重试"))
                    return false
                }
                val detail = resolveActivityDetailForJoin(normalizedId)
                val priceFen = detail?.let(::goPlayTotalPriceFen)
                // A blank insureUrl is passed on as null.
                val insureUrlResolved = insureUrl.takeIf { it.isNotEmpty() }
                navigateAfterApplyNeedsPay(orderNo, orderId, normalizedId, priceFen, insureUrlResolved)
                return true
            }
            if (standaloneDetailMode) {
                _events.emit(GoPlayEvent.ReturnToGoPlayList)
                _events.emit(GoPlayEvent.Toast("报名成功"))
                return true
            }
            // A failed detail refresh does not fail the join.
            try {
                refreshActivityDetail(normalizedId)
            } catch (_: Exception) {
            }
            refresh()
            _events.emit(GoPlayEvent.Toast("已加入活动"))
            return true
        } catch (_: Exception) {
            _events.emit(GoPlayEvent.Toast("加入失败，请稍后重试"))
            return false
        } finally {
            // Runs on every exit, early returns included, so the joining marker is always cleared.
            _joiningActivityId.value = null
        }
    }

    fun clearPendingInsurancePayAfterCheck() {
        _pendingInsurancePayAfterCheck.value = null
    }
}
