/*
 * Screen state for one flight order: load and cancel flags, loaded detail, error and message.
 */
package com.belleria.feature.airTicket

data class AirTicketOrderDetailUiState(
    val loading: Boolean = true,
    val detail: AirTicketOrderDetail? = null,
    val submitting: Boolean = false,
    val error: String? = null,
    val message: String? = null,
)
