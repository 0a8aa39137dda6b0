/*
 * Immutable snapshot of the ticket-change confirmation screen; its defaults describe the first
 * frame: loading, nothing selected or fetched, not submitting, and no error or message.
 */
package com.belleria.feature.airTicket

data class AirTicketChangeConfirmUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val detail: AirTicketOrderDetail? = null,
    val selectedPassengerIds: List<String> = emptyList(),
    val selectedReasonCode: String? = null,
    val flight: AirTicketChangeFlight? = null,
    val selectedSeat: AirTicketSeatInfo? = null,
    val feeTrials: Map<String, String> = emptyMap(),
    val insuranceProducts: List<AirTicketInsuranceProduct> = emptyList(),
    val selectedInsuranceCode: String? = null,
    val error: String? = null,
    val message: String? = null,
    val submitSuccess: Boolean = false
)
