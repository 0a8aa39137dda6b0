/*
 * Draws one tappable full-width row for a relationship section, with an optional arrow on either
 * side of a title. The chevron value decides whether a left arrow comes before the title or a
 * right arrow comes after it. It never shows both arrows.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/**
 * When enabled is false, the row still draws but taps never reach onClick. The caller's modifier
 * is applied first, so its sizing and decoration wrap the click area.
 */
@Composable
fun RelationshipSectionEntryCard(
    titleWithCount: String,
    chevron: RelationshipSectionEntryChevron,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // clickable comes before padding, so the padded margin also takes taps, not just the text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(
                horizontal = MessageHomeListCardStyle.relationshipSectionEntryPaddingHorizontal,
                vertical = MessageHomeListCardStyle.relationshipSectionEntryPaddingVertical,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back arrow leads the row and has a content description, so screen readers announce
        // it as a control.
        if (chevron == RelationshipSectionEntryChevron.Back) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = "返回",
                modifier = Modifier.size(22.dp),
                tint = NcColors.messageMeta,
            )
        }
        // weight(1f) makes the title fill the remaining width. This pushes a forward arrow to the
        // far right edge and lets long titles shrink instead of pushing the arrow off screen.
        Text(
            text = titleWithCount,
            modifier = Modifier.weight(1f),
            color = NcColors.messageTitle,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The forward arrow has no content description. Screen readers treat it as decoration, and
        // the title alone describes the row.
        if (chevron == RelationshipSectionEntryChevron.Forward) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = NcColors.messageMeta,
            )
        }
    }
}
