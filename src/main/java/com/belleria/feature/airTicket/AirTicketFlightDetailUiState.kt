/*
 * Immutable snapshot of the flight detail view, holding a loading flag, an optional error message,
 * display strings and cabin offers; each change is a new copy.
 */
package com.belleria.feature.airTicket

data class AirTicketFlightDetailUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val title: String = "",
    val departureTime: String = "",
    val arrivalTime: String = "",
    val departureDisplay: String = "",
    val arrivalDisplay: String = "",
    val durationText: String = "",
    val airlineText: String = "",
    val cabins: List<AirTicketCabinOffer> = emptyList(),
)
