/*
 * Draws a fixed-size rounded pill in the primary colour that runs onClick. Its size and corner
 * radius come from WatchFeedCreatePostButtonSpecs, and the same string serves as both its
 * accessibility description and its visible label.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.app.ui.signalpublish.WatchFeedCreatePostButtonSpecs
import com.belleria.core.ui.theme.NcColors

/** Floating create/publish pill of the watch feed and circles pages; [contentDescription] is also its label. */
@Composable
internal fun WatchFeedCreatePostButton(
    onClick: () -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    // The semantics block sets the accessibility description to the bare text, while the visible
    // label adds a prefix. "发布" is read out as "发布" but shown as "+ 发布".
    Box(
        modifier = modifier
            .size(WatchFeedCreatePostButtonSpecs.Width, WatchFeedCreatePostButtonSpecs.Height)
            .clip(RoundedCornerShape(WatchFeedCreatePostButtonSpecs.CornerRadius))
            .background(NcColors.socialPrimary600)
            .clickable(onClick = onClick)
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "+ $contentDescription", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
