package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.icon.NcLucideIcons

// List row composable, which draws a label, a value, an optional chevron and an optional divider.
@Composable
fun GoPlayPublishEditListRow(
    label: String,
    value: String,
    secondary: Boolean = false,
    showDivider: Boolean = true,
    emphasized: Boolean = false,
    clickable: Boolean = true,
    disabled: Boolean = false,
    highlighted: Boolean = false,
    onClick: () -> Unit,
) {
    // Disabled rows fade the label and value to 55% opacity (for example, a fully opaque color
    // becomes alpha 0.55). The chevron keeps its own tint.
    val alpha = if (disabled) 0.55f else 1f
    val valueC =
        when {
            // A highlighted row takes precedence over a secondary one, so a row with both flags
            // set draws its value in red.
            highlighted -> Color(0xFFDC2626)
            secondary -> GoPlayPublishEditSpecs.secondaryText
            else -> GoPlayPublishEditSpecs.bodyText
        }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .then(if (clickable && !disabled) Modifier.clickable(onClick = onClick) else Modifier)
                    .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            GoPlayPublishEditRowLabel(label, emphasized, alpha)
            // The weighted spacer pushes the value and chevron to the end edge, whatever the label
            // length.
            Spacer(Modifier.weight(1f))
            // Keeping the value to one ellipsized line stops long values from wrapping or pushing
            // the chevron off the row.
            Text(
                value,
                modifier = Modifier.padding(end = 8.dp),
                color = valueC.copy(alpha = alpha),
                fontSize = GoPlayPublishEditSpecs.rowValueSize,
                lineHeight = GoPlayPublishEditSpecs.rowValueLineHeight,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The chevron depends only on clickable, so a disabled but clickable row still shows
            // it even though taps are ignored.
            if (clickable) {
                Icon(
                    NcLucideIcons.chevronRight,
                    contentDescription = null,
                    tint = GoPlayPublishEditSpecs.mutedText,
                    modifier = Modifier.size(GoPlayPublishEditSpecs.chevronW, GoPlayPublishEditSpecs.chevronH),
                )
            }
        }
        // Without the divider, no spacing is added either, so the last row sits flush with what
        // follows.
        if (showDivider) {
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
            HorizontalDivider(
                thickness = 1.dp,
                color = GoPlayPublishEditSpecs.divider,
            )
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
        }
    }
}
