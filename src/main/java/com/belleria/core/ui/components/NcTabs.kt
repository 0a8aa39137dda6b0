/*
 * Two tab bars whose selection is owned by the caller: each takes a `selectedIndex`, compares it
 * with every tab position, and reports taps through a callback without changing any selection
 * itself. `NcTabs` lays out plain text labels in a lazily composed row and marks the selected one
 * with a short bar underneath. `NcContentTabs` lays out title and optional count pairs, with
 * optional scrolling or centring and an optional divider below. It hands each tab to
 * `NcContentTabButton`, which paints a fading gradient behind the selected label.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.LocalIndication
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/**
 * Any `selectedIndex` outside `tabs.indices`, such as -1, leaves every tab drawn in
 * `inactiveColor` with no bar.
 */
@Composable
fun NcTabs(
    tabs: List<String>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    activeColor: Color = NcColors.primary,
    inactiveColor: Color = Color(0xFF666666),
    backgroundColor: Color = NcColors.white
) {
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(backgroundColor),
    ) {
        itemsIndexed(tabs) { index, tab ->
            val isSelected = index == selectedIndex
            Column(
                modifier = Modifier
                    .clickable { onTabSelected(index) }
                    .padding(horizontal = 16.dp)
                    .height(44.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // `weight(1f)` gives the label all of the 44dp column except the 2dp bar slot
                // below it, so the text is centred in the remaining 42dp.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = tab,
                        color = if (isSelected) activeColor else inactiveColor,
                        style = NcTypography.body,
                    )
                }
                // The selected tab gets a 15dp by 2dp rounded bar in the active colour, centred by
                // the column's horizontal alignment.
                if (isSelected) {
                    Box(
                        modifier = Modifier
                            .width(15.dp)
                            .height(2.dp)
                            .background(activeColor, RoundedCornerShape(2.dp)),
                    )
                } else {
                    // This empty 2dp box reserves the same slot as the bar, so labels stay at one
                    // height whether or not they are selected.
                    Box(modifier = Modifier.height(2.dp))
                }
            }
        }
    }
}

/**
 * The alias parameters take their defaults from the earlier ones, but only `items`, `onSelected`
 * and `scrollable` are read below, so they win when both names are passed. For example, `centered
 * = true` alone makes `scrollable` false, which gives no scrolling and centred content.
 */
@Composable
fun NcContentTabs(
    tabs: List<NcContentTabItem> = emptyList(),
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit = {},
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    activeColor: Color = NcColors.messageTitle,
    metaColor: Color = NcColors.messageMeta,
    indicatorColor: Color = NcColors.primary,
    dividerColor: Color = NcColors.messageBorder,
    horizontalPadding: Dp = 16.dp,
    verticalPadding: Dp = 8.dp,
    showRipple: Boolean = false,
    centered: Boolean = false,
    tabSpacing: Dp = 20.dp,
    tabHeight: Dp = 48.dp,
    titleSize: TextUnit = 15.sp,
    countSize: TextUnit = 12.sp,
    contentGap: Dp = 4.dp,
    indicatorHeight: Dp = 8.dp,
    // Other names the screens use: items for tabs, onSelected for onTabSelected, and scrollable,
    // which is the opposite of centered.
    items: List<NcContentTabItem> = tabs,
    onSelected: (Int) -> Unit = onTabSelected,
    scrollable: Boolean = !centered,
) {
    // The scroll state is remembered even while scrolling is off, so the position survives
    // recomposition and a switch back to scrollable.
    val scrollState = rememberScrollState()
    Column(modifier = modifier.fillMaxWidth()) {
        // `horizontalScroll` comes before `padding`, so the padding is part of the scrolled
        // content and moves with the tabs. Centring only applies when not scrolling, because a
        // scrolling box measures its content without a width limit.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (scrollable) Modifier.horizontalScroll(scrollState) else Modifier)
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
            contentAlignment = if (!scrollable) Alignment.TopCenter else Alignment.TopStart,
        ) {
            Box {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(tabSpacing),
                ) {
                    // A plain `Row` composes every tab at once, unlike the lazy row in `NcTabs`.
                    items.forEachIndexed { index, tab ->
                        NcContentTabButton(
                            item = tab,
                            selected = index == selectedIndex,
                            activeColor = activeColor,
                            metaColor = metaColor,
                            showRipple = showRipple,
                            indicatorColor = indicatorColor,
                            indicatorHeight = indicatorHeight,
                            tabHeight = tabHeight,
                            titleSize = titleSize,
                            countSize = countSize,
                            contentGap = contentGap,
                            onClick = { onSelected(index) },
                        )
                    }
                }
            }
        }
        // The divider is inset by the same `horizontalPadding` as the tabs, so it lines up with
        // their outer edges.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = horizontalPadding),
                thickness = 1.dp,
                color = dividerColor,
            )
        }
    }
}

@Composable
private fun NcContentTabButton(
    item: NcContentTabItem,
    selected: Boolean,
    activeColor: Color,
    metaColor: Color,
    showRipple: Boolean,
    indicatorColor: Color,
    indicatorHeight: Dp,
    tabHeight: Dp = 48.dp,
    titleSize: TextUnit = 15.sp,
    countSize: TextUnit = 12.sp,
    contentGap: Dp = 4.dp,
    onClick: () -> Unit,
) {
    // With `showRipple` false the indication is null, so a tap calls `onClick` with no visual
    // press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = if (showRipple) LocalIndication.current else null
    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = onClick,
            )
            .height(tabHeight),
        contentAlignment = Alignment.Center,
    ) {
        // These sizes are converted from dp to pixels during composition and captured by the draw
        // lambda below. Example: 8dp at density 2 gives 16px.
        val indicatorHeightPx = with(LocalDensity.current) { indicatorHeight.toPx() }
        val cornerRadiusPx = with(LocalDensity.current) { 3.dp.toPx() }
        // This inner box wraps only the label row, so the gradient spans the text's width rather
        // than the whole tab.
        Box(
            modifier = Modifier
                .then(
                    if (selected) {
                        // Gradient bar along the bottom edge that fades out to the right
                        Modifier.drawBehind {
                            // The bar fills the bottom `indicatorHeightPx` of the label box and
                            // fades from `indicatorColor` at the left to fully transparent at the
                            // right. If the label box is 20px tall and the bar is 16px, the bar
                            // starts at y = 4px and covers most of the text. Because it is drawn
                            // behind, the text stays on top.
                            drawRoundRect(
                                brush = Brush.horizontalGradient(
                                    listOf(
                                        indicatorColor,
                                        indicatorColor.copy(alpha = 0f),
                                    ),
                                ),
                                topLeft = Offset(0f, size.height - indicatorHeightPx),
                                size = Size(size.width, indicatorHeightPx),
                                cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
                            )
                        }
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(contentGap),
            ) {
                // Setting `lineHeight` to the font size and turning off font padding makes the
                // text box close to the glyph height, which keeps the bottom-anchored gradient
                // tight against the letters. Long titles are cut to one line with an ellipsis.
                Text(
                    text = item.title,
                    color = if (selected) activeColor else metaColor,
                    fontSize = titleSize,
                    fontWeight = FontWeight.Bold,
                    lineHeight = titleSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                )
                // The count is shown only when it is non-null. It uses `metaColor` when selected
                // and 60% of that colour's alpha otherwise.
                item.count?.let { count ->
                    Text(
                        text = count,
                        color = if (selected) metaColor else metaColor.copy(alpha = 0.6f),
                        fontSize = countSize,
                        fontWeight = FontWeight.Medium,
                        lineHeight = countSize,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                    )
                }
            }
        }
    }
}
