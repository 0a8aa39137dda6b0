/*
 * Shows a height-capped, scrollable panel that lists one fee block per passenger from the order UI
 * state. The caller holds the scroll state, so the scroll position survives recomposition. Blocks
 * are separated by dividers, with none after the last.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.airTicket.AirTicketCreateOrderUiState

/** Scrollable fee estimate shown inside the expandable breakdown section. */
@Composable
internal fun AnimatedVisibilityScope.FeeBreakdownContent(
    breakdownScroll: ScrollState,
    state: AirTicketCreateOrderUiState
) {
    // The top 10dp gap sits outside the scroll. Content taller than 220dp scrolls. Modifiers after
    // verticalScroll, namely the rounded grey background and the 12dp inset, wrap the scrolled
    // content and move with it.
    Column(
        modifier = Modifier
            .padding(top = 10.dp)
            .heightIn(max = 220.dp)
            .verticalScroll(breakdownScroll)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF7F8FA))
            .padding(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "费用预估",
            color = Color(0xFF494949),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(10.dp))
        // An empty fee list leaves only the heading and spacer.
        state.passengerFeeLines.forEachIndexed { index, line ->
            FeePassengerBlock(line)
            // A divider follows every block except the last. For example, three lines get dividers
            // after index 0 and index 1, but none after index 2, which is lastIndex.
            if (index < state.passengerFeeLines.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 10.dp),
                    color = Color(0xFFEEEEEE)
                )
            }
        }
    }
}
