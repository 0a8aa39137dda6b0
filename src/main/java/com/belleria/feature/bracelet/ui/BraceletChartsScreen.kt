/*
 * Renders a screen of charts for one bracelet metric. The entry composable collects the view
 * model's UI state and passes it, along with the view model's metric, grain and sleep-date
 * handlers, to a stateless content composable. For the sleep metric the content shows a single-day
 * sleep chart with date chips and a date picker. For every other metric it draws a line chart on a
 * Canvas, where one locally held selected index is shared by canvas taps and drags, the slider
 * scrubber and the caption above the chart. Points become pixel offsets through mapPoints and mapY
 * against an axis maximum, and helpers at the end format values, Unix seconds and yyyy-MM-dd sleep
 * dates.
 */
package com.belleria.feature.bracelet.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcCard
import com.belleria.core.ui.components.NcDateTimePickerBottomSheet
import com.belleria.core.ui.components.NcDateTimePickerMode
import com.belleria.core.ui.components.NcDateTimePickerSelection
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.bracelet.chart.BraceletChartGrain
import com.belleria.feature.bracelet.chart.BraceletChartMetric
import com.belleria.feature.bracelet.chart.BraceletChartPoint
import com.belleria.feature.bracelet.chart.BraceletChartsUiState
import com.belleria.feature.bracelet.chart.BraceletChartsViewModel
import com.belleria.feature.bracelet.chart.BraceletMetricSyncInfo
import com.belleria.feature.bracelet.chart.braceletTodayYmd
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

@Composable
fun BraceletChartsScreen(
    viewModel: BraceletChartsViewModel,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // updates pause while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The content composable gets plain state and callbacks, so it can be previewed or driven
    // without the view model.
    BraceletChartsScreenContent(
        state = state,
        onNavigateBack = onNavigateBack,
        onSelectMetric = viewModel::selectMetric,
        onSelectGrain = viewModel::selectGrain,
        onSelectSleepDate = viewModel::selectSleepDate,
        modifier = modifier,
    )
}

@Composable
private fun BraceletChartsScreenContent(
    state: BraceletChartsUiState,
    onNavigateBack: () -> Unit,
    onSelectMetric: (BraceletChartMetric) -> Unit,
    onSelectGrain: (BraceletChartGrain) -> Unit,
    onSelectSleepDate: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val isSleep = state.metric == BraceletChartMetric.SLEEP
    val sleepDay = state.sleepDay
    // Sleep uses the day detail's own flag, and other metrics need at least one point with a
    // sample. This flag decides between the empty message, the chart, the caption and the
    // scrubber.
    val chartHasSample = when {
        isSleep -> sleepDay?.hasSample == true
        else -> state.points.any { it.hasSample }
    }
    var sleepDatePickerVisible by remember { mutableStateOf(false) }
    // Keying remember on metric, grain, points and sleepDate resets the selection to the latest
    // sampled point whenever the data set changes. Within one data set, taps, drags and the slider
    // keep the user's choice.
    var selectedPointIndex by remember(state.metric, state.grain, state.points, state.sleepDate) {
        mutableIntStateOf(defaultSelectedIndex(state.points))
    }
    // coerceAtLeast(0) keeps the range valid when points is empty, because coerceIn(0, -1) would
    // throw. getOrNull then yields null, so no caption is built.
    val safePointIndex = selectedPointIndex.coerceIn(0, (state.points.size - 1).coerceAtLeast(0))
    val selectedPoint = state.points.getOrNull(safePointIndex)
    // Today's date and the seven recent dates are computed once and remembered, so they are not
    // rebuilt on every recomposition.
    val todayYmd = remember { braceletTodayYmd() }
    val recentSleepDates = remember { recentSleepDateOptions() }
    // A blank sleep date from state is treated as today. Chip selection and the picker's initial
    // date both use this effective value.
    val effectiveSleepDate = state.sleepDate.ifBlank { todayYmd }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(NcColors.pageBg),
    ) {
        NcTopBar("数据图表", onBack = onNavigateBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = state.deviceId?.let { "设备 $it" } ?: "未绑定设备",
                style = MaterialTheme.typography.bodySmall,
                color = NcColors.textSecondary,
            )
            // The range title only appears for non-sleep metrics, and its prefix follows the
            // grain: hourly or daily.
            if (!isSleep && state.rangeLabel.isNotBlank()) {
                val rangeTitle = if (state.grain == BraceletChartGrain.HOURLY) {
                    "按小时 · ${state.rangeLabel}"
                } else {
                    "按天 · ${state.rangeLabel}"
                }
                Text(
                    text = rangeTitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = NcColors.textSecondary,
                )
            }

            if (!isSleep) {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    GrainChip(
                        "按天",
                        state.grain == BraceletChartGrain.DAILY,
                        enabled = true,
                    ) { onSelectGrain(BraceletChartGrain.DAILY) }
                    // The hourly chip is disabled rather than hidden when the metric lacks hourly
                    // data, and a hint text below explains why.
                    GrainChip(
                        "按小时",
                        state.grain == BraceletChartGrain.HOURLY,
                        enabled = state.metric.supportsHourly,
                    ) { onSelectGrain(BraceletChartGrain.HOURLY) }
                }
            }

            Text("指标", fontWeight = FontWeight.SemiBold)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                BraceletChartMetric.entries.forEach { item ->
                    GrainChip(item.label, state.metric == item, enabled = true) { onSelectMetric(item) }
                }
            }

            if (isSleep) {
                Text("日期", fontWeight = FontWeight.SemiBold)
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A date chosen from the picker that is older than the seven recent dates
                    // still gets a selected chip, placed in front of them. Without it, no chip
                    // would appear selected for that date.
                    if (!recentSleepDates.contains(effectiveSleepDate)) {
                        GrainChip(
                            sleepDateChipLabel(effectiveSleepDate, todayYmd),
                            true,
                            enabled = true,
                        ) { onSelectSleepDate(effectiveSleepDate) }
                    }
                    recentSleepDates.forEach { ymd ->
                        GrainChip(
                            sleepDateChipLabel(ymd, todayYmd),
                            ymd == effectiveSleepDate,
                            enabled = true,
                        ) { onSelectSleepDate(ymd) }
                    }
                    // This chip never shows as selected and only opens the date picker sheet.
                    GrainChip("选择日期", false, enabled = true) { sleepDatePickerVisible = true }
                }
            } else if (!state.metric.supportsHourly) {
                Text(
                    text = "${state.metric.label}仅支持按天展示",
                    style = MaterialTheme.typography.bodySmall,
                    color = NcColors.textSecondary,
                )
            }

            NcCard(
                modifier = Modifier.fillMaxWidth(),
                cornerRadius = 12.dp,
            ) {
                Column {
                    Text(
                        text = buildString {
                            append(state.metric.label)
                            if (state.metric.valueHint.isNotBlank()) {
                                append(" · ${state.metric.valueHint}")
                            }
                            if (state.metric.unit.isNotBlank()) {
                                append("（${state.metric.unit}）")
                            }
                        },
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = formatMetricSyncCaption(state.selectedSyncInfo),
                        style = MaterialTheme.typography.bodySmall,
                        color = NcColors.textSecondary,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                    // The point caption only appears for line charts that have data. Otherwise an
                    // 8dp spacer keeps the chart at the same vertical offset.
                    if (chartHasSample && !isSleep) {
                        val caption = selectedPoint?.let { selectedPointCaption(it, state.metric) }
                        if (caption != null) {
                            Text(
                                text = caption,
                                style = MaterialTheme.typography.titleSmall,
                                color = SocialDesignTokens.PRIMARY700,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                            )
                        } else {
                            Spacer(Modifier.height(8.dp))
                        }
                    } else {
                        Spacer(Modifier.height(8.dp))
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(if (isSleep) 280.dp else 220.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Order matters here: loading wins over everything. An error replaces the
                        // chart only when nothing can be drawn. When samples exist, the chart is
                        // drawn and the error is shown below the card instead.
                        when {
                            state.isLoading -> CircularProgressIndicator()
                            state.errorMessage != null && !chartHasSample ->
                                NcEmpty(message = state.errorMessage)
                            !chartHasSample ->
                                NcEmpty(
                                    message = if (isSleep) "该日暂无睡眠数据" else "暂无图表数据",
                                )
                            // Reaching this branch for sleep implies sleepDay is not null, because
                            // chartHasSample required sleepDay?.hasSample to be true.
                            isSleep && sleepDay != null ->
                                SleepSelectedDayChart(
                                    detail = sleepDay,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            else ->
                                BraceletLineChart(
                                    points = state.points,
                                    selectedIndex = selectedPointIndex.coerceIn(0, state.points.lastIndex),
                                    onSelectIndex = { selectedPointIndex = it },
                                    modifier = Modifier.fillMaxSize(),
                                )
                        }
                    }
                    // The scrubber needs at least two points, because a Slider with equal range
                    // bounds would have nothing to drag.
                    if (chartHasSample && !isSleep && state.points.size > 1) {
                        ChartTimeScrubber(
                            count = state.points.size,
                            index = selectedPointIndex.coerceIn(0, state.points.lastIndex),
                            onIndexChange = { selectedPointIndex = it },
                        )
                    }
                }
            }

            // This is the error shown alongside a drawable chart, complementing the empty-state
            // error inside the chart box.
            if (state.errorMessage != null && chartHasSample) {
                Text(
                    state.errorMessage,
                    color = NcColors.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    // The picker is limited to dates from one year ago through today. Confirming formats the
    // chosen date as yyyy-MM-dd, forwards it to the view model, and then hides the sheet.
    if (sleepDatePickerVisible) {
        val initialSleepDate = parseSleepYmd(effectiveSleepDate)
        val maxSleepDate = LocalDate.now()
        val minSleepDate = maxSleepDate.minusYears(1)
        NcDateTimePickerBottomSheet(
            onDismiss = { sleepDatePickerVisible = false },
            onConfirm = { selection ->
                onSelectSleepDate(formatSleepYmd(selection.toLocalDate()))
                sleepDatePickerVisible = false
            },
            title = "选择睡眠日期",
            mode = NcDateTimePickerMode.DATE,
            initialSelection = NcDateTimePickerSelection.from(initialSleepDate),
            minSelection = NcDateTimePickerSelection.from(minSleepDate),
            maxSelection = NcDateTimePickerSelection.from(maxSleepDate),
            yearRange = minSleepDate.year..maxSleepDate.year,
        )
    }
}

/**
 * All chips on this screen share this styling: grain, metric and sleep-date choices.
 */
@Composable
private fun GrainChip(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        enabled = enabled,
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = SocialDesignTokens.PRIMARY100,
            selectedLabelColor = SocialDesignTokens.PRIMARY600,
        ),
    )
}

@Composable
private fun BraceletLineChart(
    points: List<BraceletChartPoint>,
    selectedIndex: Int,
    onSelectIndex: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // If any single point carries min/max, the whole chart switches to band mode. Then all three
    // series feed the axis maximum so none of them is drawn above the plot.
    val hasRange = points.any { it.hasRange }
    val allValues = if (hasRange) {
        points.flatMap { listOf(it.max, it.avg, it.min) }
    } else {
        points.map { it.avg }
    }
    // The axis always starts at zero and ends at the largest value, so the top gridline marks that
    // maximum.
    val axisMax = computeChartAxisMax(allValues)
    val axisLabels = chartAxisLabels(points)
    val safeIndex = selectedIndex.coerceIn(0, (points.size - 1).coerceAtLeast(0))
    val amber = NcColors.warning
    val indigo = SocialDesignTokens.PRIMARY600
    val teal = SocialDesignTokens.BRAND_ACCENT

    Column(modifier = modifier) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .pointerInput(points.size) {
                    detectTapGestures { offset ->
                        onSelectIndex(indexFromX(offset.x, size.width.toFloat(), points.size))
                    }
                }
                .pointerInput(points.size) {
                    // The drag start and each drag move both select the index nearest the finger.
                    // Consuming the change keeps the horizontal drag from also reaching parent
                    // scroll handlers.
                    detectHorizontalDragGestures(
                        onDragStart = { offset ->
                            onSelectIndex(indexFromX(offset.x, size.width.toFloat(), points.size))
                        },
                        onHorizontalDrag = { change, _ ->
                            change.consume()
                            onSelectIndex(indexFromX(change.position.x, size.width.toFloat(), points.size))
                        },
                    )
                },
        ) {
            val chartWidth = size.width
            val chartHeight = size.height
            val topPadding = 8.dp.toPx()
            val bottomPadding = 12.dp.toPx()
            // The plot spans y from bottomPadding down to bottomY. For example, a 300px canvas at
            // density 1 gives bottomY 292 and plotHeight 280. coerceAtLeast(1f) avoids a zero or
            // negative height on tiny canvases.
            val bottomY = chartHeight - topPadding
            val plotHeight = (bottomY - bottomPadding).coerceAtLeast(1f)
            // With one point the step is unused, because mapPoints centres a single point
            // horizontally.
            val step = if (points.size > 1) chartWidth / (points.size - 1) else chartWidth
            val dashedPathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 10f), 0f)

            // Five dashed gridlines divide the plot into quarters. In the 300px example they sit
            // at y 12, 82, 152, 222 and 292, and the last one overlaps the solid baseline.
            for (i in 0 until 5) {
                val y = bottomPadding + plotHeight / 4f * i
                drawLine(
                    color = NcColors.border1,
                    start = Offset(0f, y),
                    end = Offset(chartWidth, y),
                    strokeWidth = 1.5f,
                    pathEffect = dashedPathEffect,
                )
            }

            drawLine(
                color = NcColors.border3,
                start = Offset(0f, bottomY),
                end = Offset(chartWidth, bottomY),
                strokeWidth = 2f,
            )

            val avgOffsets = mapPoints(points, step, chartWidth, bottomPadding, plotHeight, axisMax) { it.avg }
            // With no points only the grid and baseline are drawn. This return also guards the
            // first() and last() calls below.
            if (avgOffsets.isEmpty()) return@Canvas

            if (hasRange) {
                val maxOffsets = mapPoints(points, step, chartWidth, bottomPadding, plotHeight, axisMax) { it.max }
                val minOffsets = mapPoints(points, step, chartWidth, bottomPadding, plotHeight, axisMax) { it.min }
                // The band goes forward along the max line and back along the reversed min line,
                // and closing it forms one polygon between them.
                val rangePath = Path().apply {
                    moveTo(maxOffsets.first().x, maxOffsets.first().y)
                    maxOffsets.forEach { point -> lineTo(point.x, point.y) }
                    minOffsets.reversed().forEach { point -> lineTo(point.x, point.y) }
                    close()
                }
                drawPath(rangePath, color = indigo.copy(alpha = 0.12f), style = Fill)
                // Dots are only drawn for 24 or fewer points, so dense series stay readable.
                drawPolyline(maxOffsets, amber, strokeWidth = 3f, showDots = points.size <= 24)
                drawPolyline(avgOffsets, indigo, strokeWidth = 4f, showDots = points.size <= 24)
                drawPolyline(minOffsets, teal, strokeWidth = 3f, showDots = points.size <= 24)
                // The selected point gets a dashed vertical guide over the whole plot height and a
                // ring on each series. getOrNull skips the marker if the index is out of range.
                avgOffsets.getOrNull(safeIndex)?.let { center ->
                    drawLine(
                        color = indigo.copy(alpha = 0.45f),
                        start = Offset(center.x, bottomPadding),
                        end = Offset(center.x, bottomY),
                        strokeWidth = 2.5f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f), 0f),
                    )
                    listOf(
                        maxOffsets.getOrNull(safeIndex) to amber,
                        avgOffsets.getOrNull(safeIndex) to indigo,
                        minOffsets.getOrNull(safeIndex) to teal,
                    ).forEach { (pt, color) ->
                        pt?.let {
                            drawCircle(color = color, radius = 8f, center = it)
                            drawCircle(color = Color.White, radius = 3.5f, center = it)
                        }
                    }
                }
            } else {
                // The area under the average line is closed down to the baseline at both ends and
                // filled with a gradient from tinted to transparent.
                val fillPath = Path().apply {
                    moveTo(avgOffsets.first().x, bottomY)
                    avgOffsets.forEach { point -> lineTo(point.x, point.y) }
                    lineTo(avgOffsets.last().x, bottomY)
                    close()
                }
                drawPath(
                    fillPath,
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            indigo.copy(alpha = 0.18f),
                            Color.Transparent,
                        ),
                    ),
                    style = Fill,
                )
                drawPolyline(avgOffsets, indigo, strokeWidth = 4f, showDots = points.size <= 24)
                avgOffsets.getOrNull(safeIndex)?.let { center ->
                    drawLine(
                        color = indigo.copy(alpha = 0.45f),
                        start = Offset(center.x, bottomPadding),
                        end = Offset(center.x, bottomY),
                        strokeWidth = 2.5f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f), 0f),
                    )
                    drawCircle(color = indigo, radius = 9f, center = center)
                    drawCircle(color = Color.White, radius = 4f, center = center)
                }
            }
        }

        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Each label takes an equal-width centred cell. With three labels they fall at the
            // start, middle and end of the row rather than exactly under their points.
            axisLabels.forEach { label ->
                Text(
                    text = label,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp),
                    color = NcColors.textSecondary,
                    maxLines = 1,
                    textAlign = TextAlign.Center,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The legend follows the same hasRange decision as the drawing, so its swatches match
            // the colours of the lines actually shown.
            if (hasRange) {
                ChartLegendSwatch(amber, "最大")
                Spacer(Modifier.width(12.dp))
                ChartLegendSwatch(indigo, "平均")
                Spacer(Modifier.width(12.dp))
                ChartLegendSwatch(teal, "最小")
            } else {
                ChartLegendSwatch(indigo, "数值")
            }
        }
    }
}

/**
 * x positions run from 0 to chartWidth in equal steps, so the first and last points sit on the
 * canvas edges. The selector picks which value is plotted: max, avg or min.
 */
private fun mapPoints(
    points: List<BraceletChartPoint>,
    step: Float,
    chartWidth: Float,
    top: Float,
    chartHeight: Float,
    axisMax: Double,
    selector: (BraceletChartPoint) -> Double,
): List<Offset> = points.mapIndexed { index, point ->
    val x = if (points.size > 1) index * step else chartWidth / 2f
    Offset(x, mapY(top, chartHeight, axisMax, selector(point)))
}

/**
 * Value 0 maps to the bottom of the plot and axisMax maps to top. For example, with top 30,
 * chartHeight 200, axisMax 100 and value 25, the result is 30 + 200 - 50 = 180. Values above
 * axisMax or below zero would fall outside the plot.
 */
private fun mapY(
    top: Float,
    chartHeight: Float,
    axisMax: Double,
    value: Double,
): Float = top + chartHeight - (value / axisMax).toFloat() * chartHeight

@Composable
private fun ChartLegendSwatch(color: Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier
                .width(16.dp)
                .height(4.dp)
                .background(color, RoundedCornerShape(2.dp)),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
            color = NcColors.textSecondary,
        )
    }
}

@Composable
private fun ChartTimeScrubber(
    count: Int,
    index: Int,
    onIndexChange: (Int) -> Unit,
    label: String = "拖动时序线查看该时点数值",
) {
    // coerceAtLeast(0) keeps last valid if the count is zero, although the caller only shows the
    // scrubber for two or more points.
    val last = (count - 1).coerceAtLeast(0)
    Column(modifier = Modifier.padding(top = 4.dp)) {
        // steps counts the stops between the ends. For example, count 5 gives last 4 and steps 3,
        // so the thumb snaps to 0, 1, 2, 3 and 4. roundToInt then turns the float into an index.
        Slider(
            value = index.coerceIn(0, last).toFloat(),
            onValueChange = { onIndexChange(it.roundToInt().coerceIn(0, last)) },
            valueRange = 0f..last.toFloat(),
            steps = (count - 2).coerceAtLeast(0),
            colors = SliderDefaults.colors(
                thumbColor = SocialDesignTokens.PRIMARY600,
                activeTrackColor = SocialDesignTokens.PRIMARY600,
                inactiveTrackColor = SocialDesignTokens.PRIMARY100,
            ),
        )
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
            color = NcColors.textSecondary,
        )
    }
}

/**
 * Consecutive offsets are joined with round-capped segments, so a list with fewer than two points
 * draws no lines. Dots, when enabled, are a coloured disc with a white centre at every point.
 */
private fun DrawScope.drawPolyline(
    points: List<Offset>,
    color: Color,
    strokeWidth: Float,
    showDots: Boolean,
) {
    var index = 0
    while (index < points.lastIndex) {
        drawLine(
            color = color,
            start = points[index],
            end = points[index + 1],
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
        )
        index++
    }
    if (showDots) {
        points.forEach { point ->
            drawCircle(
                color = color,
                radius = 5f,
                center = point,
            )
            drawCircle(
                color = Color.White,
                radius = 2f,
                center = point,
            )
        }
    }
}

/**
 * An empty list or a maximum at or below zero gives 1.0. This keeps mapY from dividing by zero and
 * puts a flat zero series on the baseline.
 */
private fun computeChartAxisMax(values: List<Double>): Double {
    val maxValue = values.maxOrNull() ?: 0.0
    return if (maxValue <= 0.0) 1.0 else maxValue
}

/**
 * Up to seven points label every point. Longer series show only the first, middle and last labels;
 * for example, 24 points gives indices 0, 12 and 23.
 */
private fun chartAxisLabels(points: List<BraceletChartPoint>): List<String> {
    if (points.isEmpty()) return emptyList()
    if (points.size <= 7) return points.map { it.label }
    return listOf(
        points.first().label,
        points[points.size / 2].label,
        points.last().label,
    )
}

/**
 * Non-positive seconds mean unknown and render as a dash. Otherwise the time is shown as month-day
 * hour:minute in the device's default time zone.
 */
private fun formatUnixSec(sec: Long): String {
    if (sec <= 0L) return "—"
    val cal = Calendar.getInstance().apply { timeInMillis = sec * 1000L }
    return String.format(
        Locale.getDefault(),
        "%02d-%02d %02d:%02d",
        cal.get(Calendar.MONTH) + 1,
        cal.get(Calendar.DAY_OF_MONTH),
        cal.get(Calendar.HOUR_OF_DAY),
        cal.get(Calendar.MINUTE),
    )
}

/**
 * A null info, or missing times, shows dashes for both the sync time and the latest data time.
 */
private fun formatMetricSyncCaption(info: BraceletMetricSyncInfo?): String {
    val syncAt = formatUnixSec(info?.updateAtSec ?: 0L)
    val latest = formatUnixSec(info?.latestDataTimeSec ?: 0L)
    return "同步 $syncAt · 最新数据 $latest"
}

/**
 * Values within 0.05 of a whole number print as integers, and the rest print with one decimal. For
 * example, 3.04 gives "3" and 3.06 gives "3.1". Locale.US keeps the decimal point a dot.
 */
private fun formatChartValue(value: Double): String =
    if (abs(value - Math.round(value)) < 0.05) {
        Math.round(value).toString()
    } else {
        String.format(Locale.US, "%.1f", value)
    }

/**
 * The default selection is the most recent point that has a sample. If none has one, it falls back
 * to the last point, and an empty list gives 0.
 */
private fun defaultSelectedIndex(points: List<BraceletChartPoint>): Int {
    if (points.isEmpty()) return 0
    return points.indexOfLast { it.hasSample }.takeIf { it >= 0 } ?: points.lastIndex
}

/**
 * A point without a sample says so instead of showing a zero. Range points list average, min and
 * max, and the unit is appended once at the end.
 */
private fun selectedPointCaption(
    point: BraceletChartPoint,
    metric: BraceletChartMetric,
): String {
    val unit = if (metric.unit.isBlank()) "" else " ${metric.unit}"
    return when {
        !point.hasSample -> "${point.label}  无数据"
        point.hasRange -> {
            "${point.label}  平均 ${formatChartValue(point.avg)} · 最小 ${formatChartValue(point.min)} · 最大 ${formatChartValue(point.max)}$unit"
        }
        else -> "${point.label}  ${formatChartValue(point.avg)}$unit"
    }
}

/**
 * Maps a touch x to the nearest point index by rounding the position ratio. For example, x 150 on
 * a 300px width with 7 points gives 0.5 times 6, which is 3. Touches outside the width clamp to
 * the first or last index, and a single point or zero width gives 0.
 */
internal fun indexFromX(x: Float, width: Float, count: Int): Int {
    if (count <= 1 || width <= 0f) return 0
    val ratio = (x / width).coerceIn(0f, 1f)
    return (ratio * (count - 1)).roundToInt()
}

/**
 * Offsets run from count-1 down to 0, so the list goes from oldest to today. With the default of 7
 * it covers today and the six previous days.
 */
private fun recentSleepDateOptions(count: Int = 7): List<String> {
    val today = LocalDate.now()
    return (count - 1 downTo 0).map { offset ->
        formatSleepYmd(today.minusDays(offset.toLong()))
    }
}

/**
 * Today and yesterday get word labels. Any other yyyy-MM-dd value drops its first five characters,
 * the year and dash, leaving month-day.
 */
private fun sleepDateChipLabel(ymd: String, todayYmd: String): String {
    val yesterdayYmd = formatSleepYmd(LocalDate.now().minusDays(1))
    return when (ymd) {
        todayYmd -> "今天"
        yesterdayYmd -> "昨天"
        else -> ymd.drop(5)
    }
}

/**
 * Zero-padded year, month and day give the same yyyy-MM-dd form that the chips compare against
 * with string equality.
 */
private fun formatSleepYmd(date: LocalDate): String =
    String.format(Locale.US, "%04d-%02d-%02d", date.year, date.monthValue, date.dayOfMonth)

/**
 * Any string without exactly three dash-separated parts, or with parts that are not numbers or not
 * a real date, falls back to today, so the picker always opens on a valid date.
 */
private fun parseSleepYmd(ymd: String): LocalDate {
    val parts = ymd.split("-")
    if (parts.size != 3) return LocalDate.now()
    return runCatching {
        LocalDate.of(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
    }.getOrElse { LocalDate.now() }
}
