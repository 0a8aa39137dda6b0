/*
 * Adapts the chat room's Compose state to the OrbChatReplyDelegate contract. It reports whether
 * the peer has sent any non-blank text, labels the conversation's speech scene, and asks
 * AgentRepository for reply candidates for the current conversation. When a candidate is chosen,
 * it writes it into the input field. Reads come from the two State holders, and writes go only to
 * the input field and voice-mode MutableStates, followed by focus and keyboard requests.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.orb.OrbChatReplyDelegate
import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomUiState
import java.util.Locale

/**
 * 聊天室的回复候选代理：按当前会话生成候选，选中后写入输入框并切回键盘输入。
 */
class ChatRoomScreenOrbDelegate(
    private val latestOrbUiState: State<ChatRoomUiState>,
    private val uiState: State<ChatRoomUiState>,
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val inputFieldValue: MutableState<TextFieldValue>,
    private val isVoiceMode: MutableState<Boolean>,
) : OrbChatReplyDelegate {

    /**
     * This is recomputed from latestOrbUiState on every read, so it sees messages that arrive
     * later. It is false for an empty list, or when every message is the user's own, is not text,
     * or is whitespace only.
     */
    override val hasIncomingPeerMessage: Boolean
        get() = latestOrbUiState.value.messages.any { message ->
            !message.isMine &&
                message.messageType == ChatRoomMessageType.TEXT &&
                message.text.isNotBlank()
        }

    /**
     * This is evaluated once at construction, unlike the getter above. The scope is trimmed and
     * uppercased with Locale.ROOT, so " circle " maps to "circle_group"; a null or unknown scope
     * falls back to isGroup.
     */
    override val speechScene: String =
        when (uiState.value.managedGroupScope?.trim()?.uppercase(Locale.ROOT)) {
            "ACTIVITY" -> "activity_group"
            "CIRCLE" -> "circle_group"
            else -> if (uiState.value.isGroup) "group_chat" else "private_chat"
        }

    override suspend fun generateCandidates(requirement: String, candidateCount: Int): Result<List<String>> {
        return AgentRepository.generateChatReplyCandidates(
            baseUrl = AppEnvironment.agentBaseUrl,
            conversationId = uiState.value.conversationId,
            chatType = if (uiState.value.isGroup) "group" else "single",
            targetId = if (uiState.value.isGroup) {
                // Group chats target the group id, and single chats target the peer user id.
                uiState.value.groupId
            } else {
                uiState.value.peerUserId
            },
            requirement = requirement,
            candidateCount = candidateCount,
        )
    }

    override fun applyCandidate(text: String) {
        // Collapsing the selection at text.length puts the cursor after the last character; for
        // example, "hi" gives TextRange(2).
        inputFieldValue.value = TextFieldValue(
            text = text,
            selection = TextRange(text.length),
        )
        // This switches back to keyboard input before requesting focus and showing the keyboard.
        isVoiceMode.value = false
        focusRequester.requestFocus()
        // With a null controller, only focus is requested.
        keyboardController?.show()
    }
}
