/*
 * Declares three private Compose previews that show message-home components in the IDE. Each
 * preview stacks its components in a padded Column, fills them with fixed sample data and passes
 * empty lambdas as callbacks. No state is shared and none is kept between previews, so each one
 * renders alone in any order.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.ui.mock.MessageHomeMockData
import com.belleria.feature.msg.ui.model.MessageHomeTab

/**
 * Setting showSystemUi to false renders only the component on a plain background, without a device
 * frame.
 */
@Preview(showBackground = true, showSystemUi = false)
@Composable
private fun PreviewMessageTopAndTabs() {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Passing showActions as true makes this preview show MessageTopBar's action branch, with
        // the conversation tab selected.
        MessageTopBar(
            activeTab = MessageHomeTab.CONVERSATION,
            onTabSelected = {},
            showActions = true,
            onCreateGroupClick = {},
            onSearchClick = {},
            onCreateCircleClick = {},
            onAddFriendClick = {},
            onScanClick = {},
            onAddAnchorRectChanged = {},
        )
    }
}

@Preview(showBackground = true, showSystemUi = false)
@Composable
private fun PreviewConversationCards() {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The three cards cover a group with 3 unread, a one-to-one chat with 0 unread, and a
        // muted group with 4 unread.
        ConversationCardItem(
            item = MessageConversationUiModel(
                conversationId = "1",
                title = "AI 原生应用探索群",
                subtitle = "线上工作坊别忘了参加",
                timeLabel = "10:45",
                unreadCount = 3,
                isGroup = true,
                sessionTypeLabel = "群聊",
                avatarIdentity = AvatarIdentity.Group(groupId = "g_1"),
            ),
            onClick = {},
        )
        // This card leaves out sessionTypeLabel and muteOverride, so it relies on the model's
        // default values for them.
        ConversationCardItem(
            item = MessageConversationUiModel(
                conversationId = "2",
                title = "张三",
                subtitle = "好的，明天见",
                timeLabel = "昨天",
                unreadCount = 0,
                isGroup = false,
                avatarIdentity = AvatarIdentity.Member(memberId = "123456"),
            ),
            onClick = {},
        )
        // Setting muteOverride with a nonzero unread count shows how a muted conversation renders
        // while it still has unread messages.
        ConversationCardItem(
            item = MessageConversationUiModel(
                conversationId = "3",
                title = "静音群",
                subtitle = "有新消息但不打扰",
                timeLabel = "09:12",
                unreadCount = 4,
                isGroup = true,
                muteOverride = true,
                sessionTypeLabel = "群聊",
                avatarIdentity = AvatarIdentity.Group(groupId = "g_muted"),
            ),
            onClick = {},
        )
    }
}

@Preview(showBackground = true, showSystemUi = false)
@Composable
private fun PreviewRelationshipAndDiscoverCards() {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // If relationshipSections is empty, first() throws NoSuchElementException and this preview
        // fails to render.
        MessageRelationshipSection(
            section = MessageHomeMockData.relationshipSections.first(),
            onItemClick = {},
            onEntryClick = {},
        )
        // Reads the first item of the first batch, so an empty outer or inner list makes first()
        // throw.
        DiscoverRecommendationCard(
            item = MessageHomeMockData.discoverBatches.first().first(),
            onClick = {},
        )
    }
}
