/*
 * Draws one picked circle for a lazy row as a white, lightly shadowed rounded card, looks the pick
 * up by index in items, and opens the picker when the card is tapped.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.app.data.model.SignalCirclePick
import com.belleria.core.ui.theme.NcColors

private class CirclesHorizontalRowCircleItem(
    private val items: List<SignalCirclePick>,
    private val onOpenPicker: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws.
        val pick = items[index]
        // Falls back to the group id when the group has no display name
        val name = pick.groupName.ifBlank { pick.managedGroupId }
        // Width is capped at 220dp so a long name cannot stretch the card across the row.
        Surface(
            modifier = Modifier
                .widthIn(max = 220.dp)
                .clickable(onClick = onOpenPicker),
            shape = RoundedCornerShape(10.dp),
            color = NcColors.white,
            shadowElevation = 1.dp,
            border = BorderStroke(0.5.dp, NcColors.signalPublishBorder),
        ) {
            // Passes the resolved name rather than the raw group name, so the id fallback shows
            // when needed.
            CirclesHorizontalRowSurfaceContent(pick = pick, name = name)
        }
    }
}
