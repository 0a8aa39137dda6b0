/*
 * Adapts a network signal DTO to the shared SignalCard in list layout. A UI item is built from the
 * signal and the profile name and avatar. Its numeric like type becomes an action string, and the
 * member id is trimmed. When onBlock is given, the like, comment, share and follow callbacks are
 * withheld. Dislike is always null and card click does nothing. All other parameters pass through
 * unchanged.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.signal.FeedInlineVideoAnchor

/**
 * 统一 SignalCard 的 [SignalCardLayout.List] 兼容实现。
 */
@Composable
fun SignalListCard(
    signal: SenseNetSignalDto,
    profileName: String?,
    profileAvatar: String?,
    currentMemberId: String,
    onOpenDetail: () -> Unit,
    onOpenComments: () -> Unit,
    onMemberClick: (String) -> Unit,
    onLike: () -> Unit,
    onShare: (() -> Unit)? = null,
    onFollow: (() -> Unit)? = null,
    onBlock: (() -> Unit)? = null,
    onTagClick: (String) -> Unit = {},
    palette: SignalFeedPalette = SignalFeedPalette.Light,
    horizontalGuttersEnabled: Boolean = true,
    itemIndex: Int = 0,
    cardBottomPadding: Dp? = null,
    mentionMap: Map<String, List<String>> = emptyMap(),
    afterActionsContent: @Composable ((Modifier) -> Unit)? = null,
    tailSlotVideoBackgroundSync: FeedInlineVideoAnchor? = null,
    onSyncFailureRetry: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
) {
    // The conversion is cached and rerun only when signal, profileName or profileAvatar change, so
    // changes to other parameters reuse the same item.
    val uiItem = remember(signal, profileName, profileAvatar) {
        signal.toSignalItemForProfileList(profileName, profileAvatar)
    }
    // A likeType of 1 gives "like" and 2 gives "dislike"; any other value, such as 0, gives null.
    val likeAction = when (uiItem.likeType) {
        1 -> "like"
        2 -> "dislike"
        else -> null
    }
    // A null id or one of only spaces becomes "", which disables member clicks below, while " m1 "
    // becomes "m1" before it reaches onMemberClick.
    val profileMemberId = signal.memberId?.trim().orEmpty()

    // 提供 onBlock 时不展示点赞、评论、分享和关注操作
    SignalCard(
        signal = uiItem,
        currentMemberId = currentMemberId,
        likeAction = likeAction,
        isDetail = false,
        onCardClick = {},
        onLike = if (onBlock != null) null else onLike,
        onDislike = null,
        onComment = if (onBlock != null) null else onOpenComments,
        onContentClick = onOpenDetail,
        onShare = if (onBlock != null) null else onShare,
        onFollow = if (onBlock != null) null else onFollow,
        onBlock = onBlock,
        onDelete = onDelete,
        onMemberClick = if (profileMemberId.isNotEmpty()) {
            { onMemberClick(profileMemberId) }
        } else {
            null
        },
        onTagClick = onTagClick,
        palette = palette,
        horizontalGuttersEnabled = horizontalGuttersEnabled,
        itemIndex = itemIndex,
        layout = SignalCardLayout.List,
        bottomPadding = cardBottomPadding,
        mentionMap = mentionMap,
        afterActionsContent = afterActionsContent,
        tailSlotVideoBackgroundSync = tailSlotVideoBackgroundSync,
        onSyncFailureRetry = onSyncFailureRetry,
    )
}
