/*
 * Confirms a flight change by listing the new flight's seats and taking the user through two
 * overlays before submitting. A seat tap goes through SelectSeatAction, which receives the state
 * holder and both overlay flags. The insurance sheet offers the products or no coverage, and its
 * button swaps to the expense dialog, whose confirm button calls submit. Messages are shown as
 * weak prompts and then cleared. A successful submit leads to onChangeSuccess after a two-second
 * pause.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.airTicket.AirTicketChangeConfirmViewModel
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketSeatInfo
import kotlinx.coroutines.delay

/**
 * 改签确认：新航班信息与舱位；选舱后可加购保险，确认费用后提交改签申请。
 */
@Composable
fun AirTicketChangeConfirmScreen(
    viewModel: AirTicketChangeConfirmViewModel,
    onBack: () -> Unit,
    onChangeSuccess: () -> Unit,
) {
    // The State object is kept as well as the delegated value because SelectSeatAction below takes
    // the holder itself.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // These two remembered flags drive the overlays; the sheet's button turns the first off and
    // the second on, so they appear one after the other.
    val showInsuranceSheet = remember { mutableStateOf(false) }
    val showExpenseSheet = remember { mutableStateOf(false) }

    // Restarts whenever the message value changes; a non-null message is shown once and then
    // clearMessage is called, and a null one does nothing.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            NcWeakPrompt.show(it)
            viewModel.clearMessage()
        }
    }
    // Waits 2000 ms after submitSuccess becomes true; if the flag changes during the wait,
    // LaunchedEffect cancels this run and onChangeSuccess is not called.
    LaunchedEffect(uiState.submitSuccess) {
        if (uiState.submitSuccess) {
            delay(2000)
            onChangeSuccess()
        }
    }

    if (showInsuranceSheet.value) {
        ModalBottomSheet(onDismissRequest = { showInsuranceSheet.value = false }) {
            // Built from the product list and the selected code, then invoked once per list index;
            // choosing a product selects it by its productCode.
            val content = InsuranceItemContent(uiState.insuranceProducts, uiState.selectedInsuranceCode) {
                viewModel.selectInsurance(it.productCode)
            }
            LazyColumn(
                modifier = Modifier.navigationBarsPadding(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The fixed first option stands for no coverage: it is selected whenever
                // selectedInsuranceCode is null, and tapping it selects null.
                item {
                    InsuranceOptionCard(
                        title = "无保障",
                        priceLabel = null,
                        priceAmount = null,
                        benefitLines = emptyList(),
                        selected = uiState.selectedInsuranceCode == null,
                        onClick = { viewModel.selectInsurance(null) },
                    )
                }
                items(uiState.insuranceProducts.size) { index -> content(this, index) }
                item {
                    Button(
                        onClick = {
                            showInsuranceSheet.value = false
                            showExpenseSheet.value = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("下一步") }
                }
            }
        }
    }
    if (showExpenseSheet.value) {
        // The seat fare is held as text; a missing seat or text that does not parse becomes 0.0,
        // so a fare of "1280" is formatted from 1280.0 while "abc" is formatted from 0.0.
        val seatFare = uiState.selectedSeat?.fare?.toDoubleOrNull() ?: 0.0
        // With no order detail loaded the passenger list is empty, so the original total is
        // computed from the selected ids against no passengers.
        val original = changeOriginalAmount(uiState.selectedPassengerIds, uiState.detail?.passengers.orEmpty())
        // Confirm closes the dialog before calling submit and is disabled while a submit is
        // running; dismissing or cancelling only closes it.
        AlertDialog(
            onDismissRequest = { showExpenseSheet.value = false },
            title = { Text("确认改签") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("新舱位票价：¥${formatChangeAmount(seatFare)}")
                    Text("原票价合计：¥${formatChangeAmount(original)}")
                    // Each fee trial is destructured into a passenger id and a fee, and the fee is
                    // printed as it is, without formatChangeAmount.
                    uiState.feeTrials.forEach { (passengerId, fee) -> Text("乘客 $passengerId 改签费：¥$fee") }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showExpenseSheet.value = false
                        viewModel.submit()
                    },
                    enabled = !uiState.submitting,
                ) { Text("提交改签") }
            },
            dismissButton = { TextButton(onClick = { showExpenseSheet.value = false }) { Text("取消") } },
        )
    }

    Scaffold(
        topBar = { NcTopBar(title = "确认改签", onBack = onBack) },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        val detail = uiState.detail
        val flight = uiState.flight
        when {
            // A submit in progress replaces the whole list with a spinner, just as the first load
            // does.
            uiState.loading || uiState.submitting -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // If loading ended without both an order detail and a flight, the error text is shown,
            // or a generic failure label when error is null.
            detail == null || flight == null -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                Text(uiState.error ?: "加载失败")
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 12.dp),
                contentPadding = PaddingValues(top = 12.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item { ChangeFlightSummaryCard(detail, flight) }
                // Each seat is keyed by its seat plus cabinSequence, and a null sequence adds
                // nothing, so "Y" with no sequence keys as "Y". Keys must be unique within the
                // list, and a seat counts as selected when it equals selectedSeat.
                items(flight.shopSeatList, key = { it.seat + it.cabinSequence.orEmpty() }) { seat ->
                    ChangeSeatCard(
                        seat = seat,
                        selected = seat == uiState.selectedSeat,
                        onClick = SelectSeatAction(viewModel, seat, uiStateHolder, showInsuranceSheet, showExpenseSheet),
                    )
                }
            }
        }
    }
}

/** 改签后的新航班摘要。 */
@Composable
internal fun ChangeFlightSummaryCard(detail: AirTicketOrderDetail, flight: AirTicketChangeFlight) {
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text("${detail.departureCityName} → ${detail.arrivalCityName}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("${flight.flightDate}  ${flight.airlineName} ${flight.flightNo}", fontSize = 13.sp, color = Color.Gray)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("${flight.depTm} ${flight.departureAirport}", fontSize = 14.sp)
            Text("${flight.arrTm} ${flight.arrivalAirport}", fontSize = 14.sp)
        }
    }
}

/** 可选舱位行。 */
@Composable
internal fun ChangeSeatCard(seat: AirTicketSeatInfo, selected: Boolean, onClick: () -> Unit) {
    // The border is always drawn and is transparent when the seat is not selected, so selecting a
    // seat changes its colour without changing its size.
    Row(
        modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp))
            .border(1.dp, if (selected) Color(0xFF2323FF) else Color.Transparent, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick).padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(seat.seat, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            // The remaining-seat line is left out when count is null.
            seat.count?.let { Text("余票 $it", fontSize = 12.sp, color = Color.Gray) }
        }
        Text("¥${seat.fare}", fontSize = 18.sp, color = Color(0xFFFF5A1F), fontWeight = FontWeight.Bold)
    }
}
