/*
 * Initial change-search screen state: loading, nothing selected, canContinue false, and
 * selectedDate set to today's ISO date from the system clock.
 */
package com.belleria.feature.airTicket

import java.time.LocalDate

data class AirTicketChangeSearchUiState(
    val loading: Boolean = true,
    val detail: AirTicketOrderDetail? = null,
    val selectedPassengerIds: Set<String> = emptySet(),
    val selectedReasonCode: String? = null,
    val selectedDate: String = LocalDate.now().toString(),
    val error: String? = null,
    val message: String? = null,
    val canContinue: Boolean = false
)
