/*
 * Callback that stores the chosen flight in the view model, then calls onNavigateToConfirm.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModel

// 항공편 선택 (상태 저장 후 화면 이동)
internal class SelectFlightAction(
    val viewModel: AirTicketChangeFlightListViewModel,
    val flight: AirTicketChangeFlight,
    val onNavigateToConfirm: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Runs first, so the selection exists before navigation begins.
        viewModel.selectFlight(flight)
        onNavigateToConfirm()
    }
}
