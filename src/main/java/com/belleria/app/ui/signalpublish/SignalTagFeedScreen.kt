/*
 * Builds the topic signal page: a header with a back button and the tag as title, a Hot/Latest tab
 * row, and a white panel with rounded top corners that hosts SignalFeedScreen. The sort mode is
 * read from the view model's sortMode flow to pick the selected tab, and tapping a tab writes it
 * back through setSortMode. The list's scroll state is created here and handed to
 * SignalFeedScreen, so a sort change can also send the list back to its first item.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.share.ImShareToConversation
import kotlinx.coroutines.launch

/** 话题信号列表页：顶部返回与标题、最热/最新切换，列表面板复用 SignalFeedScreen。 */
@Composable
internal fun SignalTagFeedScreen(
    tag: String,
    viewModel: SignalTagFeedViewModel,
    onBack: () -> Unit,
    onNavigateSignalDetail: (String, List<String>) -> Unit,
    onNavigateUserProfile: (String) -> Unit = {},
    onNavigateSignalTagFeed: (String) -> Unit = {},
    onShareToConversation: ImShareToConversation? = null,
    onOpenMutualFriendsPicker: () -> Unit = {},
    currentMemberId: String = "",
    currentNickname: String? = null,
    currentAvatarUrl: String? = null,
) {
    // Collected with lifecycle awareness, so collection pauses while the screen is below STARTED;
    // this value only drives which tab is shown as selected.
    val sortMode by viewModel.sortMode.collectAsStateWithLifecycle()
    // Derived from the current screen width and applied only to the tab row; the header row uses
    // its own fixed 16.dp horizontal padding.
    val screenHorizontalPadding = WatchingFeedCardLayoutSpecs.screenHorizontalPadding(
        layoutWidth = LocalConfiguration.current.screenWidthDp.dp,
    )
    // Adds the navigation bar inset to the fixed panel padding so the last card can scroll clear
    // of the system bar; with a 48.dp bar, for example, the list gets the constant plus 48.dp at
    // its bottom.
    val bottomListPadding = SignalListCardSpecs.TagFeedPanelContentBottomPadding +
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Hoisted here rather than left inside SignalFeedScreen so the tab handler below can reset the
    // scroll position of the same list.
    val panelListState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.visionHostPageBg),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 32.dp circular backdrop the same size as the back button, so the tinted button
                // sits on a round chip.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(NcColors.messageActionBg),
                    contentAlignment = Alignment.Center,
                ) {
                    NcBackButton(
                        onClick = onBack,
                        tint = NcColors.messageTitle,
                        size = 32.dp,
                        iconSize = 24.dp,
                    )
                }
                Spacer(Modifier.width(12.dp))
                // A blank tag, including whitespace only, falls back to the generic label; "food"
                // is shown as "#food".
                Text(
                    text = tag.takeIf { it.isNotBlank() }?.let { "#$it" } ?: "话题",
                    color = NcColors.messageTitle,
                    fontSize = SignalListCardSpecs.TopicPageTitleTextSize,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
            // Index 0 maps to Hot, and every other sort mode shows index 1 as selected.
            NcWatchPlayStyleTabs(
                tabs = listOf("最热", "最新"),
                selectedIndex = if (sortMode == TagFeedSort.Hot) 0 else 1,
                onSelected = remember(viewModel, scope, panelListState) {
                    { index: Int ->
                        val next = if (index == 0) TagFeedSort.Hot else TagFeedSort.Latest
                        // Reads the flow's current value instead of the collected sortMode,
                        // because the handler is remembered only on viewModel, scope and
                        // panelListState and would otherwise keep a stale mode. Tapping the
                        // already selected tab therefore neither resets the sort nor scrolls.
                        if (viewModel.sortMode.value != next) {
                            viewModel.setSortMode(next)
                            // scrollToItem suspends, so it runs in the composition's scope, which
                            // is cancelled when the screen leaves composition; jumping to item 0
                            // makes the newly sorted list start from its top.
                            scope.launch { panelListState.scrollToItem(0) }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = screenHorizontalPadding),
                // A compact row: no extra vertical padding around the 26.dp-high tabs.
                verticalPadding = 0.dp,
            )
            Spacer(Modifier.height(SignalListCardSpecs.TagFeedTabToPanelSpacing))
            // weight(1f) gives the panel all height left after the header, the tabs and the
            // spacer. The shaped background paints the white rounded top, and the clip that
            // follows also cuts the scrolled list content to those corners.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(
                            topStart = SignalListCardSpecs.TagFeedPanelTopRadius,
                            topEnd = SignalListCardSpecs.TagFeedPanelTopRadius,
                        ),
                    )
                    .clip(
                        RoundedCornerShape(
                            topStart = SignalListCardSpecs.TagFeedPanelTopRadius,
                            topEnd = SignalListCardSpecs.TagFeedPanelTopRadius,
                        ),
                    ),
            ) {
                // Null id lists from the feed become empty lists before navigation. A blank
                // currentMemberId, such as the default "", falls back to viewModel.memberId. The
                // page background is transparent so the panel's white shows through behind the
                // white cards.
                SignalFeedScreen(
                    onSignalClick = { sid, ids -> onNavigateSignalDetail(sid, ids.orEmpty()) },
                    onMemberClick = onNavigateUserProfile,
                    onTagClick = onNavigateSignalTagFeed,
                    currentMemberId = currentMemberId.ifBlank { viewModel.memberId },
                    viewModel = viewModel,
                    visualStyle = SignalFeedVisualStyle.Light,
                    imShareToConversation = onShareToConversation,
                    onOpenMutualFriendsPicker = onOpenMutualFriendsPicker,
                    currentNickname = currentNickname,
                    currentAvatarUrl = currentAvatarUrl,
                    contentTopPadding = SignalListCardSpecs.TagFeedPanelContentTopPadding,
                    contentBottomPadding = bottomListPadding,
                    signalCardBackgroundColor = Color.White,
                    pageBackgroundColor = Color.Transparent,
                    modifier = Modifier.fillMaxSize(),
                    listState = panelListState,
                )
            }
        }
    }
}
