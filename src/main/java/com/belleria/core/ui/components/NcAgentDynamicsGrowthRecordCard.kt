/*
 * Two composables draw a dated growth-record card: a fixed-width date column (day above month)
 * and, beside it, content that takes the remaining width. The first shows a headline and an
 * optional line of source tags. The second is for a date with no record and shows a placeholder
 * hint instead. Both use the same shape, surface and padding values from NcAgentDynamicsSpecs, so
 * if one card's spacing changes and the other's does not, filled and empty cards will not line up
 * in a list.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight

import com.belleria.core.ui.theme.NcAgentDynamicsSpecs

/**
 * The date column is aligned to the top, so the day number stays level with the first headline
 * line when the headline wraps onto more lines.
 */
@Composable
fun NcAgentDynamicsGrowthRecordCard(
    day: Int,
    month: Int,
    headline: String,
    sourceTags: List<String>,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain. Clipping before the background keeps the
    // surface inside the rounded shape, and padding after the background leaves the surface under
    // the padded area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(NcAgentDynamicsSpecs.cardRadius)
            .background(NcAgentDynamicsSpecs.cardSurface)
            .padding(
                horizontal = NcAgentDynamicsSpecs.cardPaddingH,
                vertical = NcAgentDynamicsSpecs.recordCardPaddingV,
            ),
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed width makes the content column start at the same position on every card,
        // whether the day is 1 or 31.
        Column(modifier = Modifier.width(NcAgentDynamicsSpecs.recordDayColumnWidth)) {
            Text(
                text = day.toString(),
                color = NcAgentDynamicsSpecs.activityText,
                fontSize = NcAgentDynamicsSpecs.recordDaySize,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(NcAgentDynamicsSpecs.recordDayToMonthGap))
            // The month number is shown as given with no range check, so a value like 0 or 13
            // appears as it is.
            Text(
                text = "${month}\u6708",
                color = NcAgentDynamicsSpecs.textSecondary,
                fontSize = NcAgentDynamicsSpecs.recordMonthSize,
                fontWeight = FontWeight.Normal,
            )
        }
        Spacer(Modifier.width(NcAgentDynamicsSpecs.recordContentGap))
        // weight(1f) gives the content all the width left after the date column and the gap, so a
        // long headline wraps instead of pushing the card wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = headline,
                color = NcAgentDynamicsSpecs.textPrimary,
                fontSize = NcAgentDynamicsSpecs.recordHeadlineSize,
                fontWeight = FontWeight.SemiBold,
                lineHeight = NcAgentDynamicsSpecs.recordHeadlineLineHeight,
            )
            // An empty list adds no spacer, so no blank gap is left. For example, tags ["a","b"]
            // are shown as "a", the fixed separator, then "b".
            if (sourceTags.isNotEmpty()) {
                Spacer(Modifier.height(NcAgentDynamicsSpecs.recordSourceTop))
                Text(
                    text = sourceTags.joinToString(" \u00B7 "),
                    color = NcAgentDynamicsSpecs.textSecondary,
                    fontSize = NcAgentDynamicsSpecs.recordSourceSize,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * This variant centers its content vertically.
 */
@Composable
fun NcAgentDynamicsGrowthRecordEmptyCard(
    day: Int,
    month: Int,
    hint: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(NcAgentDynamicsSpecs.cardRadius)
            .background(NcAgentDynamicsSpecs.cardSurface)
            .padding(
                horizontal = NcAgentDynamicsSpecs.cardPaddingH,
                vertical = NcAgentDynamicsSpecs.recordCardPaddingV,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.width(NcAgentDynamicsSpecs.recordDayColumnWidth)) {
            Text(
                text = day.toString(),
                color = NcAgentDynamicsSpecs.activityText,
                fontSize = NcAgentDynamicsSpecs.recordDaySize,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(NcAgentDynamicsSpecs.recordDayToMonthGap))
            // No fontWeight is set here, so the month takes the weight from the default text
            // style, while the filled card sets Normal explicitly.
            Text(
                text = "${month}\u6708",
                color = NcAgentDynamicsSpecs.textSecondary,
                fontSize = NcAgentDynamicsSpecs.recordMonthSize,
            )
        }
        Spacer(Modifier.width(NcAgentDynamicsSpecs.recordContentGap))
        Text(
            text = hint,
            modifier = Modifier.weight(1f),
            color = NcAgentDynamicsSpecs.textPlaceholder,
            fontSize = NcAgentDynamicsSpecs.emptyHintSize,
            fontWeight = FontWeight.Normal,
        )
    }
}
