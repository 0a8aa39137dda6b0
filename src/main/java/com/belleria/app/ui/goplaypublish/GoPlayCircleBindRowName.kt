/*
 * Renders a circle's display name as a single bold mint line, cut with an ellipsis when it is too
 * long.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.data.model.SignalCirclePick

@Composable
internal fun GoPlayCircleBindRowName(circle: SignalCirclePick) {
    // An empty or whitespace-only group name falls back to the managed group id; if that is blank
    // too, the row shows it as is.
    Text(
        circle.groupName.ifBlank { circle.managedGroupId },
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 7.dp),
        color = GoPlayMint,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
