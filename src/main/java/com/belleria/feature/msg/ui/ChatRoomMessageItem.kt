/*
 * Renders one row of a chat message list: the message bubble and, beneath the anchor message only,
 * an AI insight card. The class captures the list, callbacks and shared mutable states once, and
 * invoke is called for each lazy-list item with that item's index. Each call reads user, bot and
 * title fields from the UI state, builds remembered click and playback handlers, and hands them to
 * MessageBubble. The playingAudioId, preview and video states are shared by every row built from
 * this instance, so a value set through one row is seen by all rows that read it.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.ChatRoomUiState

/**
 * Holds everything a row needs; items must contain an entry at every index passed to invoke.
 */
internal class ChatRoomMessageItem(
    private val items: List<ChatRoomMessageUiModel>,
    private val aiInsightAnchorMessageId: String?,
    private val bubbleVisualStyle: ChatBubbleVisualStyle,
    private val handleInSessionNavigation: () -> Unit,
    private val onDispatchCardLink: (String) -> Unit,
    private val previewImageUrl: MutableState<String?>,
    private val onOpenUserProfile: (String) -> Unit,
    private val audioPlayer: ChatAudioPlayer,
    private val onVoiceMessagePlaybackActiveChange: (String, Boolean) -> Unit,
    private val context: Context,
    private val fullscreenVideoUrl: MutableState<String?>,
    private val onOpenInAppLink: (String) -> Unit,
    private val aiInsightAnchor: ChatAiInsightAnchorContext?,
    private val uiState: State<ChatRoomUiState>,
    private val playingAudioId: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index is read directly from items, so an index outside the list throws.
        val message = items[index]
        // Only rows whose id equals the anchor id get the insight card and lose avatar reporting.
        val showAiInsightCard = message.id == aiInsightAnchorMessageId
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val styleForRow = bubbleVisualStyle
            // Reading uiState.value during composition subscribes this row, so it recomposes
            // whenever the state value changes.
            val currentUserIdForRow = uiState.value.currentUserId
            val botUserIdForRow = uiState.value.botUserId
            val botDisplayNameForRow = uiState.value.botDisplayName
            // The callbacks are used as remember keys, so the handler lambda is rebuilt only when
            // a callback instance changes and stays the same object across other recompositions.
            val openSessionCardLink = remember(handleInSessionNavigation, onDispatchCardLink) {
                sessionCardLinkHandler(
                    handleInSessionNavigation = handleInSessionNavigation,
                    onDispatchCardLink = onDispatchCardLink
                )
            }
            val openPreviewImage = remember(previewImageUrl) {
                previewImageHandler(previewImageUrl)
            }
            val openUserProfile = remember(handleInSessionNavigation, onOpenUserProfile) {
                userProfileHandler(
                    handleInSessionNavigation = handleInSessionNavigation,
                    onOpenUserProfile = onOpenUserProfile
                )
            }
            // playingAudioId is not a key because this instance always passes the same state
            // object.
            val onAudioPlaybackChange = remember(audioPlayer, onVoiceMessagePlaybackActiveChange) {
                voicePlaybackHandler(
                    audioPlayer = audioPlayer,
                    onVoiceMessagePlaybackActiveChange = onVoiceMessagePlaybackActiveChange,
                    playingAudioId = playingAudioId
                )
            }
            val openImagePreview = remember(context) {
                imageOpenHandler(context = context)
            }
            val openVideoPreview = remember(context, fullscreenVideoUrl) {
                videoOpenHandler(context = context, fullscreenVideoUrl = fullscreenVideoUrl)
            }
            val openFilePreview: () -> Unit = remember {
                noopAction
            }
            MessageBubble(
                message = message,
                bubbleRowVisualStyle = styleForRow,
                currentUserId = currentUserIdForRow,
                botUserId = botUserIdForRow,
                botDisplayName = botDisplayNameForRow,
                onCardClick = openSessionCardLink,
                onPreviewClick = openPreviewImage,
                onAvatarClick = openUserProfile,
                isPlayingVoice = playingAudioId.value == message.id,
                onPlaybackChange = onAudioPlaybackChange,
                onOpenImage = openImagePreview,
                onOpenVideo = openVideoPreview,
                onOpenFile = openFilePreview,
                allowAvatarReport = !showAiInsightCard,
                onOpenInAppLink = onOpenInAppLink
            )
            // The AI insight card is only shown below the anchor message.
            val resolvedInsightAnchor = aiInsightAnchor.takeIf { showAiInsightCard }
            // The card needs both conditions: the row must be the anchor and aiInsightAnchor must
            // be non-null, so a matching id with a null context shows nothing.
            if (resolvedInsightAnchor != null) {
                // The key is recomputed only when the message value changes, not on every
                // recomposition.
                val insightEffectKey = remember(message) { chatAiInsightEffect(message) }
                LaunchedEffect(message.id, aiInsightAnchorMessageId, insightEffectKey)
                // peerName uses the title unless it is blank, so "" or "  " falls back to the
                // fixed label. The 46dp start padding indents the card from the row's start edge.
                ChatAiInsightCard(
                    title = uiState.value.title,
                    isGroup = uiState.value.isGroup,
                    peerName = uiState.value.title.takeIf { currentTitle -> currentTitle.isNotBlank() }
                        ?: "对方",
                    anchorText = resolvedInsightAnchor.quotedMessage,
                    recentMessages = resolvedInsightAnchor.recentTurns,
                    sentAtLabel = resolvedInsightAnchor.sentAt.formatChatMessageTime(),
                    modifier = Modifier.padding(start = 46.dp, top = 4.dp)
                )
            }
        }
    }
}
