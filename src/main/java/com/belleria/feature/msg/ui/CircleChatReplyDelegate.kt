/*
 * Provides the reply-suggestion hooks for a circle group chat. It reports whether another member
 * has sent text, asks the agent backend for reply candidates for this group's conversation, and
 * puts a chosen candidate into the input box. Messages are read from latestOrbUiState, while the
 * conversation and group ids come from uiState.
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

private class CircleChatReplyDelegate(
    private val latestOrbUiState: State<ChatRoomUiState>,
    private val uiState: State<ChatRoomUiState>,
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val inputFieldValue: MutableState<TextFieldValue>,
) : OrbChatReplyDelegate {
    override val speechScene: String = "circle_group"

    /**
     * The check runs again on every read. It is true only if some message is not the user's own,
     * is of type TEXT, and has non-blank text; an empty message list gives false.
     */
    override val hasIncomingPeerMessage: Boolean
        get() = latestOrbUiState.value.messages.any { message ->
            !message.isMine &&
                message.messageType == ChatRoomMessageType.TEXT &&
                message.text.isNotBlank()
        }

    /**
     * The ids are read when the call is made, so a request always uses the current conversation
     * and group.
     */
    override suspend fun generateCandidates(requirement: String, candidateCount: Int): Result<List<String>> = AgentRepository.generateChatReplyCandidates(
        baseUrl = AppEnvironment.agentBaseUrl,
        conversationId = uiState.value.conversationId,
        chatType = "group",
        targetId = uiState.value.groupId,
        requirement = requirement,
        candidateCount = candidateCount,
    )

    override fun applyCandidate(text: String) {
        // The range collapses the selection to the end of the text, so "Hi" puts the cursor at 2.
        inputFieldValue.value = TextFieldValue(text, TextRange(text.length))
        focusRequester.requestFocus()
        // With no keyboard controller, focus is still requested but the keyboard is not shown.
        keyboardController?.show()
    }
}
