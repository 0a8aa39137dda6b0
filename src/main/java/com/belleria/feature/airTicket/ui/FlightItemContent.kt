package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketChangeFlightListUiState
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModel
import com.belleria.core.network.api.FlightDto

// 항공편 아이템 Composable (선택된 승객들의 변경 전 금액 합산 사용)
@Composable
fun LazyItemScope.FlightItemContent(
    flight: AirTicketChangeFlight,
    viewModel: AirTicketChangeFlightListViewModel,
    onNavigateToConfirm: () -> Unit,
    uiState: AirTicketChangeFlightListUiState
) {
    // 선택된 승객들의 변경 전 금액 합산
    val originalAmount = changeOriginalAmount(uiState.selectedPassengerIds, uiState.detail?.passengers.orEmpty())
    
    // 항공편 선택 콜백
    val onSelectFlight: () -> Unit = remember(viewModel, flight, onNavigateToConfirm) {
        // Rebuilt only when viewModel, flight or the navigation callback changes, so the card gets
        // the same callback instance across recompositions.
        SelectFlightAction(viewModel, flight, onNavigateToConfirm)
    }
    
    ChangeFlightCard(
        flight,
        originalAmount, // 기준금액 전달
        onSelectFlight
    )
}

// Mock entries are converted to a FlightDto before they are shown
@Composable
fun LazyItemScope.FlightItemContent(items: List<Any?>, index: Int, onNavigateToEdit: (FlightDto) -> Unit) {
    val raw = items[index]
    val flight = if (raw is FlightMock) {
        FlightDto(raw.id, raw.depTime, raw.arrTime, raw.depAirport, raw.arrAirport, raw.airline, raw.price)
    } else {
        // Any entry that is neither FlightMock nor FlightDto, null included, throws
        // ClassCastException here.
        raw as FlightDto
    }
    // The click hands over the converted DTO, so the callback never receives a FlightMock.
    FlightCard(flight, onClick = { onNavigateToEdit(flight) })
}
