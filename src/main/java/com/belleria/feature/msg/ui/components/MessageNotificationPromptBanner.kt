/*
 * Draws the notification prompt banner as a cropped image with two invisible tap areas stacked
 * over it. One area calls onGoClick and the other, at the right edge, calls onDismiss. Neither
 * area shows a press effect. The whole banner carries one accessibility description, and the close
 * area adds its own.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import com.belleria.core.ui.components.NcImage

/** 通知横幅切图路径。 */
private const val BannerAsset = "/static/msg/pic_dkxx.png"

/**
 * 启用通知横幅：宽条；左侧约 86% 为「去开启」、右侧 14% 为关闭。
 */
@Composable
fun MessageNotificationPromptBanner(
    onGoClick: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Height comes from width divided by 4.928571, so a 360dp wide banner is about 73dp tall.
    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(4.928571f)
            .semantics { contentDescription = "开启通知不错过消息" },
    ) {
        // Crop keeps the image's proportions and fills the box, trimming edges if the asset's
        // ratio differs from the box's.
        NcImage(
            url = BannerAsset,
            modifier = Modifier.matchParentSize(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        val goInteraction = remember { MutableInteractionSource() }
        // Clicks here have no ripple because indication is null, and the remembered source
        // survives recomposition.
        Box(
            Modifier
                .matchParentSize()
                .fillMaxWidth(0.86f)
                .align(Alignment.CenterStart)
                .clickable(interactionSource = goInteraction, indication = null, onClick = onGoClick),
        )
        val closeInteraction = remember { MutableInteractionSource() }
        // Declared last, so it is drawn on top and gets taps in its area before the go area does;
        // at 360dp wide it is about 50dp across.
        Box(
            Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .fillMaxWidth(0.14f)
                .semantics { contentDescription = "关闭" }
                .clickable(interactionSource = closeInteraction, indication = null, onClick = onDismiss),
        )
    }
}
