/*
 * Shows a modal bottom sheet for picking a date, a time, a date-time or a compact date-time, along
 * with the pure helpers that build wheel values and keep a selection inside bounds.
 * NcDateTimePickerBottomSheet holds the pending selection. It normalizes that selection with
 * normalizeNcDateTimePickerSelection when created and on every wheel change, then passes it to
 * NcDateTimePickerSheetContent, which lays out one NcDateTimePickerWheel per field. A wheel
 * reports a new value only after scrolling stops, snapping with
 * computeNcDateTimePickerTargetIndex. The normalized result flows back down as the wheels'
 * selected values, and confirm hands the latest one to the caller.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTheme

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.collectLatest

/**
 * Upper bound on the compact date column, 730 consecutive days; it is also the clamp bound in
 * ncCompactDateSlotIndex.
 */
private const val CompactDateSlotDays = 730
private val PickerSheetShape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
private val PickerWindowShape = RoundedCornerShape(16.dp)
/**
 * An odd row count keeps exactly one row in the middle, under the highlight.
 */
private const val PickerVisibleRowCount = 5
internal val PickerItemHeight = 44.dp
/**
 * 44 dp × 5 rows = 220 dp; both the wheel list and the highlight container use this height.
 */
private val PickerViewportHeight = PickerItemHeight * PickerVisibleRowCount
/**
 * (5 - 1) / 2 = 2 rows, so 88 dp above and below. With this padding, the item at
 * firstVisibleItemIndex with offset 0 is the one drawn in the centre row, which the wheel's snap
 * and scroll logic relies on.
 */
private val PickerContentPadding = PickerItemHeight * ((PickerVisibleRowCount - 1) / 2)

/**
 * 紧凑模式日期列的起始日：最小值早于今天或未设置时取今天。
 */
fun ncCompactDateSlotStart(minSelection: NcDateTimePickerSelection? = null): LocalDate {
    // Uses the system clock and default time zone, so the start moves forward as days pass.
    val today = LocalDate.now()
    // A missing minimum starts the column today.
    val minDate = minSelection?.toLocalDate() ?: return today
    // A minimum two days ahead starts the column on that day. A minimum in the past starts it
    // today, so past dates never appear in the compact column.
    return if (minDate.isBefore(today)) today else minDate
}

/**
 * Index i maps to start plus i days, so a wheel index converts back to a date with list[i]. A
 * dayCount of 0 gives an empty list, and the wheel then draws nothing.
 */
fun ncCompactDateSlotDates(
    start: LocalDate = ncCompactDateSlotStart(),
    dayCount: Int = CompactDateSlotDays,
): List<LocalDate> = (0 until dayCount).map { start.plusDays(it.toLong()) }

/**
 * Month and day are not zero-padded. For example, a Wednesday on the 5th of March yields "3月5日
 * 周三".
 */
fun ncCompactDateSlotLabel(date: LocalDate): String {
    val weekday = when (date.dayOfWeek) {
        DayOfWeek.MONDAY -> "周一"
        DayOfWeek.TUESDAY -> "周二"
        DayOfWeek.WEDNESDAY -> "周三"
        DayOfWeek.THURSDAY -> "周四"
        DayOfWeek.FRIDAY -> "周五"
        DayOfWeek.SATURDAY -> "周六"
        DayOfWeek.SUNDAY -> "周日"
    }
    return "${date.monthValue}月${date.dayOfMonth}日 $weekday"
}

/**
 * Counts whole days from start to date, clamped to 0..729. With start day D, date D+3 gives 3, and
 * any date before start gives 0.
 */
fun ncCompactDateSlotIndex(date: LocalDate, start: LocalDate): Int =
    ChronoUnit.DAYS.between(start, date).toInt().coerceIn(0, CompactDateSlotDays - 1)

/**
 * 紧凑模式日期列的天数：有最大值时截止到最大值所在日期。
 */
fun ncCompactDateSlotDayCount(
    start: LocalDate,
    maxSelection: NcDateTimePickerSelection?,
    maxDays: Int = CompactDateSlotDays,
): Int {
    // Without a maximum, the column takes the full maxDays.
    val maxDate = maxSelection?.toLocalDate() ?: return maxDays
    // A maximum before the start still yields one day, so the column is never empty.
    if (maxDate.isBefore(start)) return 1
    // The count is inclusive: start D with maximum on D+2 gives 2 + 1 = 3 days, capped at maxDays.
    return (ChronoUnit.DAYS.between(start, maxDate).toInt() + 1).coerceIn(1, maxDays)
}

/**
 * Offers 0..23 unless a bound falls on the selection's own date. The minimum's hour raises the
 * floor only on its date, and the maximum's hour lowers the ceiling only on its date. For example,
 * a minimum at 14:30 on the selected day with the maximum on a later day gives 14..23.
 */
fun ncCompactDateTimeAvailableHours(
    selection: NcDateTimePickerSelection,
    minSelection: NcDateTimePickerSelection?,
    maxSelection: NcDateTimePickerSelection?,
): List<Int> {
    val date = selection.toLocalDate()
    val minHour = if (minSelection != null && minSelection.toLocalDate() == date) minSelection.hour else 0
    val maxHour = if (maxSelection != null && maxSelection.toLocalDate() == date) maxSelection.hour else 23
    // Inverted bounds on one day (minimum hour above maximum hour) collapse to a single entry
    // holding maxHour, so the wheel still has one value.
    if (minHour > maxHour) {
        return listOf(minHour.coerceAtMost(maxHour))
    }
    return (minHour..maxHour).toList()
}

/**
 * A bound limits minutes only when it shares both the date and the hour of the selection. With a
 * minimum of 14:30 on the selected day, hour 14 gives 30..59 and hour 15 gives 0..59.
 */
fun ncCompactDateTimeAvailableMinutes(
    selection: NcDateTimePickerSelection,
    minSelection: NcDateTimePickerSelection?,
    maxSelection: NcDateTimePickerSelection?,
): List<Int> {
    val date = selection.toLocalDate()
    val hour = selection.hour
    val minMinute = if (minSelection != null && minSelection.toLocalDate() == date && minSelection.hour == hour) {
        minSelection.minute
    } else {
        0
    }
    val maxMinute = if (maxSelection != null && maxSelection.toLocalDate() == date && maxSelection.hour == hour) {
        maxSelection.minute
    } else {
        59
    }
    // Same single-entry fallback as for hours: coerceAtMost yields maxMinute.
    if (minMinute > maxMinute) {
        return listOf(minMinute.coerceAtMost(maxMinute))
    }
    return (minMinute..maxMinute).toList()
}

/**
 * 日期/时间选择底部弹层。
 *
 * 支持日期、时间、日期时间与紧凑日期时间模式，统一标题区与取消、确认动作。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NcDateTimePickerBottomSheet(
    onDismissRequest: () -> Unit = {},
    onConfirm: (NcDateTimePickerSelection) -> Unit,
    modifier: Modifier = Modifier,
    title: String = "选择时间",
    mode: NcDateTimePickerMode = NcDateTimePickerMode.DATE_TIME,
    selection: NcDateTimePickerSelection = NcDateTimePickerSelection.now(),
    minSelection: NcDateTimePickerSelection? = null,
    maxSelection: NcDateTimePickerSelection? = null,
    yearRange: IntRange = ncDateTimePickerDefaultYearRange(selection.year),
    confirmText: String = "确定",
    dismissText: String = "取消",
    // Other names the screens use for the same inputs.
    onDismiss: () -> Unit = onDismissRequest,
    initialSelection: NcDateTimePickerSelection = selection,
) {
    // Skipping the partial state makes the sheet open straight to fully expanded, so the wheels
    // get their full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The pending selection is normalized once per change of these keys. Wheel edits from
    // onValueChange are normalized as they arrive.
    var currentSelection by remember(mode, initialSelection, yearRange, minSelection, maxSelection) {
        // The compact column cannot show days before its start. An earlier initial date therefore
        // moves to the start day while keeping hour and minute; for example, with no minimum,
        // yesterday 09:15 becomes today 09:15. Normalization then clamps against the bounds.
        val compactStart = ncCompactDateSlotStart(minSelection)
        val initial = if (
            mode == NcDateTimePickerMode.COMPACT_DATE_TIME &&
            initialSelection.toLocalDate().isBefore(compactStart)
        ) {
            initialSelection.copy(
                year = compactStart.year,
                month = compactStart.monthValue,
                day = compactStart.dayOfMonth,
            )
        } else {
            initialSelection
        }
        // This state is rebuilt, discarding any wheel edits, whenever mode, initialSelection,
        // yearRange or a bound changes by equality. Callers should pass stable bound values.
        mutableStateOf(
            normalizeNcDateTimePickerSelection(
                mode = mode,
                selection = initial,
                yearRange = yearRange,
                minSelection = minSelection,
                maxSelection = maxSelection,
            ),
        )
    }

    // onDismiss serves both the scrim, back or swipe dismissal and the cancel button. Nothing here
    // calls sheetState.hide(), so the sheet closes only when the caller stops composing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = PickerSheetShape,
        containerColor = NcColors.white,
        contentColor = MaterialTheme.colorScheme.onSurface,
        scrimColor = Color(0x66000000),
        dragHandle = { BottomSheetDefaults.DragHandle() },
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        NcDateTimePickerSheetContent(
            title = title,
            mode = mode,
            selection = currentSelection,
            range = yearRange,
            minSelection = minSelection,
            maxSelection = maxSelection,
            dismissText = dismissText,
            confirmText = confirmText,
            onDismiss = onDismiss,
            onConfirm = { onConfirm(currentSelection) },
            onValueChange = {
                currentSelection = normalizeNcDateTimePickerSelection(
                    mode = mode,
                    selection = it,
                    yearRange = yearRange,
                    minSelection = minSelection,
                    maxSelection = maxSelection,
                )
            },
        )
    }
}

@Composable
internal fun NcDateTimePickerSheetContent(
    title: String,
    mode: NcDateTimePickerMode,
    selection: NcDateTimePickerSelection,
    range: IntRange,
    minSelection: NcDateTimePickerSelection?,
    maxSelection: NcDateTimePickerSelection?,
    dismissText: String,
    confirmText: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onValueChange: (NcDateTimePickerSelection) -> Unit,
) {
    // Recomputed only when the range changes; the default range holds 201 years.
    val years = remember(range) { range.toList() }
    val months = remember { (1..12).toList() }
    // Keyed on year and month so the list matches the month length, e.g. 1..29 for February in a
    // leap year. A new list also restarts the day wheel's snap collector.
    val days = remember(selection.year, selection.month) {
        (1..YearMonth.of(selection.year, selection.month).lengthOfMonth()).toList()
    }
    val hours = remember { (0..23).toList() }
    val minutes = remember { (0..59).toList() }
    val seconds = remember { (0..59).toList() }

    // Navigation-bar padding keeps the wheels above the system bar, since the sheet's insets are
    // zero.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onDismiss) {
                Text(
                    text = dismissText,
                    color = NcColors.textSecondary,
                    fontSize = 15.sp,
                )
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = title,
                    color = NcColors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            TextButton(onClick = onConfirm) {
                Text(
                    text = confirmText,
                    color = NcColors.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        // The wheels sit at TopStart, while the highlight is centred; the list's content padding
        // puts the selected row inside the highlight.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(PickerViewportHeight),
            contentAlignment = Alignment.TopStart,
        ) {
            // 中间选中行的高亮背景
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp)
                    .height(PickerItemHeight)
                    .background(NcColors.bgGray, PickerWindowShape),
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Compact mode draws a labelled date column plus bounded hour and minute wheels,
                // with no seconds. It returns early so the standard wheels below are not drawn as
                // well.
                if (mode == NcDateTimePickerMode.COMPACT_DATE_TIME) {
                    val compactStart = remember(minSelection) {
                        ncCompactDateSlotStart(minSelection)
                    }
                    val compactDayCount = remember(compactStart, maxSelection) {
                        ncCompactDateSlotDayCount(compactStart, maxSelection)
                    }
                    val compactDates = remember(compactStart, compactDayCount) {
                        ncCompactDateSlotDates(compactStart, compactDayCount)
                    }
                    // The wheel works on Ints, so its values are indices into compactDates; both
                    // the label and the selection handler look the date up by index.
                    val compactDateValues = remember(compactDates) { compactDates.indices.toList() }
                    NcDateTimePickerWheel(
                        values = compactDateValues,
                        selectedValue = ncCompactDateSlotIndex(selection.toLocalDate(), compactStart),
                        format = { ncCompactDateSlotLabel(compactDates[it]) },
                        onValueSelected = {
                            val target = compactDates[it]
                            onValueChange(
                                selection.copy(
                                    year = target.year,
                                    month = target.monthValue,
                                    day = target.dayOfMonth,
                                    second = 0,
                                ),
                            )
                        },
                        modifier = Modifier.weight(2.2f),
                    )
                    // Keyed on the whole selection, because allowed hours depend on the date and
                    // allowed minutes also depend on the hour.
                    val compactHours = remember(selection, minSelection, maxSelection) {
                        ncCompactDateTimeAvailableHours(selection, minSelection, maxSelection)
                    }
                    val compactMinutes = remember(selection, minSelection, maxSelection) {
                        ncCompactDateTimeAvailableMinutes(selection, minSelection, maxSelection)
                    }
                    // Only hours allowed for the selected day are listed. If the selected hour
                    // were missing, the wheel would fall back to the first entry.
                    NcDateTimePickerWheel(
                        values = compactHours,
                        selectedValue = selection.hour,
                        format = { "%02d时".format(it) },
                        onValueSelected = { hour -> onValueChange(selection.copy(hour = hour, second = 0)) },
                        modifier = Modifier.weight(1f),
                    )
                    NcDateTimePickerWheel(
                        values = compactMinutes,
                        selectedValue = selection.minute,
                        format = { "%02d分".format(it) },
                        onValueSelected = { minute -> onValueChange(selection.copy(minute = minute, second = 0)) },
                        modifier = Modifier.weight(1f),
                    )
                    return@Row
                }

                // DATE and DATE_TIME draw year, month and day wheels; TIME skips them.
                if (mode != NcDateTimePickerMode.TIME) {
                    NcDateTimePickerWheel(
                        values = years,
                        selectedValue = selection.year,
                        format = { "${it}年" },
                        onValueSelected = { year -> onValueChange(selection.copy(year = year)) },
                        modifier = Modifier.weight(1.35f),
                    )
                    // Every month is listed regardless of bounds. An out-of-range pick is clamped
                    // by normalization, and the wheel then scrolls back.
                    NcDateTimePickerWheel(
                        values = months,
                        selectedValue = selection.month,
                        format = { "%02d月".format(it) },
                        onValueSelected = { month -> onValueChange(selection.copy(month = month)) },
                        modifier = Modifier.weight(1f),
                    )
                    NcDateTimePickerWheel(
                        values = days,
                        selectedValue = selection.day,
                        format = { "%02d日".format(it) },
                        onValueSelected = { day -> onValueChange(selection.copy(day = day)) },
                        modifier = Modifier.weight(1f),
                    )
                }

                // TIME and DATE_TIME draw hour and minute wheels, and only DATE_TIME adds a
                // seconds wheel. In TIME mode, seconds are kept from the selection but cannot be
                // edited.
                if (mode != NcDateTimePickerMode.DATE) {
                    // Unlike compact mode, these lists ignore bounds; normalization clamps the
                    // result after the pick.
                    NcDateTimePickerWheel(
                        values = hours,
                        selectedValue = selection.hour,
                        format = { "%02d时".format(it) },
                        onValueSelected = { hour -> onValueChange(selection.copy(hour = hour)) },
                        modifier = Modifier.weight(1f),
                    )
                    NcDateTimePickerWheel(
                        values = minutes,
                        selectedValue = selection.minute,
                        format = { "%02d分".format(it) },
                        onValueSelected = { minute -> onValueChange(selection.copy(minute = minute)) },
                        modifier = Modifier.weight(1f),
                    )
                    if (mode == NcDateTimePickerMode.DATE_TIME) {
                        NcDateTimePickerWheel(
                            values = seconds,
                            selectedValue = selection.second,
                            format = { "%02d秒".format(it) },
                            onValueSelected = { second -> onValueChange(selection.copy(second = second)) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun NcDateTimePickerWheel(
    values: List<Int>,
    selectedValue: Int,
    format: (Int) -> String,
    onValueSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list renders nothing and launches no effects.
    if (values.isEmpty()) return

    // A value missing from the list maps to index 0 instead of -1.
    val selectedIndex = values.indexOf(selectedValue).coerceAtLeast(0)
    // The initial index applies only on first composition; later changes reach the list through
    // the scroll effect below.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    val flingBehavior: FlingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    // Pixel height of one row, used to decide the half-row snap threshold.
    val itemHeightPx = with(LocalDensity.current) { PickerItemHeight.roundToPx() }
    // Updated-state holders let the long-running collector read the newest callback and selected
    // index without being restarted.
    val latestOnValueSelected by rememberUpdatedState(onValueSelected)
    val currentSelectedIndex by rememberUpdatedState(selectedIndex)

    // 外部选中值变化时滚动到对应行
    LaunchedEffect(values.size, currentSelectedIndex) {
        // The index is clamped in case the list shrank, e.g. from 31 days to 28.
        val safeIndex = currentSelectedIndex.coerceIn(0, values.lastIndex)
        // Jumps without animation, and only when the row is not already exactly aligned. This
        // avoids a needless scroll when the parent echoes the value the wheel just reported.
        if (listState.firstVisibleItemIndex != safeIndex || listState.firstVisibleItemScrollOffset != 0) {
            listState.scrollToItem(safeIndex)
        }
    }

    // 滚动停止后按停靠位置回传选中值
    LaunchedEffect(listState, values) {
        // snapshotFlow first emits the current value, false, so the collector also runs once at
        // start. It finds the row aligned and the index unchanged, and does nothing.
        snapshotFlow { listState.isScrollInProgress }
            .distinctUntilChanged()
            .filter { inProgress -> !inProgress }
            .map {
                // Turns the resting scroll position into the index of the row nearest the centre.
                computeNcDateTimePickerTargetIndex(
                    firstVisibleItemIndex = listState.firstVisibleItemIndex,
                    firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset,
                    itemHeightPx = itemHeightPx,
                    lastIndex = values.lastIndex,
                )
            }
            .collectLatest { targetIndex ->
                if (listState.firstVisibleItemIndex != targetIndex || listState.firstVisibleItemScrollOffset != 0) {
                    // This animation sets isScrollInProgress to true and then false, which
                    // triggers one more pass. That pass finds offset 0 and the same index, so it
                    // ends there.
                    listState.animateScrollToItem(targetIndex)
                }
                // Reports only a real change. The parent then normalizes the value and may answer
                // with a different one, which the first effect scrolls to.
                if (targetIndex != currentSelectedIndex) {
                    latestOnValueSelected(values[targetIndex])
                }
            }
    }

    LazyColumn(
        modifier = modifier.height(PickerViewportHeight),
        state = listState,
        contentPadding = PaddingValues(vertical = PickerContentPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        flingBehavior = flingBehavior,
    ) {
        // Items are keyed by value, so values must be distinct; LazyColumn rejects duplicate keys.
        items(values.size, key = { values[it] }) { valueIndex ->
            Text(
                text = format(values[valueIndex]),
                color = if (valueIndex == currentSelectedIndex) NcColors.textPrimary else NcColors.textSecondary,
                modifier = Modifier.height(PickerItemHeight),
            )
        }
    }
}

/**
 * Base year Y gives Y-100..Y+100 inclusive, 201 years.
 */
fun ncDateTimePickerDefaultYearRange(baseYear: Int = LocalDate.now().year): IntRange =
    IntRange(baseYear - 100, baseYear + 100)

/**
 * 将选择值规整到合法范围，并按模式限制在最小值与最大值之间。
 */
fun normalizeNcDateTimePickerSelection(
    mode: NcDateTimePickerMode,
    selection: NcDateTimePickerSelection,
    yearRange: IntRange,
    minSelection: NcDateTimePickerSelection? = null,
    maxSelection: NcDateTimePickerSelection? = null,
): NcDateTimePickerSelection {
    // Each field is coerced on its own first. Compact mode forces seconds to 0 because it has no
    // seconds wheel.
    val coerced = selection.copy(
        year = selection.year.coerceIn(yearRange.first, yearRange.last),
        month = selection.month.coerceIn(1, 12),
        hour = selection.hour.coerceIn(0, 23),
        minute = selection.minute.coerceIn(0, 59),
        second = if (mode != NcDateTimePickerMode.COMPACT_DATE_TIME) selection.second.coerceIn(0, 59) else 0,
    )
    // The day is clamped last because month length depends on the final year and month. The month
    // must already be within 1..12, or YearMonth.of would throw; for example, day 30 of February
    // in a common year becomes 28.
    val normalized = coerced.copy(
        day = coerced.day.coerceIn(1, YearMonth.of(coerced.year, coerced.month).lengthOfMonth()),
    )
    // Bounds are normalized with the same mode and range but no bounds of their own, so the
    // recursion is one level deep.
    val normalizedMin = if (minSelection != null) {
        normalizeNcDateTimePickerSelection(mode, minSelection, yearRange, null, null)
    } else {
        null
    }
    val normalizedMax = if (maxSelection != null) {
        normalizeNcDateTimePickerSelection(mode, maxSelection, yearRange, null, null)
    } else {
        null
    }
    // The minimum is tested first. A value below it returns the clamped minimum without being
    // compared to the maximum.
    if (normalizedMin != null && compareNcDateTimePickerSelection(normalized, normalizedMin, mode) < 0) {
        return clampNcDateTimePickerSelectionToBoundary(normalized, normalizedMin, mode)
    }
    if (normalizedMax != null && compareNcDateTimePickerSelection(normalized, normalizedMax, mode) > 0) {
        return clampNcDateTimePickerSelectionToBoundary(normalized, normalizedMax, mode)
    }
    return normalized
}

/**
 * DATE_TIME and compact modes compare full date-times, DATE compares only dates and TIME only
 * times. In TIME mode, a bound's date therefore has no effect.
 */
fun compareNcDateTimePickerSelection(
    lhs: NcDateTimePickerSelection,
    rhs: NcDateTimePickerSelection,
    mode: NcDateTimePickerMode,
): Int = when (mode) {
    NcDateTimePickerMode.COMPACT_DATE_TIME,
    NcDateTimePickerMode.DATE_TIME -> lhs.toLocalDateTime().compareTo(rhs.toLocalDateTime())
    NcDateTimePickerMode.DATE -> lhs.toLocalDate().compareTo(rhs.toLocalDate())
    NcDateTimePickerMode.TIME -> lhs.toLocalTime().compareTo(rhs.toLocalTime())
}

/**
 * Date-time modes replace the whole selection with the boundary, and compact mode also zeroes
 * seconds. DATE keeps the current time fields and TIME keeps the current date fields. For example,
 * in DATE mode, day 3 at 10:00 against a minimum of day 5 at 08:00 becomes day 5 at 10:00.
 */
fun clampNcDateTimePickerSelectionToBoundary(
    current: NcDateTimePickerSelection,
    boundary: NcDateTimePickerSelection,
    mode: NcDateTimePickerMode,
): NcDateTimePickerSelection = when (mode) {
    NcDateTimePickerMode.COMPACT_DATE_TIME -> boundary.copy(second = 0)
    NcDateTimePickerMode.DATE_TIME -> boundary
    NcDateTimePickerMode.DATE -> current.copy(
        year = boundary.year,
        month = boundary.month,
        day = boundary.day,
    )
    NcDateTimePickerMode.TIME -> current.copy(
        hour = boundary.hour,
        minute = boundary.minute,
        second = boundary.second,
    )
}

/**
 * 根据首个可见项的滚动偏移计算停靠目标：偏移超过半个条目高度时取下一项。
 */
fun computeNcDateTimePickerTargetIndex(
    firstVisibleItemIndex: Int,
    firstVisibleItemScrollOffset: Int,
    itemHeightPx: Int,
    lastIndex: Int,
): Int {
    // A list of at most one item can only rest on index 0.
    if (lastIndex <= 0) return 0
    // With rows of 132 px, index 4 at offset 70 snaps to 5 because 70 ≥ 66, while offset 60 stays
    // at 4.
    val index = if (firstVisibleItemScrollOffset >= itemHeightPx / 2) {
        firstVisibleItemIndex + 1
    } else {
        firstVisibleItemIndex
    }
    // Clamped so the last row never snaps past the end of the list.
    return index.coerceIn(0, lastIndex)
}

@Preview(showBackground = true)
@Composable
private fun NcDatePickerSheetPreview() {
    // Renders only the sheet content with no-op callbacks, so the preview's wheels never change
    // the shown selection.
    NcTheme {
        NcDateTimePickerSheetContent(
            title = "选择日期",
            mode = NcDateTimePickerMode.DATE,
            selection = NcDateTimePickerSelection.now(),
            range = ncDateTimePickerDefaultYearRange(),
            minSelection = null,
            maxSelection = null,
            dismissText = "取消",
            confirmText = "确定",
            onDismiss = {},
            onConfirm = {},
            onValueChange = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun NcTimePickerSheetPreview() {
    NcTheme {
        // Same as the date preview, but in TIME mode, so only hour and minute wheels appear.
        NcDateTimePickerSheetContent(
            title = "选择时间",
            mode = NcDateTimePickerMode.TIME,
            selection = NcDateTimePickerSelection.now(),
            range = ncDateTimePickerDefaultYearRange(),
            minSelection = null,
            maxSelection = null,
            dismissText = "取消",
            confirmText = "确定",
            onDismiss = {},
            onConfirm = {},
            onValueChange = {},
        )
    }
}
