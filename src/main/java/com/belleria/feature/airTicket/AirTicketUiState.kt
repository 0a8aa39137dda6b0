/*
 * Immutable snapshot of a flight search: route, query date, results, loading flag and optional
 * error text.
 */
package com.belleria.feature.airTicket

import com.belleria.core.network.api.FlightDto

/**
 * Defaults start with a fixed route and date, no flights, not loading and no error.
 */
data class AirTicketUiState(
    val flights: List<FlightDto> = emptyList(),
    val depCity: String = "成都",
    val arrCity: String = "北京",
    val queryDate: String = "2024-03-05",
    val isLoading: Boolean = false,
    val error: String? = null
)
