/*
 * Draws the bottom 取消 pill of the overlay as a full-width tappable box. Its height, side margins,
 * bottom gap and font size come from design values passed with one shared scale through
 * WatchingFeedAgentMenuSpecs, so the pill resizes together with the rest of the menu. The caller
 * supplies the click action and may override the top gap, which by default uses the same 30 design
 * value as the side margins.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.app.ui.signalpublish.WatchingFeedAgentMenuSpecs
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * RoundedCornerShape clamps radii larger than half the height, so with the pill's height the short
 * ends come out as full semicircles.
 */
private val CancelPillShape = RoundedCornerShape(999.dp)

/** 浮层底「取消」按钮。 */
@Composable
fun WatchingFeedAgentMenuCancelPill(
    onClick: () -> Unit,
    scale: Float,
    modifier: Modifier = Modifier,
    topPadding: Dp = WatchingFeedAgentMenuSpecs.scaleDp(30f, scale),
) {
    val cancelH = WatchingFeedAgentMenuSpecs.scaleDp(90f, scale)
    val hMargin = WatchingFeedAgentMenuSpecs.scaleDp(30f, scale)
    val cancelFs = WatchingFeedAgentMenuSpecs.scaleSp(30f, scale)
    val lastLineBottom = WatchingFeedAgentMenuSpecs.scaleDp(16f, scale)
    // Padding comes before height, clip, background and clickable, so the margins stay outside
    // both the drawn pill and the touch area; the total height is topPadding + cancelH +
    // lastLineBottom.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = hMargin)
                .padding(top = topPadding, bottom = lastLineBottom)
                .height(cancelH)
                .clip(CancelPillShape)
                .background(SocialDesignTokens.PRIMARY50)
                .clickable(onClick = onClick)
                .semantics(mergeDescendants = false) {
                    contentDescription = "取消"
                },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "取消",
            color = SocialDesignTokens.SKY600,
            fontSize = cancelFs,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}
