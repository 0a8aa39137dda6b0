/*
 * Renders a signal as a waterfall-grid card by handing it to SignalCard with the feed action bar
 * hidden, compact mode on and the Waterfall layout. The list position is passed on as itemIndex.
 * Callers can only round the corners or outline the first card, and every other argument passes
 * through unchanged.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belleria.app.data.model.SignalItem

/** 瀑布流卡片；无 Feed 操作栏 */
@Composable
fun SignalWaterfallCard(
    signal: SignalItem,
    title: String = "",
    subtitle: String? = null,
    palette: SignalFeedPalette = SignalFeedPalette.Light,
    position: Int = 0,
    rounded: Boolean = false,
    tags: Map<String, List<String>> = emptyMap(),
    onClick: (() -> Unit)? = null,
    onAction: () -> Unit = {},
    onSecondaryAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    currentMemberId: String? = null,
    likeAction: String? = null,
    isFirstCard: Boolean = false,
) {
    // A null onClick becomes an empty lambda. The border shape uses the same 10.dp or 0.dp choice
    // as radius, so the gold outline follows the card's corners.
    SignalCard(
        signal = signal,
        currentMemberId = currentMemberId,
        likeAction = likeAction,
        title = title,
        subtitle = subtitle,
        showActions = false,
        onCardClick = onClick ?: {},
        onAction = onAction,
        onSecondaryAction = onSecondaryAction,
        palette = palette,
        compact = true,
        itemIndex = position,
        layout = SignalCardLayout.Waterfall,
        radius = if (rounded) 10.dp else 0.dp,
        tags = tags,
        // 首卡加金色描边。
        modifier = if (isFirstCard) modifier.border(1.dp, Color(0xFFE8B84A), RoundedCornerShape(if (rounded) 10.dp else 0.dp)) else modifier,
    )
}
