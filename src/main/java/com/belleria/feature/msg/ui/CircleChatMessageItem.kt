/*
 * Draws one row of a lazy chat list. It takes the message at the given index and passes it to
 * MessageBubble in the fixed teal style. Bubble events are wired to the callbacks and shared state
 * held by the class. Audio playback state is kept by the caller, which passes it back in as
 * playingAudioId, so at most one row shows as playing. The callbacks are remembered so that
 * recomposition reuses the same lambdas until one of their keys changes.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.ChatRoomUiState

private class CircleChatMessageItem(
    private val items: List<ChatRoomMessageUiModel>,
    private val uiState: ChatRoomUiState,
    private val onMarkTransientNavigation: () -> Unit,
    private val onDispatchCardLink: (CardLink) -> Unit,
    private val onImagePreview: (ImagePreviewResult) -> Unit,
    private val onOpenUserProfile: (CircleDetailReplySenderProfile) -> Unit,
    private val playingAudioId: String?,
    private val audioPlayer: ChatAudioPlayer,
    private val onPlayingAudioIdChange: (String?) -> Unit,
    private val onVoiceMessagePlaybackActiveChange: (String, Boolean) -> Unit,
    private val context: Context,
    private val onOpenInAppLink: (String) -> Unit,
    private val fullscreenVideoUrl: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be inside the bounds of items, or the lookup throws.
        val message = items[index]
            MessageBubble(
                message = message,
                bubbleStyle = ChatBubbleVisualStyle.PrivateTealDaylight,
                currentUserId = uiState.currentUserId,
                botUserId = uiState.botUserId,
                botDisplayName = uiState.botDisplayName,
                onCardLinkClick = remember(onMarkTransientNavigation, onDispatchCardLink) {
                    { link: CardLink ->
                        onMarkTransientNavigation()
                        // The transient-navigation mark is always set before the link is
                        // dispatched, so whatever handles the link sees the mark already in place.
                        onDispatchCardLink(link)
                    }
                },
                onImagePreview = remember(onImagePreview) {
                    { result: ImagePreviewResult -> onImagePreview(result) }
                },
                onOpenUserProfile = onOpenUserProfile,
                isAudioPlaying = playingAudioId == message.id,
                onToggleAudio = remember(audioPlayer, onPlayingAudioIdChange, onVoiceMessagePlaybackActiveChange) {
                    { messageId: String, audioUrl: String ->
                        val playing = audioPlayer.toggle(messageId, audioUrl)
                        // The result of toggle decides both updates. True stores this message's id
                        // as the playing id; false clears it to null.
                        onPlayingAudioIdChange(if (playing) messageId else null)
                        // The playback-active callback receives the same flag for this message id,
                        // so it always matches the playing-id update just made.
                        onVoiceMessagePlaybackActiveChange(messageId, playing)
                    }
                },
                onOpenLink = remember(scope, context) {
                    { url: String ->
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                },
                onOpenVideoFullscreen = remember(context) {
                    { url: String -> fullscreenVideoUrl.value = url }
                },
                onRetryMessage = remember { {} },
                onOpenInAppLink = onOpenInAppLink,
            )
    }
}
