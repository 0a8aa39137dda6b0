/*
 * Renders one probe result as a lazy list item. The content sits in a constraints box that is
 * padded horizontally and given a minimum height. The padded width sets the card width and,
 * through the aspect ratio, the height of the task info card. That card is laid over the top of a
 * column of cards, whose first card is padded down by the card's offset plus its height. For
 * example, if the ratio were 0.5 and the width 320.dp, the first card would start 160.dp plus the
 * offset below the column's top. A floating image is drawn last, at the top end, above everything.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.normevo.commerce.R
import com.belleria.app.repo.ProbeResultUiModel

internal class ProbeResultItemContent(
    private val model: ProbeResultUiModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Horizontal padding is applied before the constraints are measured, so maxWidth excludes
        // it on both sides. heightIn keeps the item at least ProbeReadyGradientMinHeight tall even
        // when the cards are shorter.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = ProbeReadyHorizontalPadding)
                .heightIn(min = ProbeReadyGradientMinHeight),
        ) {
            val taskCardWidth = maxWidth
            // The task info card overlaps the top of the column, so the cards below start after its height.
            val taskCardHeight = taskCardWidth * ProbeTaskCardAspectRatio
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Only the Activity scene omits the metrics card. In either branch, the top
                    // padding belongs to the first card in the column.
                    when (model.scene) {
                        ProbeScene.Activity ->
                            ProbeDetailsCard(
                                sections = model.sections,
                                width = taskCardWidth,
                                modifier = Modifier.padding(top = ProbeTaskCardTopOffset + taskCardHeight),
                            )
                        else -> {
                            ProbeMetricsCard(
                                stats = probeMetricItems(model.summaryPills),
                                width = taskCardWidth,
                                modifier = Modifier.padding(top = ProbeTaskCardTopOffset + taskCardHeight),
                            )
                            // No top padding is needed here because this card follows the already
                            // offset metrics card.
                            ProbeDetailsCard(model.sections, width = taskCardWidth)
                        }
                    }
                    Spacer(modifier = Modifier.height(112.dp))
                }
                // Drawn after the column in the same Box, so it overlays the padded top area.
                ProbeTaskInfoCard(
                    result = model,
                    width = taskCardWidth,
                    modifier = Modifier.offset(y = ProbeTaskCardTopOffset),
                )
                // The box is already inset by ProbeReadyHorizontalPadding, so that amount is
                // subtracted to measure the trailing inset from the item's outer edge. For
                // example, an inset of 24.dp with 16.dp padding leaves 8.dp inside the box. A
                // negative result would make Modifier.padding throw.
                Image(
                    painter = painterResource(id = R.drawable.agent_probe_result_ip),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = ProbeFloatingIpTrailingInset - ProbeReadyHorizontalPadding)
                        .offset(y = ProbeFloatingIpTopOffset)
                        .size(
                            width = ProbeFloatingIpWidth,
                            height = ProbeFloatingIpHeight,
                        ),
                )
            }
        }
    }
}
