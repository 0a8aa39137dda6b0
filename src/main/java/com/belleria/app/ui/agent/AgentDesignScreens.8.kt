package com.belleria.app.ui.agent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcAgentDynamicsGrowthRecordCard
import com.belleria.core.ui.components.NcAgentDynamicsGrowthRecordEmptyCard
import com.belleria.core.ui.components.NcMonthActivityCalendar
import com.belleria.core.ui.components.localDateToDayKey
import com.belleria.core.ui.theme.NcAgentDynamicsSpecs
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

@Composable
fun AgentDynamicsDesignScreen(
    viewModel: AgentDynamicsViewModel,
    onClose: () -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered once with a fixed Shanghai zone, so "today" follows the China calendar date
    // whatever the device zone is. It does not roll over at midnight while this composition stays
    // alive.
    val cnDateZone = remember { ZoneId.of("Asia/Shanghai") }
    val today = remember { LocalDate.now(cnDateZone) }
    val activeDayKeys = remember(state.countsByDay) {
        // Only days with a count above zero are marked. They are converted to day keys to match
        // the calendar's key format. The set is rebuilt only when countsByDay changes.
        state.countsByDay.filter { it.value > 0 }.keys.map { localDateToDayKey(it) }.toSet()
    }
    // Null when no day is selected.
    val selectedDayKey = state.heatmapSelectedDay?.let { localDateToDayKey(it) }

    /** 仅当「下一月 YearMonth」不晚于「当前自然月」时允许切换到下一月 */
    val nextMonthEnabled = remember(state.windowStart, today) {
        // Compares whole months. If the window already shows the current month, plus one is later
        // and navigation is blocked. If the window is one month back, plus one equals the current
        // month and is allowed.
        state.windowStart.plusMonths(1) <= YearMonth.from(today)
    }

    // The band is the status bar height plus the band content height, so the image extends under
    // the status bar and behind the top bar.
    val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() +
        NcAgentDynamicsSpecs.pageBackgroundBandContentHeight

    // Two stacked layers: the background column is drawn first and the content column paints over
    // it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topInset),
            ) {
                Image(
                    painter = painterResource(id = NcAgentDynamicsSpecs.pageBackgroundRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter,
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(NcAgentDynamicsSpecs.pageBackgroundBandOverlay),
                )
            }
            // Takes all height left below the band and fills it with the bottom colour.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(NcAgentDynamicsSpecs.pageBottom),
            )
        }

        Column(modifier = Modifier.fillMaxSize()) {
            AgentDynamicsTopBar(onClose)

            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(
                        horizontal = NcAgentDynamicsSpecs.pageHorizontal,
                        vertical = NcAgentDynamicsSpecs.scrollTop,
                    ),
                verticalArrangement = Arrangement.spacedBy(NcAgentDynamicsSpecs.sectionGap),
            ) {
                if (state.error != null) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(NcAgentDynamicsSpecs.errorBannerRadius)
                            .background(NcAgentDynamicsSpecs.errorBg)
                            .border(1.dp, NcAgentDynamicsSpecs.errorBorder, NcAgentDynamicsSpecs.errorBannerRadius)
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = state.error.orEmpty(),
                            modifier = Modifier.weight(1f),
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            color = NcAgentDynamicsSpecs.errorText,
                        )
                        TextButton(
                            onClick = { viewModel.onRetry() },
                        ) {
                            Text("重试", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                Box(modifier = Modifier.fillMaxWidth()) {
                    NcMonthActivityCalendar(
                        viewMonth = state.windowStart,
                        activeDayKeys = activeDayKeys,
                        selectedDayKey = selectedDayKey,
                        nextMonthEnabled = nextMonthEnabled,
                        isFutureDisabled = { it.isBefore(today) },
                        onPrevMonth = { viewModel.setWindowStart(state.windowStart.minusMonths(1)) },
                        onNextMonth = {
                            if (nextMonthEnabled) viewModel.setWindowStart(state.windowStart.plusMonths(1))
                        },
                        onDaySelect = { date -> viewModel.onHeatmapDayTap(date) },
                    )
                    // Overlaid on the top edge of the calendar, so the calendar stays visible and
                    // usable while it loads.
                    if (state.isCalendarLoading) {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .fillMaxWidth()
                                .height(3.dp),
                            color = NcAgentDynamicsSpecs.activityText,
                            trackColor = NcAgentDynamicsSpecs.activityFill,
                        )
                    }
                }

                Column(verticalArrangement = Arrangement.spacedBy(NcAgentDynamicsSpecs.cardGap)) {
                    Text(
                        text = "分身成长记录",
                        fontSize = NcAgentDynamicsSpecs.sectionTitleSize,
                        fontWeight = FontWeight.Bold,
                        color = NcAgentDynamicsSpecs.textPrimary,
                    )

                    val selectedDay = state.heatmapSelectedDay
                    // A selected day switches both the list and its loading flag to the day
                    // timeline. Choosing them together keeps the spinner tied to the list actually
                    // shown.
                    val timeline = if (selectedDay != null) {
                        state.dayTimeline
                    } else {
                        state.monthTimeline
                    }
                    val timelineLoading = if (selectedDay != null) {
                        state.isDayTimelineLoading
                    } else {
                        state.isMonthTimelineLoading
                    }

                    // Loading is checked before emptiness, so an empty list is not reported while
                    // a fetch is still running.
                    if (timelineLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(32.dp),
                                color = NcAgentDynamicsSpecs.activityText,
                                strokeWidth = 2.dp,
                            )
                        }
                    } else if (timeline.isEmpty() && selectedDay != null) {
                        NcAgentDynamicsGrowthRecordEmptyCard(
                            dayOfMonth = selectedDay.dayOfMonth,
                            monthNumber = selectedDay.monthValue,
                            message = "当日暂无成长记录",
                        )
                    } else if (timeline.isEmpty()) {
                        Text(
                            text = "该月暂无成长记录",
                            modifier = Modifier.padding(vertical = 8.dp),
                            fontSize = NcAgentDynamicsSpecs.emptyHintSize,
                            color = NcAgentDynamicsSpecs.textSecondary,
                        )
                    } else {
                        for (item in timeline) {
                            NcAgentDynamicsGrowthRecordCard(
                                dayOfMonth = item.dayOfMonth,
                                monthNumber = item.monthValue,
                                headline = item.headline,
                                sourceTags = item.sourceTags,
                            )
                        }
                    }
                }

                // The column's vertical padding already adds scrollTop at the bottom. Subtracting
                // it makes the bottom space total scrollBottom, plus the sectionGap added before
                // this spacer. For example, scrollTop 16 and scrollBottom 40 give a 24 spacer, and
                // 24 + 16 = 40.
                Spacer(
                    modifier = Modifier.height(
                        NcAgentDynamicsSpecs.scrollBottom - NcAgentDynamicsSpecs.scrollTop,
                    ),
                )
            }
        }
    }
}
