package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.icon.NcLucideIcons

/** 封面的添加入口：圆角底色方块，居中显示加号图标。 */
@Composable
fun GoPlayPublishEditAddMediaTile(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clip comes before background and clickable, so both the fill and the press ripple follow the
    // rounded corners. The tile's size comes only from the caller's modifier.
    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.addTileRadius))
                .background(GoPlayPublishEditSpecs.addTileBg)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The plus icon stays 28dp whatever the tile size, and its description is what screen
        // readers announce.
        Icon(
            imageVector = NcLucideIcons.Plus,
            contentDescription = "添加封面",
            modifier = Modifier.size(28.dp),
            tint = GoPlayPublishEditSpecs.mutedText,
        )
    }
}
