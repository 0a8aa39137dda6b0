package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belleria.core.ui.icon.NcLucideIcons

/** 封面格：图片、可选的封面角标与可选的删除按钮。 */
@Composable
private fun GoPlayPublishEditCoverTile(
    item: GoPlayPublishMediaItem?,
    showBadge: Boolean,
    onClick: () -> Unit,
    onRemove: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The outer Box takes its size only from the modifier. The inner tile uses matchParentSize, so
    // the image never sets the tile's size.
    Box(modifier) {
        // The tile is clipped before background and clickable, so both the blue fill and the press
        // ripple keep the rounded corners.
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(GoPlayPublishEditSpecs.coverTileRadius))
                    .background(GoPlayPublishEditSpecs.coverBlue)
                    .clickable { onClick() },
        ) {
            // With a null item, only the blue background shows, but the tile can still be clicked.
            item?.let {
                AsyncImage(
                    model = displayModel(it),
                    contentDescription = "封面",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The badge lies inside the clipped box, so its strip follows the bottom corner
            // rounding over the image.
            if (showBadge) {
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.6f))
                            .padding(
                                horizontal = GoPlayPublishEditSpecs.coverBadgePaddingH,
                                vertical = GoPlayPublishEditSpecs.coverBadgePaddingV,
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "封面",
                        color = Color.White,
                        fontSize = GoPlayPublishEditSpecs.coverBadgeSize,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // The button is a sibling of the clipped tile, so its 5dp overhang is not cut off. It is
        // drawn last, so it takes touches on top of the tile.
        if (onRemove != null) {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 5.dp, y = (-5).dp)
                        .size(GoPlayPublishEditSpecs.mediaRemoveButtonSize)
                        .clip(CircleShape)
                        .background(GoPlayPublishEditSpecs.mediaRemoveButtonBg)
                        .clickable { onRemove() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = NcLucideIcons.close,
                    contentDescription = "删除封面",
                    tint = Color.White,
                    modifier = Modifier.size(GoPlayPublishEditSpecs.mediaRemoveIconSize),
                )
            }
        }
    }
}
