package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.icon.NcLucideIcons

// Promo image grid: a card that lists the activity images as thumbnails with remove buttons,
// plus an add tile while the list is not full.
@Composable
fun GoPlayPublishEditPromoImagesGrid(
    detailItems: List<GoPlayPublishMediaItem>,
    maxCount: Int = 9,
    onAddImages: () -> Unit,
    onRemoveImage: (GoPlayPublishMediaItem) -> Unit,
) {
    // The add tile shows only while the count is below maxCount. With the default 9, it disappears
    // at nine images. A list longer than maxCount is still shown in full, with no add tile.
    val canAdd = detailItems.size < maxCount
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.listCardRadius))
                .background(GoPlayPublishEditSpecs.cardWhite)
                .padding(GoPlayPublishEditSpecs.listCardPadding),
    ) {
        Text(
            text = "活动宣传图片",
            color = GoPlayPublishEditSpecs.bodyText,
            fontSize = GoPlayPublishEditSpecs.rowLabelSize,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(12.dp))
        // At most three tiles per row, and the add tile counts as one, so eight images plus the
        // add tile fill three rows of three, and nine images with no tile do too.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            maxItemsInEachRow = 3,
        ) {
            detailItems.forEach { item ->
                Box {
                    GoPlayPublishEditPromoThumb(
                        item = item,
                        size = GoPlayPublishEditSpecs.promoThumbSize,
                    )
                    // Declared after the thumbnail so it draws on top, in the thumbnail's
                    // top-right corner. The clip comes before the background and the click
                    // handler, so both stay circular.
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(2.dp)
                                .size(GoPlayPublishEditSpecs.mediaRemoveButtonSize)
                                .clip(CircleShape)
                                .background(GoPlayPublishEditSpecs.mediaRemoveButtonBg)
                                .clickable { onRemoveImage(item) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = NcLucideIcons.Close,
                            contentDescription = "删除",
                            modifier = Modifier.size(GoPlayPublishEditSpecs.mediaRemoveIconSize),
                            tint = Color.White,
                        )
                    }
                }
            }
            // Placed after the loop, so the add tile always follows the last image.
            if (canAdd) {
                // Same size as a thumbnail, so the add tile lines up with the images in the flow.
                Box(
                    modifier =
                        Modifier
                            .size(GoPlayPublishEditSpecs.promoThumbSize)
                            .clip(RoundedCornerShape(GoPlayPublishEditSpecs.promoThumbRadius))
                            .background(GoPlayPublishEditSpecs.promoAddTileBg)
                            .clickable(onClick = onAddImages),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = NcLucideIcons.Image,
                        contentDescription = "添加图片",
                        modifier = Modifier.size(GoPlayPublishEditSpecs.promoAddIconSize),
                        tint = Color(0xFF94A3B8),
                    )
                }
            }
        }
    }
}
