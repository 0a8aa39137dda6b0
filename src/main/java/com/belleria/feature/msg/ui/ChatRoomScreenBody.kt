/*
 * Renders the chat room's scaffold body from the scaffold's inner padding: a centered loading text
 * while the first load runs, otherwise a lazy list of messages. All inputs come in through the
 * constructor, and uiState is read inside invoke, so the body recomposes whenever that state
 * changes. The list stacks an optional overview item (private or group), then one item per message
 * keyed by message id, then an optional blocked-send notice. Private chats also resolve an AI
 * insight anchor from the messages and give it, with its message id, to every message item. Shared
 * mutable states for image preview, fullscreen video and the playing audio id are handed unchanged
 * to each message item.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.input.clearFocusOnTapOutside
import com.belleria.feature.msg.ChatRoomUiState

/**
 * Implements the composable content function type taking PaddingValues, so an instance can be
 * passed directly where scaffold content is expected; slate100 and slate900 are used only by the
 * group overview.
 */
internal class ChatRoomScreenBody(
    private val pageBackground: Color,
    private val isPrivateChat: Boolean,
    private val slate500: Color,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val listState: LazyListState,
    private val uiState: State<ChatRoomUiState>,
    private val privatePresenceLine: String?,
    private val bubbleVisualStyle: ChatBubbleVisualStyle,
    private val handleInSessionNavigation: () -> Unit,
    private val onDispatchCardLink: (String) -> Unit,
    private val previewImageUrl: MutableState<String?>,
    private val onOpenUserProfile: (String) -> Unit,
    private val audioPlayer: ChatAudioPlayer,
    private val onVoiceMessagePlaybackActiveChange: (Boolean, String?) -> Unit,
    private val context: Context,
    private val fullscreenVideoUrl: MutableState<String?>,
    private val onOpenInAppLink: (String) -> Unit,
    private val privateSendBlockedNotice: String?,
    private val slate900: Color,
    private val slate100: Color,
    private val playingAudioId: MutableState<String?>,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Padding is applied before the background, so the page color fills only the padded area and
     * not the region covered by the scaffold's bars.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(pageBackground),
            ) {
                // The loading text shows only while loading with no messages yet; when messages
                // already exist, a reload keeps the list visible instead of blanking it.
                if (uiState.value.isLoading && uiState.value.messages.isEmpty()) {
                    // Private and group chats use the slate500 tone; any other chat falls back to
                    // a fixed gray.
                    Text(
                        text = "正在加载消息...",
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                        color = if (isPrivateChat || uiState.value.isGroup) slate500 else Color(0xFF9CA3AF),
                        fontSize = 14.sp,
                    )
                } else {
                    // The list uses the caller's listState, so the owner can scroll or observe it,
                    // and gets the focus manager and keyboard controller through
                    // clearFocusOnTapOutside.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .clearFocusOnTapOutside(focusManager, keyboardController),
                        state = listState,
                        contentPadding = if (uiState.value.isGroup) {
                            // Group chats get tighter vertical padding (12 dp top, 8 dp bottom)
                            // than the 16 dp on every side used for other chats.
                            PaddingValues(
                                start = 16.dp,
                                top = 12.dp,
                                end = 16.dp,
                                bottom = 8.dp,
                            )
                        } else {
                            PaddingValues(horizontal = 16.dp, vertical = 16.dp)
                        },
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        content = {
                            val anchorContext = if (isPrivateChat) {
                                // The anchor is resolved only for private chats; elsewhere it and
                                // anchorMessageId stay null, so every message item receives null
                                // for both.
                                resolveChatAiInsightAnchorContext(uiState.value.messages)
                            } else {
                                null
                            }
                            val anchorMessageId = anchorContext?.messageId
                            if (isPrivateChat) {
                                // At most one overview item appears: the private check comes
                                // first, so a private chat never shows the group overview, and a
                                // chat that is neither gets none.
                                item(key = "private_overview") {
                                    PrivateOverviewContent(
                                        privatePresenceLine = privatePresenceLine,
                                        uiState = uiState,
                                    )
                                }
                            } else if (uiState.value.isGroup) {
                                // The group overview receives the slate colors and the same
                                // uiState, so it follows state changes just like the list.
                                item(key = "group_overview") {
                                    GroupOverviewContent(
                                        slate900 = slate900,
                                        slate500 = slate500,
                                        slate100 = slate100,
                                        uiState = uiState,
                                    )
                                }
                            }
                            items(
                                items = uiState.value.messages,
                                key = { message -> message.id },
                            ) { message ->
                                ChatRoomMessageItemContent(
                                    messages = uiState.value.messages,
                                    index = uiState.value.messages.indexOf(message),
                                    anchorMessageId = anchorMessageId,
                                    bubbleVisualStyle = bubbleVisualStyle,
                                    handleInSessionNavigation = handleInSessionNavigation,
                                    onDispatchCardLink = onDispatchCardLink,
                                    previewImageUrl = previewImageUrl,
                                    onOpenUserProfile = onOpenUserProfile,
                                    audioPlayer = audioPlayer,
                                    onVoiceMessagePlaybackActiveChange = onVoiceMessagePlaybackActiveChange,
                                    context = context,
                                    fullscreenVideoUrl = fullscreenVideoUrl,
                                    onOpenInAppLink = onOpenInAppLink,
                                    anchorContext = anchorContext,
                                    uiState = uiState,
                                    playingAudioId = playingAudioId,
                                )
                            }
                            if (privateSendBlockedNotice != null) {
                                // Added after every message item, so the notice sits at the bottom
                                // of the list; when the notice is null, nothing follows the last
                                // message.
                                item(key = "private_send_blocked_notice") {
                                    PrivateSendBlockedNoticeContent(
                                        notice = privateSendBlockedNotice,
                                    )
                                }
                            }
                        },
                    )
                }
            }
    }
}
