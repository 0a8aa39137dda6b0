/*
 * Shows one flight from a ready-made AirTicketFlightDetailUiState: a header with times, stations
 * and airline, then the cabin offers. The screen holds no state of its own. Loading, errors and
 * cabins all come from the state, and retry, selection and navigation go back through callbacks.
 * Tapping a cabin records it with onSelectCabin and then moves to booking with onNavigateBook.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.airTicket.AirTicketCabinOffer
import com.belleria.feature.airTicket.AirTicketFlightDetailUiState

/**
 * 航班详情：航段信息与可选舱位；选中舱位后进入填写订单。
 */
@Composable
fun FlightDetailScreen(
    state: AirTicketFlightDetailUiState,
    onBack: () -> Unit,
    onNavigateBook: () -> Unit,
    onRetry: () -> Unit,
    onSelectCabin: (AirTicketCabinOffer) -> Unit,
) {
    // A blank title falls back to the fixed flight-detail label.
    Scaffold(
        topBar = { NcTopBar(title = state.title.ifBlank { "航班详情" }, onBack = onBack) },
        containerColor = Color(0xFFF4F6F8),
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The header is drawn in every case from whatever the state holds, even while the
            // cabins are loading or have failed.
            item {
                Column(
                    Modifier.fillMaxWidth().padding(top = 10.dp).background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(state.departureTime, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text(state.durationText, fontSize = 12.sp, color = Color.Gray)
                        Text(state.arrivalTime, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(state.departureDisplay, fontSize = 12.sp)
                        Text(state.arrivalDisplay, fontSize = 12.sp)
                    }
                    Text(state.airlineText, fontSize = 12.sp, color = Color.Gray)
                }
            }
            when {
                // The spinner and the error block only replace an empty cabin list, so cabins
                // already present stay listed through a reload or an error. If isLoading and
                // errorMessage are both set with no cabins, the spinner wins because it is checked
                // first.
                state.isLoading && state.cabins.isEmpty() -> item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                // Retry only calls onRetry; the spinner comes back only if the state passed in
                // reports loading.
                state.errorMessage != null && state.cabins.isEmpty() -> item {
                    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.errorMessage)
                        TextButton(onClick = onRetry) { Text("重试") }
                    }
                }
                else -> items(state.cabins, key = { it.seatCode + it.cabinSequenceCode }) { offer ->
                    Row(
                        modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp))
                            .clickable {
                                // The selection is handed over before navigation, so onSelectCabin
                                // has been called for this offer by the time booking opens. Cabins
                                // are keyed by seatCode plus cabinSequenceCode, which must be
                                // unique within the list.
                                onSelectCabin(offer)
                                onNavigateBook()
                            }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column {
                            Text(offer.name, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            // The remaining-seat count is shown as given for every offer.
                            Text("余票 ${offer.seatCount}", fontSize = 12.sp, color = Color.Gray)
                        }
                        Text("¥${offer.fareYuan}", fontSize = 18.sp, color = Color(0xFFFF5A1F), fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
