/*
 * Holds the order list state: a loading flag, the loaded rows and an optional error message.
 */
package com.belleria.feature.airTicket

/**
 * The defaults give an idle state with no rows and no error.
 */
data class AirTicketOrderListUiState(
    val loading: Boolean = false,
    val items: List<AirTicketOrderListItem> = emptyList(),
    val error: String? = null
)
