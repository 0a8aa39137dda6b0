/*
 * Renders a one-month calendar card in Compose. The card has a header with previous and next
 * arrows around a yyyy.MM title, a row of seven weekday labels and a fixed 6×7 grid of day cells.
 * buildNcMonthCalendarGrid turns the visible month into 42 dated cells that start on a Monday. The
 * composable splits them into week rows and draws each one with NcMonthCalendarDayCell. Days are
 * matched against activityDayKeys and selectedDayKey by the string from localDateToDayKey, so
 * callers must build those keys with the same function. The component keeps no state; month
 * changes and day taps go out through callbacks.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belleria.core.ui.R
import com.belleria.core.ui.theme.NcAgentDynamicsSpecs
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Locale.US keeps the title digits ASCII whatever the device locale is, so May 2024 shows as
 * 2024.05.
 */
private val MonthTitleFormatter = DateTimeFormatter.ofPattern("yyyy.MM", Locale.US)

/**
 * One label goes in each equal-weight column, so the order must match the grid columns, which
 * start on Monday.
 */
private val WeekdayLabels: List<String> =
    listOf("\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d", "\u65e5")

/**
 * Returns 42 cells in date order: the days of the previous month that fill the first week, then
 * every day of the month, then days of the next month. Only the days of the visible month are
 * flagged isCurrentMonth.
 */
fun buildNcMonthCalendarGrid(visibleMonth: YearMonth): List<NcMonthCalendarCell> {
    val firstOfMonth = visibleMonth.atDay(1)
    val lastOfMonth = visibleMonth.atEndOfMonth()
    // DayOfWeek values run from Monday=1 to Sunday=7, so this is how many cells come before day 1
    // in a Monday-first row, from 0 to 6.
    val leading = firstOfMonth.dayOfWeek.value - DayOfWeek.MONDAY.value
    val cells = mutableListOf<NcMonthCalendarCell>()
    if (leading > 0) {
        // For May 2024, day 1 falls on a Wednesday, so leading is 2. With prevLast as April 30,
        // i=0 subtracts 1 day and i=1 subtracts 0, giving April 29 and April 30 in ascending
        // order.
        val prevLast = visibleMonth.minusMonths(1).atEndOfMonth()
        repeat(leading) { i ->
            val date = prevLast.minusDays((leading - 1 - i).toLong())
            cells.add(NcMonthCalendarCell(date, isCurrentMonth = false))
        }
    }
    var d = firstOfMonth
    while (!d.isAfter(lastOfMonth)) {
        cells.add(NcMonthCalendarCell(d, isCurrentMonth = true))
        d = d.plusDays(1)
    }
    val target = 42
    // leading plus the month length is at most 6+31=37, so tail is at least 5. For May 2024,
    // 2+31=33 cells leave a tail of 9, which adds June 1 to June 9.
    val tail = (target - cells.size).coerceAtLeast(0)
    if (tail > 0) {
        var next = lastOfMonth.plusDays(1)
        repeat(tail) {
            cells.add(NcMonthCalendarCell(next, isCurrentMonth = false))
            next = next.plusDays(1)
        }
    }
    // The list already holds exactly 42 cells here, so take only keeps that size fixed.
    return cells.take(target)
}

/**
 * Zero-padded year-month-day, for example 2024-05-03. Locale.US keeps the digits ASCII, so keys
 * built on any device compare equal.
 */
fun localDateToDayKey(date: LocalDate): String =
    String.format(Locale.US, "%04d-%02d-%02d", date.year, date.monthValue, date.dayOfMonth)

/**
 * M3 单月日历：固定 42 格（6×7）。
 */
@Composable
fun NcMonthActivityCalendar(
    visibleMonth: YearMonth,
    activityDayKeys: Set<String>,
    selectedDayKey: String?,
    nextEnabled: Boolean,
    isDayEnabled: (LocalDate) -> Boolean,
    onPrevMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onDayClick: (LocalDate) -> Unit,
    modifier: Modifier = Modifier
) {
    // The grid is rebuilt only when visibleMonth changes. The week split below is keyed on the
    // resulting list, so it is recomputed only with it.
    val gridCells = remember(visibleMonth) { buildNcMonthCalendarGrid(visibleMonth) }
    // 42 cells split into exactly six rows of seven.
    val weekRows = remember(gridCells) { gridCells.chunked(7) }
    val dayCell = NcAgentDynamicsSpecs.dayCellSize
    val gap = NcAgentDynamicsSpecs.gridGap

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(NcAgentDynamicsSpecs.cardRadius)
            .background(NcAgentDynamicsSpecs.cardSurface)
            .padding(
                horizontal = NcAgentDynamicsSpecs.cardPaddingH,
                vertical = NcAgentDynamicsSpecs.calendarPaddingV
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The previous arrow is always enabled; only the next arrow can be turned off through
            // nextEnabled.
            IconButton(
                onClick = onPrevMonth,
                modifier = Modifier.size(NcAgentDynamicsSpecs.chevronHit)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_chevron_left_24),
                    contentDescription = "上月",
                    tint = NcAgentDynamicsSpecs.textPlaceholder,
                    modifier = Modifier.size(NcAgentDynamicsSpecs.chevronSize)
                )
            }
            Text(
                text = visibleMonth.format(MonthTitleFormatter),
                color = NcAgentDynamicsSpecs.textPrimary,
                fontSize = NcAgentDynamicsSpecs.monthTitleSize,
                fontWeight = FontWeight.Bold
            )
            // The alpha dims the arrow, and enabled blocks the click, so a disabled next month
            // both looks and acts inactive.
            IconButton(
                onClick = onNextMonth,
                modifier = Modifier
                    .size(NcAgentDynamicsSpecs.chevronHit)
                    .alpha(if (nextEnabled) 1f else NcAgentDynamicsSpecs.disabledChevronAlpha),
                enabled = nextEnabled
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_chevron_right_24),
                    contentDescription = "下月",
                    tint = NcAgentDynamicsSpecs.textPlaceholder,
                    modifier = Modifier.size(NcAgentDynamicsSpecs.chevronSize)
                )
            }
        }

        Spacer(Modifier.height(NcAgentDynamicsSpecs.monthToWeekdayGap))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            WeekdayLabels.forEach { wd ->
                Text(
                    text = wd,
                    modifier = Modifier.weight(1f),
                    color = NcAgentDynamicsSpecs.textSecondary,
                    fontSize = NcAgentDynamicsSpecs.weekdaySize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }

        Spacer(Modifier.height(NcAgentDynamicsSpecs.weekdayToGridGap))

        // The height is fixed at six cells and five gaps, so the card keeps the same height for
        // every month. For a cell of 40 and a gap of 4, that is 240+20=260.
        val gridHeight = dayCell * 6f + gap * 5f
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(gridHeight),
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalAlignment = Alignment.Start
        ) {
            weekRows.forEach { rowCells ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each cell takes an equal share of the row width, and its height is set to
                    // the spec cell size.
                    rowCells.forEach { cell ->
                        NcMonthCalendarDayCell(
                            cell = cell,
                            activityDayKeys = activityDayKeys,
                            selectedDayKey = selectedDayKey,
                            isDayEnabled = isDayEnabled,
                            onDayClick = onDayClick,
                            modifier = Modifier
                                .weight(1f)
                                .height(dayCell)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one day: dims it by month and enablement, colours its number by activity, and puts a
 * filled circle behind active or selected days with an extra ring for the selected one.
 */
@Composable
private fun NcMonthCalendarDayCell(
    cell: NcMonthCalendarCell,
    activityDayKeys: Set<String>,
    selectedDayKey: String?,
    isDayEnabled: (LocalDate) -> Boolean,
    onDayClick: (LocalDate) -> Unit,
    modifier: Modifier = Modifier
) {
    val day = cell.date
    // A cell with no date still takes its weighted slot as an empty box, so the other columns stay
    // aligned.
    if (day == null) {
        Box(modifier = modifier)
        return
    }
    val key = localDateToDayKey(day)
    val hasActivity = activityDayKeys.contains(key)
    val selected = selectedDayKey == key
    val inMonth = cell.isCurrentMonth
    // Days outside the visible month are never enabled, and isDayEnabled is not called for them
    // because the && short-circuits.
    val inActive = inMonth && isDayEnabled(day)
    // The first matching branch wins, so a day from another month gets otherMonthAlpha even if
    // isDayEnabled would reject it.
    val cellAlpha = when {
        !inMonth -> NcAgentDynamicsSpecs.otherMonthAlpha
        !inActive -> NcAgentDynamicsSpecs.disabledDayAlpha
        else -> 1f
    }
    // Activity takes priority over dimming, so an active day in another month keeps the activity
    // colour under the reduced alpha.
    val textColor = when {
        hasActivity -> NcAgentDynamicsSpecs.activityText
        !inMonth -> NcAgentDynamicsSpecs.textSecondary
        !inActive -> NcAgentDynamicsSpecs.textSecondary
        else -> NcAgentDynamicsSpecs.textPrimary
    }
    val weight = if (hasActivity) FontWeight.Medium else FontWeight.Normal
    val shape = CircleShape

    // The alpha applies to the whole cell, circle and ring included. Taps are only accepted for
    // enabled days of the visible month.
    Box(
        modifier = modifier
            .alpha(cellAlpha)
            .clickable(enabled = inActive) { onDayClick(day) },
        contentAlignment = Alignment.Center
    ) {
        // The inner box is sized to the spec cell size, so the circle stays the same size however
        // wide the weighted column is.
        Box(
            modifier = Modifier
                .size(NcAgentDynamicsSpecs.dayCellSize)
                .then(
                    if (hasActivity || selected) {
                        Modifier
                            .clip(shape)
                            .background(
                                if (hasActivity || selected) NcAgentDynamicsSpecs.activityFill
                                else Color.Transparent
                            )
                            .then(
                                if (selected) {
                                    // The ring is drawn with the same circle shape as the clip and
                                    // fill, so it outlines the fill exactly.
                                    Modifier.border(
                                        NcAgentDynamicsSpecs.selectedRingWidth,
                                        NcAgentDynamicsSpecs.selectedRing,
                                        shape
                                    )
                                } else {
                                    Modifier
                                }
                            )
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "${day.dayOfMonth}",
                color = textColor,
                fontSize = NcAgentDynamicsSpecs.dayNumberSize,
                fontWeight = weight,
                textAlign = TextAlign.Center
            )
        }
    }
}
