/*
 * Draws the message home top bar and picks one of two layouts from the number of tabs visible for
 * the current teen-mode setting. With more than one tab, a row holds an optional back button, a
 * tab strip that fills the free width, and the actions. Otherwise a fixed title is centred over
 * the whole bar, with the back button and the actions laid over it. The open state of the add menu
 * is held in MessageTopBar and passed down to MessageTopBarActions. The add button also reports
 * its root bounds upward through onAddAnchorRectChanged, so the caller can position things
 * relative to it.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ui.model.MessageHomeTab

@Composable
fun MessageTopBar(
    activeTab: MessageHomeTab,
    onTabSelected: (MessageHomeTab) -> Unit,
    showActions: Boolean,
    teenModeEnabled: Boolean = false,
    onSearchClick: () -> Unit,
    onCreateGroupClick: () -> Unit,
    onCreateCircleClick: () -> Unit,
    onAddFriendClick: () -> Unit,
    onScanClick: () -> Unit,
    onAddAnchorRectChanged: (Rect) -> Unit,
    onBackClick: (() -> Unit)? = null,
    backgroundColor: Color = NcColors.messageTopBarBg.copy(alpha = 0.92f),
    modifier: Modifier = Modifier,
) {
    // The menu flag is held here, not inside the actions, so both layout branches share one state.
    // It is kept with plain remember, so it resets to closed whenever this composable leaves and
    // re-enters composition.
    var menuVisible by remember { mutableStateOf(false) }
    val visibleTabs = MessageHomeTab.visibleTabs(teenModeEnabled)
    // Zero or one visible tab gives the title layout, because a tab strip with a single entry
    // would offer no choice.
    val showTabs = visibleTabs.size > 1
    // statusBarsPadding comes before background, so the colour is drawn only below the status-bar
    // inset. The 20 by 8 dp padding then insets the content inside the coloured area.
    val barModifier = modifier
        .fillMaxWidth()
        .statusBarsPadding()
        .background(backgroundColor)
        .padding(horizontal = 20.dp, vertical = 8.dp)

    if (showTabs) {
        Row(
            modifier = barModifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (onBackClick != null) {
                NcBackButton(
                    onClick = onBackClick,
                    modifier = Modifier.padding(end = 4.dp),
                    color = NcColors.messageTitle,
                    size = 40.dp,
                    iconSize = 24.dp,
                )
            }
            // If activeTab is not among the visible tabs, for example when teen mode hides it,
            // indexOf returns -1. coerceAtLeast then highlights the first tab. In the other
            // direction, getOrNull drops any out-of-range index instead of throwing.
            NcWatchPlayStyleTabs(
                tabs = visibleTabs.map { it.title },
                selectedIndex = visibleTabs.indexOf(activeTab).coerceAtLeast(0),
                onSelected = { selectedIndex ->
                    visibleTabs.getOrNull(selectedIndex)?.let(onTabSelected)
                },
                spacing = 15.dp,
                indicatorOffset = MessageHomeTabIndicatorExtraOffsetY,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp),
            )
            // With showActions false, the tab strip's weight lets it take the freed space. The
            // menu state stays as it was, because only the actions composable is removed.
            if (showActions) {
                MessageTopBarActions(
                    menuVisible = menuVisible,
                    onMenuVisibleChange = { menuVisible = it },
                    teenModeEnabled = teenModeEnabled,
                    onSearchClick = onSearchClick,
                    onCreateGroupClick = onCreateGroupClick,
                    onCreateCircleClick = onCreateCircleClick,
                    onAddFriendClick = onAddFriendClick,
                    onScanClick = onScanClick,
                    onAddAnchorRectChanged = onAddAnchorRectChanged,
                )
            }
        }
    } else {
        // A Box is used so the title can be centred on the full bar width, no matter whether a
        // back button or actions are present on either side.
        Box(
            modifier = barModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = "消息",
                color = NcColors.messageTitle,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.Center),
            )
            // This row is drawn on top of the title. The weighted Spacer pushes the actions to the
            // right edge even when there is no back button.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (onBackClick != null) {
                    NcBackButton(
                        onClick = onBackClick,
                        color = NcColors.messageTitle,
                        size = 40.dp,
                        iconSize = 24.dp,
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                if (showActions) {
                    MessageTopBarActions(
                        menuVisible = menuVisible,
                        onMenuVisibleChange = { menuVisible = it },
                        teenModeEnabled = teenModeEnabled,
                        onSearchClick = onSearchClick,
                        onCreateGroupClick = onCreateGroupClick,
                        onCreateCircleClick = onCreateCircleClick,
                        onAddFriendClick = onAddFriendClick,
                        onScanClick = onScanClick,
                        onAddAnchorRectChanged = onAddAnchorRectChanged,
                    )
                }
            }
        }
    }
}

/**
 * Shows the search button and the add button with its dropdown. The caller owns visibility: this
 * composable only reports requests through onMenuVisibleChange and never flips a flag itself.
 */
@Composable
private fun MessageTopBarActions(
    menuVisible: Boolean,
    onMenuVisibleChange: (Boolean) -> Unit,
    teenModeEnabled: Boolean,
    onSearchClick: () -> Unit,
    onCreateGroupClick: () -> Unit,
    onCreateCircleClick: () -> Unit,
    onAddFriendClick: () -> Unit,
    onScanClick: () -> Unit,
    onAddAnchorRectChanged: (Rect) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircleIconButton(
            onClick = onSearchClick,
            icon = MessageTopSearchIconAsset,
            contentDescription = "搜索",
        )
        Box {
            // onGloballyPositioned runs again whenever the button's layout position changes, so
            // the caller can receive the bounds many times and should keep only the latest
            // rectangle.
            CircleIconButton(
                onClick = { onMenuVisibleChange(true) },
                icon = MessageTopAddIconAsset,
                contentDescription = "主操作",
                modifier = Modifier.onGloballyPositioned { coords ->
                    onAddAnchorRectChanged(coords.boundsInRoot())
                },
            )
            // The menu is placed inside the same Box as the add button, which makes that button
            // its anchor. A tap outside or a back press comes in through onDismissRequest and
            // closes it.
            DropdownMenu(
                expanded = menuVisible,
                onDismissRequest = { onMenuVisibleChange(false) },
                modifier = Modifier.background(
                    color = Color.White,
                    shape = RoundedCornerShape(12.dp),
                ),
                shape = RoundedCornerShape(12.dp),
            ) {
                // Every item closes the menu before calling its callback, so the menu is already
                // hidden if that callback navigates away or opens another screen.
                DropdownMenuItem(
                    text = { Text("发起群聊") },
                    onClick = {
                        onMenuVisibleChange(false)
                        onCreateGroupClick()
                    },
                    leadingIcon = { Icon(Icons.Filled.Add, contentDescription = null) },
                )
                // While this constant is false, the circle item is never composed, so
                // onCreateCircleClick cannot be reached from this menu.
                if (ShowCreateCircleInAddMenu) {
                    DropdownMenuItem(
                        text = { Text("创建圈子") },
                        onClick = {
                            onMenuVisibleChange(false)
                            onCreateCircleClick()
                        },
                        leadingIcon = { Icon(Icons.Filled.AddCircle, contentDescription = null) },
                    )
                }
                DropdownMenuItem(
                    text = { Text("添加朋友") },
                    onClick = {
                        onMenuVisibleChange(false)
                        onAddFriendClick()
                    },
                    leadingIcon = { Icon(Icons.Filled.Person, contentDescription = null) },
                )
                DropdownMenuItem(
                    text = { Text("扫一扫") },
                    onClick = {
                        onMenuVisibleChange(false)
                        onScanClick()
                    },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                )
            }
        }
    }
}

/**
 * The clickable is applied to the outer 30 dp box, so the tap area is larger than the 20 dp image
 * it holds. The caller's modifier comes first, so the add button's position callback measures this
 * whole box.
 */
@Composable
private fun CircleIconButton(
    onClick: () -> Unit,
    icon: String,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(30.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // crossfade is off so these small fixed icons appear at once and do not fade in on each
        // load.
        NcImage(
            url = icon,
            contentDescription = contentDescription,
            contentScale = ContentScale.Fit,
            crossfade = false,
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * These paths are handed to NcImage as url values without any change here, so how they are
 * resolved is up to NcImage.
 */
private const val MessageTopAddIconAsset = "/static/msg/msg_ad.png"
private const val MessageTopSearchIconAsset = "/static/msg/msg_search.png"
/**
 * A compile-time switch that controls whether the circle entry appears in the add menu.
 */
private const val ShowCreateCircleInAddMenu = false
// 微调：负值整体上移，正值整体下移。
private val MessageHomeTabIndicatorExtraOffsetY = (-3).dp
