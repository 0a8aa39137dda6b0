/*
 * Draws a rounded pill with a plus icon and a teal label that calls onOpenPicker when tapped;
 * circles is read only to choose the label.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.belleria.app.data.model.SignalCirclePick

/**
 * As a LazyItemScope extension, it can only be called inside a lazy list item.
 */
@Composable
fun LazyItemScope.CirclesHorizontalRowAddButton(
    onOpenPicker: () -> Unit,
    circles: List<SignalCirclePick>,
) {
    // Clip comes before clickable so the press ripple stays inside the 16dp corners, and padding
    // comes after so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, PublishAccentTeal.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
            .clickable(onClick = onOpenPicker)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null content description makes accessibility services skip the icon.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = PublishAccentTeal,
        )
        // The first label shows while no circle is picked, and the second once at least one is.
        Text(
            text = if (circles.isEmpty()) "选择" else "添加",
            color = PublishAccentTeal,
            fontSize = SignalListCardSpecs.ListAuthorTextSize,
            lineHeight = SignalListCardSpecs.ListAuthorLineHeight,
        )
    }
}
