/*
 * Renders the chat room top bar as a composable function object: private chats get
 * PrivateChatScreenTopBar, and all others get SessionGroupChatTopBar. Both are fed from uiState,
 * which is read during composition. Click handlers call the injected callbacks. Each forward
 * navigation first calls handleInSessionNavigation, then the open callback with the target id, the
 * conversation id and a title.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.feature.msg.ChatRoomUiState
import com.belleria.feature.msg.ChatRoomViewModel
import com.belleria.feature.msg.formatGroupChatTopBarTitle

/**
 * 聊天室顶部栏组件
 */
class ChatRoomScreenTopBarContent(
    private val isPrivateChat: Boolean,
    private val headerAvatarIdentity: AvatarIdentity,
    private val headerProfileTargetUserId: String?,
    private val viewModel: ChatRoomViewModel,
    private val handleBackNavigation: () -> Unit,
    private val handleInSessionNavigation: () -> Unit,
    private val onOpenUserProfile: (String) -> Unit,
    private val onOpenPrivateChatSettings: (String, String, String) -> Unit,
    private val uiState: State<ChatRoomUiState>,
    private val onOpenGroupSettings: (String, String, String) -> Unit,
) : @Composable () -> Unit {
    /**
     * Because the class implements a composable () -> Unit, an instance can fill any composable
     * lambda slot. Reading uiState.value here ties recomposition to state changes.
     */
    @Composable
    override fun invoke() {
        if (isPrivateChat) {
            // The add-friend action shows only when peerIsOpenImFriend is exactly false, so null
            // hides it. The digital agent switch needs the feature to be loaded and enabled, plus
            // a non-null profile target.
            PrivateChatScreenTopBar(
                peerTitle = uiState.value.title,
                avatarIdentity = headerAvatarIdentity,
                profileTargetUserId = headerProfileTargetUserId,
                peerPresenceBadgeState = uiState.value.peerPresenceBadgeState,
                showAddImFriends = uiState.value.peerIsOpenImFriend == false,
                showDigitalAgentSwitch = uiState.value.peerDigitalDistillLoaded &&
                    uiState.value.peerDigitalDistillEnabled &&
                    headerProfileTargetUserId != null,
                digitalAgentChatEnabled = uiState.value.digitalAgentChatEnabled,
                onDigitalAgentChatToggle = { viewModel.setDigitalAgentChatEnabled(it) },
                onBackClick = { handleBackNavigation() },
                onProfileHeaderClick = {
                    headerProfileTargetUserId?.let { uid ->
                        handleInSessionNavigation()
                        // When headerProfileTargetUserId is null, the let block is skipped, so
                        // profile and settings clicks do nothing.
                        onOpenUserProfile(uid)
                    }
                },
                onSettingsClick = {
                    headerProfileTargetUserId?.let { uid ->
                        handleInSessionNavigation()
                        // A blank title is replaced by a fixed fallback label, so settings never
                        // receives an empty title.
                        onOpenPrivateChatSettings(
                            uid,
                            uiState.value.conversationId,
                            uiState.value.title.ifBlank { "聊天" },
                        )
                    }
                },
            )
        } else {
            // This snapshot only decides showSettings; the click handler re-reads groupId from
            // uiState when the click happens.
            val groupId = uiState.value.groupId
            // The displayed title combines the display name with groupMemberCount through
            // formatGroupChatTopBarTitle.
            val groupTopBarTitle = formatGroupChatTopBarTitle(
                displayName = uiState.value.title,
                memberCount = uiState.value.groupMemberCount,
            )
            SessionGroupChatTopBar(
                title = groupTopBarTitle,
                onBack = { handleBackNavigation() },
                onOpenGroupSettings = {
                    if (!uiState.value.groupId.isNullOrBlank()) {
                        // The null-or-blank guard above means a blank id never reaches the
                        // callback, so orEmpty below only satisfies the nullable type.
                        handleInSessionNavigation()
                        onOpenGroupSettings(
                            uiState.value.groupId.orEmpty(),
                            uiState.value.conversationId,
                            uiState.value.title.ifBlank { "群聊" },
                        )
                    }
                },
                showSettings = !groupId.isNullOrBlank(),
            )
        }
    }
}
