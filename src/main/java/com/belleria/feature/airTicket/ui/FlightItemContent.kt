package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketChangeFlightListUiState
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModel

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
