/*
 * Lays out one probe result inside a constraints scope, where the available width sets both the
 * card width and, through the aspect ratio, the task card height. The column of cards and the
 * overlays share one Box, so later children draw on top of earlier ones. The task info card is
 * placed at a fixed offset over the top of the column, and the column's first card is pushed down
 * to begin just below it. A floating image is pinned to the top end above everything else.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.normevo.commerce.R
import com.belleria.app.repo.ProbeResultUiModel

private class ProbeResultBoxContent(
    private val model: ProbeResultUiModel,
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The width comes from the receiver scope's constraints, so any padding the caller applies
        // has already been removed from it.
        val taskCardWidth = maxWidth
        // The task info card overlaps the top of the column, so the cards below start after its height.
        val taskCardHeight = taskCardWidth * ProbeTaskCardAspectRatio
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The Activity scene shows only the details card. Every other scene shows a
                // metrics card first, so the top padding always goes on whichever card comes
                // first.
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
                        // This card has no top padding because it follows the already padded
                        // metrics card in the column.
                        ProbeDetailsCard(sections = model.sections, width = taskCardWidth)
                    }
                }
                Spacer(modifier = Modifier.height(112.dp))
            }
            // This card is drawn after the column, so it covers the padded gap at the top rather
            // than pushing the cards down.
            ProbeTaskInfoCard(
                result = model,
                width = taskCardWidth,
                modifier = Modifier.offset(y = ProbeTaskCardTopOffset),
            )
            // The end padding is the trailing inset minus the horizontal padding, and
            // Modifier.padding rejects negative values. The inset must therefore be at least as
            // large as ProbeReadyHorizontalPadding. Padding is applied before the offset, so the
            // vertical offset moves the image after it has been inset.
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
