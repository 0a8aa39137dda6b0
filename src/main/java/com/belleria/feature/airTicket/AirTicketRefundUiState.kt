package com.belleria.feature.airTicket

/** 机票退票页 UI 状态 */
data class AirTicketRefundUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val detail: AirTicketOrderDetail? = null,
    val selectedPassengerIds: Set<String> = emptySet(),
    val selectedReasonCode: String? = null,
    val feeTrials: Map<String, String> = emptyMap(),
    val error: String? = null,
    val message: String? = null,
    val submitSuccess: Boolean = false,
)
