/*
 * Collects what a flight change needs before searching: which passengers change, a reason and a
 * new date. Each choice goes to the view model, and the screen redraws from its state. The bottom
 * button calls prepareContinue, and once the state reports canContinue the flag is cleared and
 * onNavigateFlightList runs. Reasons come from AirTicketReasonOptions.changeReasons in a bottom
 * sheet, and the section, passenger and reason helpers reuse the refund screen's components.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.airTicket.AirTicketChangeSearchViewModel
import com.belleria.feature.airTicket.AirTicketPassenger
import com.belleria.feature.airTicket.AirTicketReasonOptions
import java.time.LocalDate

/**
 * 改签查询：选择改签乘客、改签原因与新日期，确认后进入可改签航班列表。
 */
@Composable
fun AirTicketChangeSearchScreen(
    viewModel: AirTicketChangeSearchViewModel,
    onBack: () -> Unit,
    onNavigateFlightList: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    // Local UI state; the sheet closes on dismiss or as soon as a reason is picked.
    var showReasonSheet by remember { mutableStateOf(false) }
    // The next 30 days, starting today, as the change-date choices.
    val dates = remember { (0L until 30L).map { LocalDate.now().plusDays(it) } }

    // Each new non-null message is shown once as a weak prompt and then handed to clearMessage.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            NcWeakPrompt.show(it)
            viewModel.clearMessage()
        }
    }
    // clearNavigateFlag runs before onNavigateFlightList, and the effect runs again only when
    // canContinue changes value.
    LaunchedEffect(uiState.canContinue) {
        if (uiState.canContinue) {
            viewModel.clearNavigateFlag()
            onNavigateFlightList()
        }
    }
    if (showReasonSheet) {
        ModalBottomSheet(onDismissRequest = { showReasonSheet = false }) {
            Column(Modifier.navigationBarsPadding().padding(16.dp)) {
                // Each reason is a code and label pair. The selected code's label takes the accent
                // colour, and tapping any label selects its code and closes the sheet.
                AirTicketReasonOptions.changeReasons.forEach { (code, label) ->
                    Text(
                        text = label,
                        color = if (code == uiState.selectedReasonCode) Color(0xFF2323FF) else Color.Black,
                        modifier = Modifier.fillMaxWidth().clickable {
                            viewModel.selectReason(code)
                            showReasonSheet = false
                        }.padding(vertical = 14.dp),
                    )
                }
            }
        }
    }

    // The search button is enabled once the order detail is loaded, whatever the passenger, reason
    // and date choices are; navigation waits for canContinue.
    Scaffold(
        topBar = { NcTopBar(title = "申请改签", onBack = onBack) },
        bottomBar = {
            Button(
                onClick = { viewModel.prepareContinue() },
                enabled = uiState.detail != null,
                modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(12.dp),
            ) { Text("查询航班") }
        },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        val detail = uiState.detail
        when {
            uiState.loading -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // When loading has finished with no detail, the error text is shown, or a generic
            // failure label when error is null.
            detail == null -> Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                Text(uiState.error ?: "加载失败")
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 12.dp),
                contentPadding = PaddingValues(top = 12.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    ChangeSectionCard(title = "01 改签乘客") {
                        // Toggling is allowed only with two or more passengers, so a lone
                        // passenger's selection cannot be changed from this row.
                        detail.passengers.forEachIndexed { index, passenger ->
                            ChangePassengerRow(
                                passenger = passenger,
                                selected = passenger.passengerId in uiState.selectedPassengerIds,
                                selectable = detail.passengers.size >= 2,
                                onClick = { viewModel.togglePassenger(passenger.passengerId) },
                            )
                            // Dividers go only between rows: with three passengers, indices 0 and
                            // 1 get one and index 2 does not.
                            if (index != detail.passengers.lastIndex) HorizontalDivider(color = Color(0x14000000))
                        }
                    }
                }
                item {
                    ChangeSectionCard(title = "02 选择改签原因") {
                        // Shows the label for the selected code, or null when none is chosen or
                        // the code is not in the list.
                        ChangeReasonSelector(
                            value = selectedChangeReasonText(uiState.selectedReasonCode),
                            onClick = { showReasonSheet = true },
                        )
                    }
                }
                item {
                    ChangeSectionCard(title = "03 选择改签日期") {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // One item per day of the 30-day range; the value handed back on a
                            // click is sent to updateDate as its toString text.
                            items(dates.size) { index ->
                                ChangeDateSelectorItem(dates, index, uiState.selectedDate) { viewModel.updateDate(it.toString()) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** 改签页分区卡片，与退票页样式一致。 */
@Composable
internal fun ChangeSectionCard(title: String, content: @Composable () -> Unit) {
    RefundSectionCard(title = title, content = content)
}

/** 改签乘客行；仅多名乘客时可切换选中。 */
@Composable
internal fun ChangePassengerRow(passenger: AirTicketPassenger, selected: Boolean, selectable: Boolean, onClick: () -> Unit) {
    // The row is drawn the same either way; when it is not selectable the tap is swallowed instead
    // of toggling.
    RefundPassengerRow(passenger = passenger, selected = selected, onClick = { if (selectable) onClick() })
}

/**
 * Reason row for the change page, delegating to the refund page's selector with the label text,
 * which is null when nothing is chosen.
 */
@Composable
internal fun ChangeReasonSelector(value: String?, onClick: () -> Unit) {
    RefundReasonSelector(reason = value, onClick = onClick)
}

/**
 * Finds the label for a reason code by matching each pair's first element; a null or unknown code
 * gives null.
 */
internal fun selectedChangeReasonText(reasonCode: String?): String? =
    AirTicketReasonOptions.changeReasons.firstOrNull { it.first == reasonCode }?.second
