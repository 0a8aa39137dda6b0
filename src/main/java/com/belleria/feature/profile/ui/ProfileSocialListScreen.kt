/*
 * Renders a two-tab follow/follower list screen from an externally supplied
 * ProfileSocialTabsUiState, sending every user action out through callbacks and keeping only the
 * pending-unfollow id as local state. ProfileSocialListScreen takes the selected tab's
 * SocialTabListState and picks a loading, error, empty or list view. The list asks for more pages
 * as scrolling nears its end. Each row shows an avatar, a name and a relation button. Unfollowing
 * takes two steps: a row's button stores the member id, the confirm dialog shows while that id is
 * non-null, and confirming passes the id to onUnfollowMember and then clears it.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.backend.message.ContactProfileListItem
import com.belleria.core.im.backend.message.ContactProfileStatistics
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.ProfileSocialTabsUiState
import com.belleria.feature.profile.SocialTabListState

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Position matters: countForTab pairs index 0 with followingCount and every other index with
 * followerCount, and selectedTabIndex indexes state.tabs by the same positions.
 */
private val tabLabels = listOf("关注", "粉丝")

@Composable
fun ProfileSocialListScreen(
    state: ProfileSocialTabsUiState,
    onTabSelected: (Int) -> Unit,
    onBack: () -> Unit,
    onUserClick: (Long) -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onFollowMember: (Long) -> Unit,
    onUnfollowMember: (Long) -> Unit,
) {
    // selectedTabIndex must be a valid index into state.tabs; an out-of-range value throws
    // IndexOutOfBoundsException during composition.
    val tab = state.tabs[state.selectedTabIndex]
    // Null means no confirmation is pending. Because this uses remember rather than
    // rememberSaveable, a pending confirmation is lost when the composition is recreated, such as
    // on a configuration change.
    val unfollowConfirmMemberId = remember { mutableStateOf<Long?>(null) }
    // The dialog is always composed and gets a null state while no id is pending. onConfirm reads
    // the id before clearing it; reversing the two steps would make the let skip onUnfollowMember.
    NcConfirmDialog(
        state = unfollowConfirmMemberId.value?.let {
            NcConfirmDialogState(
                title = "取消关注",
                message = "是否取消关注对方？",
                confirmText = "确定",
                cancelText = "取消",
            )
        },
        onConfirm = {
            unfollowConfirmMemberId.value?.let(onUnfollowMember)
            unfollowConfirmMemberId.value = null
        },
        onDismiss = { unfollowConfirmMemberId.value = null },
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.white)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcBackButton(onClick = onBack, tint = NcColors.textPrimary)
            Text(
                "关注与粉丝",
                modifier = Modifier.weight(1f),
                color = NcColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // A badge shows the tab's count, or an empty string while statistics is null; for example,
        // followingCount 12 puts "12" on the first tab.
        NcContentTabs(
            items = tabLabels.mapIndexed { i, label ->
                NcContentTabItem(label, state.statistics?.countForTab(i)?.toString() ?: "")
            },
            selectedIndex = state.selectedTabIndex,
            onTabSelected = onTabSelected,
            scrollable = false,
        )
        // The first matching branch wins. With loading true, an error set and no items, the
        // spinner shows. With items present, the list shows even while loading or after an error,
        // so a failed refresh keeps the old rows and hides the message.
        when {
            tab.loading && tab.items.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = NcColors.primary)
                }
            }
            tab.error != null && tab.items.isEmpty() -> {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(
                        tab.error,
                        color = NcColors.textSecondary,
                        fontSize = 15.sp,
                    )
                    Spacer(Modifier.height(16.dp))
                    // The callback receives no tab index, so the owner of the state decides which
                    // tab to reload.
                    TextButton(onClick = onRetry) {
                        Text(
                            "重试",
                            color = NcColors.primary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
            // Reached only when there are no items, nothing is loading and no error is set.
            !tab.loading && tab.items.isEmpty() -> {
                NcEmpty(modifier = Modifier.fillMaxSize(), title = "暂无数据")
            }
            else -> {
                // Row unfollow taps only set the pending id here, which opens the confirm dialog
                // above; follow taps go straight to onFollowMember.
                ProfileSocialTabLazyList(
                    pageIndex = state.selectedTabIndex,
                    state = tab,
                    onUserClick = onUserClick,
                    onLoadMore = onLoadMore,
                    onFollowMember = onFollowMember,
                    onRequestUnfollow = { memberId ->
                        unfollowConfirmMemberId.value = memberId
                    },
                )
            }
        }
    }
}

/** 按 Tab 索引重置列表状态，滚动到接近末尾时触发加载更多。 */
@Composable
private fun ProfileSocialTabLazyList(
    pageIndex: Int,
    state: SocialTabListState,
    onUserClick: (Long) -> Unit,
    onLoadMore: () -> Unit,
    onFollowMember: (Long) -> Unit,
    onRequestUnfollow: (Long) -> Unit,
) {
    // Without this key, one remembered LazyListState would be shared, so switching tabs would
    // carry one tab's scroll offset into the other.
    key(pageIndex) {
        val listState = rememberLazyListState()
        // The effect restarts whenever hasMore, loadingMore or loading changes, and the restarted
        // flow re-emits its current value. So if the user is still near the end when a page
        // finishes loading, onLoadMore fires again without further scrolling.
        LaunchedEffect(listState, state.hasMore, state.loadingMore, state.loading) {
            // distinctUntilChanged means that within one collection only a false-to-true change
            // calls onLoadMore, so staying near the end does not repeat the request on every
            // layout pass.
            snapshotFlow {
                val info = listState.layoutInfo
                val last = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                val total = info.totalItemsCount
                // With 20 items and last visible index 18, 18 >= 20 - 2 is true and a load is
                // requested. An empty layout has total 0, which gives false. The loading-more
                // footer counts toward total while it is shown.
                total > 0 && last >= total - 2
            }
                .distinctUntilChanged()
                .collect { if (it) onLoadMore() }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // LazyColumn keys must be unique, so two items with the same memberId make it throw.
            items(state.items, key = { it.memberId }) { item ->
                ProfileSocialListRow(
                    item = item,
                    onClick = { onUserClick(item.memberId) },
                    onFollow = { onFollowMember(item.memberId) },
                    onUnfollow = { onRequestUnfollow(item.memberId) },
                )
            }
            // The footer uses a String key, which never equals a Long member key, so it cannot
            // collide with a row.
            if (state.loadingMore) {
                item(key = "loading_more") {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            color = NcColors.primary,
                            strokeWidth = 2.dp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Only the avatar-and-name area is clickable. The relation button sits outside it, so tapping the
 * button does not also open the user.
 */
@Composable
internal fun ProfileSocialListRow(
    item: ContactProfileListItem,
    onClick: () -> Unit,
    onFollow: () -> Unit,
    onUnfollow: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onClick),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A blank name falls back to "用户" for both the avatar and the text. The avatar
            // identity comes from memberId, so it does not change with the display name.
            NcAvatar(
                name = item.name.ifBlank { "用户" },
                kind = NcAvatarKind.USER,
                identity = AvatarIdentity.Member(item.memberId.toString()),
                size = NcAvatarSize.LIST,
                shapeKind = NcAvatarShapeKind.CIRCLE,
                borderStyle = NcAvatarBorderStyle.NONE,
            )
            Spacer(Modifier.size(12.dp))
            Text(
                item.name.ifBlank { "用户" },
                modifier = Modifier.weight(1f),
                color = NcColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        ProfileSocialRelationButton(
            type = item.relationType,
            onFollow = onFollow,
            onUnfollow = onUnfollow,
        )
    }
}

/**
 * Any index other than 0, including a negative or out-of-range one, returns followerCount.
 */
private fun ContactProfileStatistics.countForTab(index: Int): Int = when (index) {
    0 -> followingCount
    else -> followerCount
}

@Composable
private fun ProfileSocialRelationButton(
    type: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
    onFollow: () -> Unit,
    onUnfollow: () -> Unit,
) {
    // Both followed states share this neutral border; the FOLLOWER button builds its own
    // primary-colored border instead.
    val borderStroke = BorderStroke(1.dp, NcColors.border3)
    // FOLLOWER gets a primary "关注" button that calls onFollow. FOLLOWING and MUTUAL get the same
    // grey "已关注" button that calls onUnfollow. Any other relation value renders a zero-width
    // spacer, so the row has no action.
    when (type) {
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FOLLOWER -> {
            OutlinedButton(
                onClick = onFollow,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .height(36.dp),
                border = BorderStroke(1.dp, NcColors.primary),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = NcColors.primary,
                ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
            ) { Text("关注", fontSize = 13.sp) }
        }
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FOLLOWING -> {
            OutlinedButton(
                onClick = onUnfollow,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .height(36.dp),
                border = borderStroke,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = NcColors.textSecondary,
                ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
            ) { Text("已关注", fontSize = 12.sp) }
        }
        // MUTUAL is rendered exactly like FOLLOWING, so the two cases look the same in the list.
        GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.MUTUAL -> {
            OutlinedButton(
                onClick = onUnfollow,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .height(36.dp),
                border = borderStroke,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = NcColors.textSecondary,
                ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
            ) { Text("已关注", fontSize = 12.sp) }
        }
        else -> Spacer(Modifier.width(0.dp))
    }
}
