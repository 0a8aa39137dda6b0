package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.api.FlightDto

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
