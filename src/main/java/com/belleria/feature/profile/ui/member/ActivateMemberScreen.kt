/*
 * Shows the members opened within a chosen date window, with a count at the top and one card per
 * member below. A filter key and two saved yyyy-MM-dd strings feed resolveOpenedRange, which
 * yields a LocalDate pair. That pair is turned into start-of-day and 23:59:59 timestamps, and a
 * change to either timestamp makes the view model load again. The custom window comes from two
 * chained platform date dialogs, and their callback writes both strings before switching the key
 * to CUSTOM. With no view model, a default DistributionUiState is collected, so the screen shows
 * its empty placeholder.
 */
package com.belleria.feature.profile.ui.member

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.DistributionOpenedMemberItem
import com.belleria.feature.profile.DistributionUiState
import com.belleria.feature.profile.DistributionViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun ActivateMemberScreen(
    viewModel: DistributionViewModel? = null,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    val dateFormatter = remember { DateTimeFormatter.ISO_LOCAL_DATE }
    // Captured once and kept while this composition lives, so a screen left open past midnight
    // keeps resolving ranges against the earlier day.
    val today = remember { LocalDate.now() }
    // Saved across configuration changes. WEEK has no branch of its own in resolveOpenedRange and
    // falls to the else case, today minus 7 days to today.
    var selectedRangeFilter by rememberSaveable { mutableStateOf(OpenedRangeFilter.WEEK.key) }
    // Empty means no custom date yet; resolveOpenedRange then uses the week defaults for that
    // side.
    var customStartDate by rememberSaveable { mutableStateOf("") } // yyyy-MM-dd
    var customEndDate by rememberSaveable { mutableStateOf("") } // yyyy-MM-dd

    // Recomputed only when the key, either custom string or today changes. Switching between
    // presets does not clear the custom strings.
    val (startDate, endDate) = remember(selectedRangeFilter, customStartDate, customEndDate, today) {
        resolveOpenedRange(
            key = selectedRangeFilter,
            today = today,
            customStart = customStartDate,
            customEnd = customEndDate
        )
    }
    // The lower bound starts at midnight so the whole first day counts. The pattern carries no
    // zone or offset, so the value is local wall-clock time.
    val startDateTime = remember(startDate) {
        startDate.atStartOfDay().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    }
    // The upper bound is set to 23:59:59 so the last selected day is included, for example TODAY
    // sends 00:00:00 to 23:59:59 of the same date.
    val endDateTime = remember(endDate) {
        endDate.atTime(23, 59, 59).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    }

    val uiState by (viewModel?.uiState ?: MutableStateFlow(DistributionUiState())).collectAsState()

    // Keyed on the formatted strings rather than the filter key, so choosing a filter that
    // resolves to the same window does not trigger another load.
    LaunchedEffect(startDateTime, endDateTime) {
        viewModel?.loadOpenedMembers(startDateTime, endDateTime)
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "开通明细",
                onBack = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF1F2432))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Tapping the period text opens the same two-step picker as the CUSTOM chip.
                Text(
                    text = "统计周期: ${startDate.format(dateFormatter)} - ${endDate.format(dateFormatter)}",
                    modifier = Modifier.clickable {
                        showOpenedRangePicker(
                            context = context,
                            initialStart = customStartDate,
                            initialEnd = customEndDate
                        ) { start, end ->
                            customStartDate = start
                            customEndDate = end
                            // Because the key flips to CUSTOM only here, the displayed window
                            // changes only after both dialogs are confirmed.
                            selectedRangeFilter = OpenedRangeFilter.CUSTOM.key
                        }
                    },
                    color = Color.White,
                    style = MaterialTheme.typography.bodySmall
                )
                Row(verticalAlignment = Alignment.Bottom) {
                    Text("共", color = Color.White, style = MaterialTheme.typography.bodyLarge)
                    Spacer(Modifier.width(6.dp))
                    Text(uiState.openedTotal.toString(), color = Color.White, style = MaterialTheme.typography.headlineSmall)
                    Spacer(Modifier.width(6.dp))
                    Text("人次", color = Color.White, style = MaterialTheme.typography.bodyLarge)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The order of this list sets the chip order; the horizontal scroll lets the
                    // chips run past the screen width.
                    listOf(
                        OpenedRangeFilter.TODAY,
                        OpenedRangeFilter.WEEK,
                        OpenedRangeFilter.MONTH,
                        OpenedRangeFilter.HALF_YEAR,
                        OpenedRangeFilter.YEAR,
                        OpenedRangeFilter.CUSTOM
                    ).forEach { item ->
                        RangeFilterChip(
                            label = item.label,
                            selected = selectedRangeFilter == item.key,
                            onClick = {
                                if (item == OpenedRangeFilter.CUSTOM) {
                                    // The CUSTOM chip does not select itself on tap. If either
                                    // dialog is dismissed, onSelected never runs and the previous
                                    // filter stays active.
                                    showOpenedRangePicker(context, customStartDate, customEndDate) { start, end ->
                                        customStartDate = start
                                        customEndDate = end
                                        selectedRangeFilter = OpenedRangeFilter.CUSTOM.key
                                    }
                                } else {
                                    // A preset leaves the custom strings untouched, so picking
                                    // CUSTOM later opens the dialogs at the earlier dates.
                                    selectedRangeFilter = item.key
                                }
                            }
                        )
                    }
                }
                // The summary chip appears only for the custom filter; presets show just the
                // period line above.
                if (selectedRangeFilter == OpenedRangeFilter.CUSTOM.key) {
                    Text(
                        text = openedRangeSummary(customStartDate, customEndDate),
                        modifier = Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color.White.copy(alpha = 0.12f))
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        color = Color(0xFF4D44FF),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (uiState.openedMembers.isEmpty()) {
                    // Empty-state placeholder
                    item {
                        Text("暂无数据", color = NcColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                    }
                } else {
                    items(uiState.openedMembers) { member ->
                        ActivateCard(member)
                    }
                }
            }
        }
    }
}

/**
 * Stateless chip. The caller decides selection, and a selected chip gets a light fill with accent
 * text.
 */
@Composable
private fun RangeFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) Color(0xFFE9E6FF) else Color.White.copy(alpha = 0.08f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            label,
            color = if (selected) Color(0xFF4D44FF) else Color.White.copy(alpha = 0.72f),
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Renders one opened member with time, avatar, name and phone.
 */
@Composable
internal fun ActivateCard(item: DistributionOpenedMemberItem) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("会员开通时间: ${item.openedTime}", color = NcColors.textSecondary, style = MaterialTheme.typography.bodySmall)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null avatar is passed to NcImage as an empty string.
                NcImage(item.avatar ?: "", Modifier.size(42.dp).clip(CircleShape))
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(item.name, color = NcColors.textPrimary, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Medium)
                    Text(item.phone, color = NcColors.textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/**
 * Maps a filter key to an inclusive start and end date, and every branch except CUSTOM ends at
 * today. minusMonths clamps to the last valid day, so on a 31st of a month after a 30-day month,
 * MONTH starts on that month's 30th.
 */
private fun resolveOpenedRange(
    key: String,
    today: LocalDate,
    customStart: String = "",
    customEnd: String = ""
): Pair<LocalDate, LocalDate> {
    return when (key) {
        OpenedRangeFilter.TODAY.key -> today to today
        OpenedRangeFilter.MONTH.key -> today.minusMonths(1) to today
        OpenedRangeFilter.HALF_YEAR.key -> today.minusMonths(6) to today
        OpenedRangeFilter.YEAR.key -> today.minusYears(1) to today
        OpenedRangeFilter.CUSTOM.key -> {
            // A blank or unparseable custom start falls back to a week ago, and a bad end falls
            // back to today. So a missing start with an end ten days ago gives a start after the
            // end, which the next line swaps.
            val start = customStart.toLocalDateOrNull() ?: today.minusDays(7)
            val end = customEnd.toLocalDateOrNull() ?: today
            // Reversed input is swapped rather than rejected, so the result always has start on or
            // before end.
            if (start <= end) start to end else end to start
        }
        else -> today.minusDays(7) to today
    }
}

/**
 * Any parse failure, including a blank string, becomes null instead of throwing, so callers can
 * chain a default with the Elvis operator.
 */
private fun String.toLocalDateOrNull(): LocalDate? = runCatching { LocalDate.parse(this) }.getOrNull()

private fun openedRangeSummary(start: String, end: String): String {
    // If either side is unset, the generic custom label is shown instead of a partial range.
    if (start.isBlank() || end.isBlank()) return "自定义区间"
    // substringAfter('-') drops the year from a yyyy-MM-dd value, and takeLast(5) keeps the MM-dd
    // part.
    return "${start.substringAfter('-').takeLast(5)} - ${end.substringAfter('-').takeLast(5)}"
}

private fun showOpenedRangePicker(
    context: Context,
    initialStart: String,
    initialEnd: String,
    onSelected: (String, String) -> Unit
) {
    // DatePickerDialog counts months from zero, hence the minus one below and the plus one in each
    // callback.
    val base = initialStart.toLocalDateOrNull() ?: LocalDate.now().minusDays(7)
    val startDialog = DatePickerDialog(
        context,
        { _, year, month, day ->
            val start = LocalDate.of(year, month + 1, day)
            // The saved end is reused only if it is not before the new start; otherwise the end
            // dialog opens on today.
            val endInit = initialEnd.toLocalDateOrNull()?.takeIf { it >= start } ?: LocalDate.now()
            // The end dialog is built and shown only inside the start callback, so the two dialogs
            // always appear one after the other.
            val endDialog = DatePickerDialog(
                context,
                { _, y2, m2, d2 ->
                    val end = LocalDate.of(y2, m2 + 1, d2)
                    // minOf and maxOf make the pair ordered even when the chosen end precedes the
                    // start, so callers always receive start on or before end.
                    onSelected(
                        minOf(start, end).toString(),
                        maxOf(start, end).toString()
                    )
                },
                endInit.year,
                endInit.monthValue - 1,
                endInit.dayOfMonth
            )
            endDialog.setTitle("选择结束日期")
            endDialog.show()
        },
        base.year,
        base.monthValue - 1,
        base.dayOfMonth
    )
    startDialog.setTitle("选择开始日期")
    startDialog.show()
}
