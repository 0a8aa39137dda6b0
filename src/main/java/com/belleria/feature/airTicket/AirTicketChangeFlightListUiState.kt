/*
 * Immutable screen state for choosing a replacement flight for selected passengers.
 */
package com.belleria.feature.airTicket

/**
 * Defaults to loading, with no detail, selection, flights or error.
 */
data class AirTicketChangeFlightListUiState(
    val loading: Boolean = true,
    val detail: AirTicketOrderDetail? = null,
    val selectedPassengerIds: List<String> = emptyList(),
    val selectedReasonCode: String? = null,
    val selectedDate: String? = null,
    val flights: List<AirTicketChangeFlight> = emptyList(),
    val error: String? = null,
    val selectedFlight: AirTicketChangeFlight? = null
)
