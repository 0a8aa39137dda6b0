package com.belleria.app.ui.agent

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.app.repo.MemoryRecentEvent
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

// Timeline row that draws one memory event with its axis dot, connecting line,
// date, headline and summary.
@Composable
private fun AgentMemoryPortraitTimelineRow(
    event: MemoryRecentEvent,
    isLatest: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AgentMemoryPortraitSpecs.timelineDotToTextGap),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier.width(AgentMemoryPortraitSpecs.timelineAxisWidth),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Rows other than the latest get a fixed 120.dp axis so the dashed line has room to
            // run downward. The latest row is only as tall as the dot and draws no line.
            Canvas(
                modifier = Modifier
                    .width(AgentMemoryPortraitSpecs.timelineAxisWidth)
                    .height(if (isLatest) AgentMemoryPortraitSpecs.timelineDotOuterSize else 120.dp),
            ) {
                val centerX = size.width / 2f
                // Placing the dot centre at half the outer size makes the outer ring touch the top
                // of the canvas, matching the Top alignment of the text column.
                val dotCenterY = AgentMemoryPortraitSpecs.timelineDotOuterSize.toPx() / 2f
                val outerRadius = AgentMemoryPortraitSpecs.timelineDotOuterSize.toPx() / 2f
                val innerRadius = AgentMemoryPortraitSpecs.timelineDotSize.toPx() / 2f

                // The outer circle is drawn first so the inner dot is painted over it. Swapping
                // the two calls would hide the inner dot.
                drawCircle(
                    color = AgentMemoryPortraitSpecs.timelineDotOuterColor,
                    radius = outerRadius,
                    center = Offset(centerX, dotCenterY),
                )
                drawCircle(
                    color = AgentMemoryPortraitSpecs.timelineDotColor,
                    radius = innerRadius,
                    center = Offset(centerX, dotCenterY),
                )
                if (!isLatest) {
                    val dashOn = AgentMemoryPortraitSpecs.timelineLineDashOn.toPx()
                    val dashOff = AgentMemoryPortraitSpecs.timelineLineDashOff.toPx()
                    // The line starts 4.dp below the outer ring's bottom edge, leaving a gap under
                    // the dot, and runs to the bottom of the canvas.
                    drawLine(
                        color = AgentMemoryPortraitSpecs.timelineLineColor,
                        start = Offset(centerX, dotCenterY + outerRadius + 4.dp.toPx()),
                        end = Offset(centerX, size.height),
                        strokeWidth = AgentMemoryPortraitSpecs.timelineLineWidth.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(dashOn, dashOff),
                        ),
                    )
                }
            }
        }

        // weight(1f) gives the text all the width left after the axis and the gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The spacer sits inside this check so an empty date leaves no gap above the headline.
            if (event.dateLabel.isNotEmpty()) {
                Text(
                    text = event.dateLabel,
                    color = AgentMemoryPortraitSpecs.timelineDateColor,
                    fontSize = AgentMemoryPortraitSpecs.timelineDateFontSize,
                    fontWeight = FontWeight.Normal,
                )
                Spacer(modifier = Modifier.height(AgentMemoryPortraitSpecs.timelineDateToHeadlineGap))
            }
            Text(
                text = event.title,
                color = AgentMemoryPortraitSpecs.timelineHeadlineColor,
                fontSize = AgentMemoryPortraitSpecs.timelineHeadlineFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = AgentMemoryPortraitSpecs.timelineHeadlineLineHeight,
            )
            // The summary and its spacer appear only together, so an empty body adds no trailing
            // gap.
            if (event.body.isNotEmpty()) {
                Spacer(modifier = Modifier.height(AgentMemoryPortraitSpecs.timelineHeadlineToSummaryGap))
                Text(
                    text = event.body,
                    color = AgentMemoryPortraitSpecs.timelineSummaryColor,
                    fontSize = AgentMemoryPortraitSpecs.timelineSummaryFontSize,
                    lineHeight = AgentMemoryPortraitSpecs.timelineSummaryLineHeight,
                )
            }
        }
    }
}
