/*
 * Draws one night's sleep for a selected day as a Compose column with four parts: bedtime and
 * wake-up clock labels, a horizontal timeline strip, one vertical bar per stage, and a legend row
 * with minutes. The timeline draws the slices from sleepNightSlices. The bars and the legend read
 * per-stage totals through minutesOf. sleepStageBarOrder sets the column order that the bars and
 * the legend share, and barColor gives each stage the same color everywhere it appears. Times are
 * printed by formatClock and minute counts by formatSleepMinutes.
 */
package com.belleria.feature.bracelet.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.bracelet.chart.BraceletSleepDayDetail
import com.belleria.feature.bracelet.chart.BraceletSleepStage

import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

/**
 * The bar chart and the legend both iterate this list, so bar index i sits above legend column i.
 * It also sets the order of the fallback timeline slices.
 */
private val sleepStageBarOrder = listOf(
    BraceletSleepStage.AWAKE,
    BraceletSleepStage.DEEP,
    BraceletSleepStage.LIGHT,
    BraceletSleepStage.REM,
)

fun BraceletSleepStage.barColor(): Color = when (this) {
    BraceletSleepStage.AWAKE -> NcColors.warning
    BraceletSleepStage.DEEP -> SocialDesignTokens.PRIMARY700
    BraceletSleepStage.LIGHT -> SocialDesignTokens.PRIMARY600
    BraceletSleepStage.REM -> SocialDesignTokens.BRAND_PINK
}

@Composable
fun SleepSelectedDayChart(detail: BraceletSleepDayDetail, modifier: Modifier = Modifier) {
    // The tallest stage scales the bars. If every total is zero the value falls back to 1.0, so
    // the later division is never by zero and all bars come out at zero height.
    val maxMinutes = sleepStageBarOrder.maxOf { stage -> detail.minutesOf(stage) }.takeIf { it > 0.0 } ?: 1.0
    val nightSlices = sleepNightSlices(detail)

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SleepBoundLabel("入睡", formatClock(detail.startSec), alignEnd = false)
            SleepBoundLabel("起床", formatClock(detail.endSec), alignEnd = true)
        }
        Spacer(Modifier.height(8.dp))
        Canvas(
            modifier = Modifier.fillMaxWidth().height(18.dp),
            onDraw = {
                val totalMin = nightSlices.sumOf { it.second }.takeIf { it > 0.0 } ?: 1.0
                var start = 0.0
                nightSlices.forEach { (stage, minutes) ->
                    val frac = minutes / totalMin
                    // Each slice starts at the sum of the minutes before it. For slices of 60, 120
                    // and 20 minutes on a 400px strip, the second slice starts at 120px and is
                    // 240px wide.
                    val startX = start.toFloat() / totalMin.toFloat() * size.width
                    val width = frac.toFloat() * size.width
                    drawRoundRect(
                        color = stage.barColor(),
                        topLeft = Offset(startX, 0f),
                        size = Size(width.coerceAtLeast(2.dp.toPx()), size.height),
                        cornerRadius = CornerRadius(6.dp.toPx(), 6.dp.toPx()),
                    )
                    // The running total advances only after drawing, so the current slice's offset
                    // covers just the slices before it.
                    start += minutes
                }
            },
        )
        Spacer(Modifier.height(12.dp))
        Canvas(
            modifier = Modifier.fillMaxWidth().weight(1f),
            onDraw = {
                val w = size.width
                val h = size.height
                val padTop = 8.dp.toPx()
                val plotH = (h - padTop - 4.dp.toPx()).coerceAtLeast(1f)
                val colW = w / sleepStageBarOrder.size
                val barW = colW * 0.52f
                sleepStageBarOrder.forEachIndexed { index, stage ->
                    val minutes = detail.minutesOf(stage)
                    // The bar takes 52% of its column. The remaining 48% is split evenly, so the
                    // left edge sits 24% of a column in from the column start.
                    val x = index * colW + (colW - barW) / 2f
                    // Height is scaled to the tallest stage: with 30 of 120 minutes and a 100px
                    // plot, the bar is 25px. Any stage with minutes gets at least 4dp, and a zero
                    // stage gets 0.
                    val barH = ((minutes / maxMinutes).toFloat() * plotH).coerceAtLeast(if (minutes > 0) 4.dp.toPx() else 0f)
                    // Zero-minute stages draw nothing, not even a flat rounded sliver.
                    if (barH > 0f) {
                        drawRoundRect(
                            color = stage.barColor(),
                            topLeft = Offset(x, padTop + plotH - barH),
                            size = Size(barW, barH),
                            cornerRadius = CornerRadius(6.dp.toPx(), 6.dp.toPx()),
                        )
                    }
                }
            },
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each legend column has weight 1, so the legend splits the width into four equal
            // parts, matching the colW columns of the bar canvas above.
            sleepStageBarOrder.forEach { stage ->
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        Modifier
                            .width(12.dp)
                            .height(8.dp)
                            .background(stage.barColor(), RoundedCornerShape(2.dp)),
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        stage.label,
                        style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
                        color = NcColors.textSecondary,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                    Text(
                        "${formatSleepMinutes(detail.minutesOf(stage))}分钟",
                        style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
                        color = NcColors.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * When the detail has segments, they are used in their given order, so the strip shows the actual
 * sequence of the night. Otherwise it shows one slice per stage total in bar order, with zero
 * totals dropped.
 */
private fun sleepNightSlices(detail: BraceletSleepDayDetail): List<Pair<BraceletSleepStage, Double>> {
    if (detail.segments.isNotEmpty()) {
        return detail.segments.map { it.stage to it.durationMin }
    }
    return sleepStageBarOrder.map { it to detail.minutesOf(it) }.filter { it.second > 0.0 }
}

@Composable
private fun SleepBoundLabel(label: String, time: String, alignEnd: Boolean = false) {
    Column(horizontalAlignment = if (alignEnd) Alignment.End else Alignment.Start) {
        Text(label, style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp), color = NcColors.textSecondary)
        Text(
            time,
            style = MaterialTheme.typography.titleMedium,
            color = SocialDesignTokens.PRIMARY700,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Maps each stage to the detail's total-minutes field, so callers never branch on the stage
 * themselves.
 */
fun BraceletSleepDayDetail.minutesOf(stage: BraceletSleepStage): Double = when (stage) {
    BraceletSleepStage.AWAKE -> awakeMin
    BraceletSleepStage.DEEP -> deepMin
    BraceletSleepStage.LIGHT -> lightMin
    BraceletSleepStage.REM -> remMin
}

fun formatClock(unixSec: Long): String {
    // Zero or negative timestamps show a placeholder instead of the epoch time.
    if (unixSec <= 0L) return "--:--"
    // The time is read in the device's default time zone, because Calendar.getInstance uses it.
    val cal = Calendar.getInstance().apply { timeInMillis = unixSec * 1000L }
    return String.format(Locale.getDefault(), "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
}

fun formatSleepMinutes(value: Double): String {
    // Rounds to the nearest whole number, so values close to it on either side print as integers.
    // 42.03 gives "42", and 42.97 gives "43".
    val rounded = Math.round(value)
    // Values that are not close to a whole number keep one decimal, and Locale.US always gives a
    // dot separator: 42.46 prints as "42.5".
    return if (abs(value - rounded) < 0.05) rounded.toString() else String.format(Locale.US, "%.1f", value)
}
