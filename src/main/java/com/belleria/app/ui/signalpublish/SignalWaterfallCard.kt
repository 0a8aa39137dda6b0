package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
) {
    // Always hides the action bar and uses the compact waterfall layout. Corners are 10.dp only
    // when rounded is true, otherwise square (0.dp).
    SignalCard(
        item = signal,
        title = title,
        subtitle = subtitle,
        showActions = false,
        onClick = onClick,
        onAction = onAction,
        onSecondaryAction = onSecondaryAction,
        palette = palette,
        compact = true,
        position = position,
        layout = SignalCardLayout.Waterfall,
        radius = if (rounded) 10.dp else 0.dp,
        tags = tags,
        modifier = modifier,
    )
}
