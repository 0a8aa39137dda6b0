/*
 * Renders the screen for changing a booked flight: a Scaffold whose body shows a spinner while
 * loading, an error text when loading failed and no flights came back, or else a lazy list of a
 * header and one card per candidate flight. All data comes from the view model's uiState, and user
 * actions go back through updateDate and selectFlight. Prices are derived here rather than read
 * ready-made: changeOriginalAmount totals what the selected passengers paid, changeNewAmount
 * prices a candidate flight, and their difference is formatted by formatChangeAmount. On a card
 * tap, selectFlight runs before onNavigateToConfirm.
 */
package com.belleria.feature.airTicket.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketChangeFlightListUiState
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModel
import com.belleria.feature.airTicket.AirTicketPassenger
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.abs

/**
 * Entry composable for the list; it only chooses between loading, error and list states, and hands
 * all derived amounts to the helpers below.
 */
@Composable
fun AirTicketChangeFlightListScreen(
    viewModel: AirTicketChangeFlightListViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToConfirm: () -> Unit
) {
    // collectAsState makes every new uiState emission recompose the whole screen, so the header
    // and every card are rebuilt from the same snapshot.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // With detail present the title names both cities; while detail is null (for example before
    // loading ends) the generic title is shown.
    val title = uiState.detail?.let {
        "改签：${it.departureCityName}一 ${it.arrivalCityName}"
    } ?: "选择改签航班"

    Scaffold(
        topBar = {
            NcTopBar(title = title, onBack = onNavigateBack)
        },
        containerColor = Color(0xFFF4F6F8)
    ) { paddingValues ->
        if (uiState.loading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (uiState.error != null && uiState.flights.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                Text(uiState.error ?: "暂无航班")
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 10.dp),
                contentPadding = PaddingValues(top = 10.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The header is the first lazy item, so it scrolls away with the flights rather
                // than staying pinned.
                item {
                    ChangeHeader(
                        viewModel = viewModel,
                        uiState = uiState,
                        context = context
                    )
                }
                // Items are keyed by position only; each item receives the whole list and its
                // index and looks the flight up itself.
                items(uiState.flights.size) { index ->
                    FlightItem(
                        flights = uiState.flights,
                        index = index,
                        viewModel = viewModel,
                        onNavigateToConfirm = onNavigateToConfirm,
                        uiState = uiState
                    )
                }
            }
        }
    }
}

/**
 * Builds one card and works out the original amount for it from the currently selected passengers,
 * so every card compares against the same paid total.
 */
@Composable
private fun FlightItem(
    flights: List<AirTicketChangeFlight>,
    index: Int,
    viewModel: AirTicketChangeFlightListViewModel,
    onNavigateToConfirm: () -> Unit,
    uiState: AirTicketChangeFlightListUiState
) {
    val flight = flights[index]
    val originalAmount = changeOriginalAmount(uiState.selectedPassengerIds, uiState.detail?.passengers.orEmpty())
    // The click handler records the flight in the view model first and only then navigates.
    ChangeFlightCard(
        flight = flight,
        originalAmount = originalAmount,
        onClick = {
            viewModel.selectFlight(flight)
            onNavigateToConfirm()
        }
    )
}

/**
 * Header with the date strip and the fee summary; date taps go straight to updateDate, and the fee
 * summary depends on whether a flight is already selected in uiState.
 */
@Composable
private fun ChangeHeader(
    viewModel: AirTicketChangeFlightListViewModel,
    uiState: AirTicketChangeFlightListUiState,
    context: Context
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ChangeDateSelectorCard(
            dateText = uiState.selectedDate,
            onDateSelected = { viewModel.updateDate(it) },
            onCalendarClick = {}
        )
        // The change fee comes from the first passenger in detail only; a missing detail, an empty
        // passenger list, or a null or blank changeAmount all show 0.
        val required = uiState.detail?.passengers?.firstOrNull()?.changeAmount?.takeIf { it.isNotBlank() } ?: "0"
        // Null when no flight is selected; the card then shows the no-difference text.
        val diff = uiState.selectedFlight?.let { flight ->
            changeNewAmount(flight) - changeOriginalAmount(
                uiState.selectedPassengerIds,
                uiState.detail?.passengers.orEmpty()
            )
        }
        ChangeFeeCard(required = required, diff = diff)
    }
}

/**
 * Shows the change fee text as given and, on the right, the price difference with its sign.
 */
@Composable
private fun ChangeFeeCard(required: String, diff: Double?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            NcImage("/static/order/remark.png", Modifier.size(18.dp), "费用说明", ContentScale.Fit)
            Text("所需改签费：${required}元", color = Color.Black, fontSize = 12.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            NcImage("/static/home/option.png", Modifier.size(18.dp), "补差", ContentScale.Fit)
            // The zero check truncates to Long, so any difference under one yuan in size, for
            // example 0.6 or -0.4, also shows the no-difference text.
            if (diff != null && diff.toLong() != 0L) {
                // Example: diff -30.5 gives "补差价-30.50元" and diff 120.0 gives "补差价+120元"; the sign
                // is chosen from diff and only the absolute value is formatted.
                Text("补差价${if (diff > 0) "+" else "-"}${formatChangeAmount(abs(diff))}元", color = Color.Black, fontSize = 12.sp)
            } else {
                Text("补差价：暂无差价", color = Color.Black, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Card for one candidate flight, showing times, airports, duration, airline and the price gap
 * against originalAmount.
 */
@Composable
internal fun ChangeFlightCard(
    flight: AirTicketChangeFlight,
    originalAmount: Double,
    onClick: () -> Unit
) {
    val newAmount = changeNewAmount(flight)
    val diff = newAmount - originalAmount
    // A zero or positive gap is shown as an amount to pay, a negative one as a refund, each per
    // person. Example: originalAmount 800 and newAmount 650 give diff -150 and "退¥150/人"; equal
    // amounts give "付¥0/人".
    val changePrice = if (diff >= 0) "付¥${formatChangeAmount(abs(diff))}/人" else "退¥${formatChangeAmount(abs(diff))}/人"
    val badge = "预定"
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    // Times are expected as HHmm strings and formatted by formatFlightClock.
                    Text(formatFlightClock(flight.depTm), color = Color.Black, fontSize = 20.sp)
                    Spacer(Modifier.height(2.dp))
                    // The terminal is appended directly after the airport name when present and
                    // omitted when null.
                    Text(flight.departureAirport + (flight.departureTerm ?: ""), color = Color.Black, fontSize = 12.sp)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(changeDuration(flight.depTm, flight.arrTm), color = Color.Black, fontSize = 12.sp)
                    NcImage("/static/airTicket/arrow-right-white.png", Modifier.padding(top = 2.dp).size(width = 50.dp, height = 5.dp), "航班方向", ContentScale.FillBounds)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(formatFlightClock(flight.arrTm), color = Color.Black, fontSize = 20.sp)
                    Spacer(Modifier.height(2.dp))
                    Text(flight.arrivalAirport + (flight.arrivalTerm ?: ""), color = Color.Black, fontSize = 12.sp)
                }
            }
            Text(
                text = "$changePrice",
                modifier = Modifier.padding(start = 8.dp, top = 4.dp),
                color = Color(0xFFFF480B),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.height(14.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(flight.airlineName + flight.airlineCode + flight.flightNo, color = Color(0xFFA5A5A5), fontSize = 10.sp, fontWeight = FontWeight.Bold)
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF2324FF))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 16.dp, vertical = 6.dp)
            ) {
                Text(badge, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

@Composable
internal fun ChangeDateSelectorCard(
    dateText: String?,
    onDateSelected: (String) -> Unit,
    onCalendarClick: () -> Unit
) {
    // A null or non-ISO date string falls back to today. The strip is the seven days, counted in
    // weeks from today, that hold the selected date, so tapping a slot keeps the strip in place.
    val selectedDate = dateText?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now()
    // ChronoUnit.WEEKS.between counts whole weeks and truncates toward zero. Example: a date 10
    // days ahead gives 1 week, so the strip covers days 7 to 13 from today; a date 3 days back
    // gives 0, so the strip starts today and does not contain it.
    val start = LocalDate.now().let { it.plusWeeks(ChronoUnit.WEEKS.between(it, selectedDate)) }
    // Always exactly seven consecutive days starting at start.
    val dateItems = (0..6).map { start.plusDays(it.toLong()) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each slot gets the full list and its index; the raw dateText is passed along for the
            // selection check.
            items(dateItems.size) { index ->
                DateSelectorItem(
                    selectedDate = dateItems,
                    index = index,
                    dateText = dateText,
                    onDateSelected = onDateSelected
                )
            }
        }
        NcImage(
            "/static/airTicket/calendar-icon.png",
            Modifier
                .padding(start = 8.dp)
                .size(width = 20.dp, height = 27.dp)
                .clickable(onClick = onCalendarClick),
            "选择日期",
            ContentScale.Fit
        )
    }
}

@Composable
private fun DateSelectorItem(
    selectedDate: List<LocalDate>,
    index: Int,
    dateText: String?,
    onDateSelected: (String) -> Unit
) {
    val date = selectedDate[index]
    // Selection compares strings, so only an ISO yyyy-MM-dd dateText matches a slot; when dateText
    // is null or unparsable, the strip falls back to today's week but no slot is highlighted.
    val selected = dateText == date.toString()
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) Color(0xFFFF5614) else Color(0xFFF9F9F9))
            .clickable { onDateSelected(date.toString()) }
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Today's slot is labelled 今天, even when it is selected, because that check comes before
        // the 已选 check.
        val slotText = if (date == LocalDate.now()) "今天" else if (selected) "已选" else ""
        Text(slotText, color = if (selected) Color.White else Color.Black, fontSize = 12.sp)
        // Month and day are not zero-padded, so the fifth of March shows as "3-5".
        Text("${date.monthValue}-${date.dayOfMonth}", color = if (selected) Color.White else Color.Black, fontSize = 15.sp)
        Text(weekText(date), color = if (selected) Color.White else Color.Black, fontSize = 12.sp)
    }
}

/**
 * Turns an HHmm string into HH:mm, for example "0830" into "08:30". Strings shorter than four
 * characters come back unchanged, and characters after the fourth are dropped.
 */
private fun formatFlightClock(value: String): String {
    if (value.length < 4) return value
    return value.take(2) + ":" + value.drop(2).take(2)
}

/**
 * Computes flight time from two HHmm strings. If any hour or minute part fails to parse, the
 * result is "--".
 */
private fun changeDuration(depTm: String, arrTm: String): String {
    val depHour = depTm.take(2).toIntOrNull() ?: return "--"
    val depMinute = depTm.drop(2).take(2).toIntOrNull() ?: return "--"
    val arrHour = arrTm.take(2).toIntOrNull() ?: return "--"
    val arrMinute = arrTm.drop(2).take(2).toIntOrNull() ?: return "--"
    // Example: departure "2230" and arrival "0115" give 75 - 1350 = -1275 minutes, which the wrap
    // below turns into 165, shown as "2小时45分". Equal times give "0小时0分".
    val total = arrHour * 60 + arrMinute - (depHour * 60 + depMinute)
    // An arrival past midnight wraps into the next day
    val adjusted = if (total < 0) total + 1440 else total
    return "${adjusted / 60}小时${adjusted % 60}分"
}

/**
 * Totals fare, airport build fee and fuel for the passengers whose passengerId is in passengerIds.
 * Each passenger in detailPassengers is counted at most once whatever the duplicates in
 * passengerIds, and no match or an empty list gives 0.0.
 */
internal fun changeOriginalAmount(passengerIds: List<String>, detailPassengers: List<AirTicketPassenger>): Double {
    return detailPassengers
        .filter { passengerIds.contains(it.passengerId) }
        .sumOf { passenger ->
            val ticket = passenger.flightAmount?.toDoubleOrNull() ?: 0.0
            val airport = passenger.airPortBuildAmount?.toDoubleOrNull() ?: 0.0
            val fuel = passenger.fuelAmount?.toDoubleOrNull() ?: 0.0
            ticket + airport + fuel
        }
}

/**
 * Prices a candidate flight as its first seat's fare plus the flight's airport and fuel amounts.
 * Null or non-numeric parts count as 0.0.
 */
private fun changeNewAmount(flight: AirTicketChangeFlight): Double {
    // With no seats the result is 0.0, even if airport or fuel amounts are set.
    val seat = flight.shopSeatList.firstOrNull() ?: return 0.0
    return (seat.fare?.toDoubleOrNull() ?: 0.0) +
        (flight.airPortBuildAmount?.toDoubleOrNull() ?: 0.0) +
        (flight.fuelAmount?.toDoubleOrNull() ?: 0.0)
}

/**
 * Maps a date to its Chinese weekday label.
 */
internal fun weekText(date: LocalDate): String {
    // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so % 7 moves Sunday to 0 and
    // Saturday (6) falls to the else branch.
    return when (date.dayOfWeek.value % 7) {
        0 -> "周日"
        1 -> "周一"
        2 -> "周二"
        3 -> "周三"
        4 -> "周四"
        5 -> "周五"
        else -> "周六"
    }
}

/**
 * Formats a money amount for display; callers pass the absolute value and add any sign themselves.
 */
internal fun formatChangeAmount(amount: Double): String {
    // toLong truncates toward zero, so comparing it back against amount detects whole values.
    val long = amount.toLong()
    // Whole amounts drop the decimals (120.0 gives "120"). Others keep two places (120.5 gives
    // "120.50"), with a dot whatever the device locale.
    return if (long.toDouble() == amount) long.toString() else "%.2f".format(Locale.US, amount)
}
