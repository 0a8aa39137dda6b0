/*
 * Renders one entry of a voice-call message list, choosing the layout from the message's role.
 * Non-user messages get a left-aligned column with an optional agent trace of tool calls, then the
 * interleaved content and an interrupted label when voiceHasVisiblePayload allows it. User
 * messages get either a voice-input transcript bubble or a shadowed, outlined bubble around the
 * same interleaved content. The callbacks and the checkout state provider are held as constructor
 * fields and handed unchanged to VoiceInterleavedContent, so this class adds only layout and
 * per-message flags on top of them.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.VoiceCallMessage
import com.belleria.feature.aiChat.VoiceCallMessageRole
import com.belleria.feature.aiChat.ui.agentTrace.AgentTraceColumn
import com.belleria.feature.aiChat.ui.agentTrace.AgentTracePalette

/**
 * 语音通话消息项 UI 组件
 */
class VoiceMessageItem(
    private val items: List<VoiceCallMessage>,
    private val screenWidth: Dp,
    private val currentStreamingMessageId: String,
    private val conversationId: String,
    private val onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    private val onGoodsDetailClick: (String, Int?) -> Unit,
    private val onOrderDetailClick: (String) -> Unit,
    private val onSignalActivityClick: (String) -> Unit,
    private val onSignalDetailClick: (String) -> Unit,
    private val onSignalPersonClick: (String) -> Unit,
    private val onSignalCircleClick: (String, String) -> Unit,
    private val latestAssistantMessageId: String,
    private val checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    private val checkoutCardStateRefresh: Any?,
    private val onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    private val onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    private val onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long?) -> Unit,
    private val onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    private val onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    private val onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    private val onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit
) {

    /**
     * Receives the LazyItemScope as its first parameter, so a lazy list's item content can hand its
     * scope and index straight on.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for the same items list this instance holds; an index past its
        // end throws IndexOutOfBoundsException rather than rendering nothing.
        val message = items[index]
        // The row spans the full width so that arrangement alone decides the side: End pushes user
        // messages to the right, and Start keeps every other role on the left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (message.role == VoiceCallMessageRole.User) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both limits are maxima via widthIn, so short content stays narrow. For example, a
            // screenWidth of 400.dp lets an assistant column reach 400.dp but caps a user bubble
            // at 340.dp.
            val maxAssistantWidth = screenWidth
            val maxUserWidth = screenWidth * 0.85f

            // Every role other than User takes this branch, so any further role value renders in
            // the assistant layout.
            if (message.role != VoiceCallMessageRole.User) {
                Column(
                    modifier = Modifier
                        .widthIn(max = maxAssistantWidth)
                        .padding(end = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The trace is drawn only when tool calls exist. It is told whether a reply
                    // payload will follow so it can present itself accordingly.
                    if (message.toolCalls.isNotEmpty()) {
                        AgentTraceColumn(
                            items = message.toolCalls,
                            palette = AgentTracePalette.Light,
                            assistantReplyVisible = voiceHasVisiblePayload(message)
                        )
                    }
                    // Same predicate as the trace flag above. When it is false, a message with
                    // tool calls shows only the trace, and one with neither leaves an empty column
                    // in the row.
                    if (voiceHasVisiblePayload(message)) {
                        Column(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // isSpeaking and isLatestAssistantMessage are plain id comparisons, so
                            // exactly the message whose id matches currentStreamingMessageId or
                            // latestAssistantMessageId gets true. titleAlpha drops from 0.92 to
                            // 0.72 for interrupted messages. checkoutCardStateRefresh is passed
                            // through untouched.
                            VoiceInterleavedContent(
                                message = message,
                                isSpeaking = message.id == currentStreamingMessageId,
                                titleAlpha = if (message.isInterrupted) 0.72f else 0.92f,
                                conversationId = conversationId,
                                onFlightDetailClick = onFlightDetailClick,
                                onGoodsDetailClick = onGoodsDetailClick,
                                onOrderDetailClick = onOrderDetailClick,
                                onSignalActivityClick = onSignalActivityClick,
                                onSignalDetailClick = onSignalDetailClick,
                                onSignalPersonClick = onSignalPersonClick,
                                onSignalCircleClick = onSignalCircleClick,
                                isLatestAssistantMessage = message.id == latestAssistantMessageId,
                                checkoutCardStateProvider = checkoutCardStateProvider,
                                checkoutCardStateRefresh = checkoutCardStateRefresh,
                                onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
                                onCheckoutAddressEdit = onCheckoutAddressEdit,
                                onSelectCheckoutAddress = onSelectCheckoutAddress,
                                onCheckoutRemarkEdit = onCheckoutRemarkEdit,
                                onCheckoutCouponSelect = onCheckoutCouponSelect,
                                onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
                                onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
                                onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
                                onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
                                onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange
                            )
                            // The interrupted label sits under the content in the muted voice-call
                            // colour. It gets 4.dp of extra horizontal padding, unlike the
                            // user-side label.
                            if (message.isInterrupted) {
                                Text(
                                    text = "已打断",
                                    color = VoiceCallTextMuted,
                                    fontSize = 12.sp,
                                    modifier = Modifier.padding(horizontal = 4.dp)
                                )
                            }
                        }
                    }
                }
            } else {
                // A non-null presentation switches a user message to the transcript bubble. That
                // bubble receives only the text and presentation, so tool calls, cards and the
                // interrupted label are not shown on this path.
                if (message.voiceInputPresentation != null) {
                    VoiceInputTranscriptBubble(
                        text = message.text,
                        presentation = message.voiceInputPresentation,
                        modifier = Modifier.widthIn(max = maxUserWidth)
                    )
                } else {
                // Modifier order matters here. Padding comes first, so the bubble is inset by 4.dp
                // from the start. The shadow is drawn with clip = false before clip, so it is not
                // cut away by the bubble shape. Border precedes background, so the 1.dp outline
                // draws over the gradient fill, and both use the same shape as the clip.
                Box(
                    modifier = Modifier
                        .widthIn(max = maxUserWidth)
                        .padding(start = 4.dp)
                        .shadow(
                            elevation = 8.dp,
                            shape = VoiceCallUserBubbleShape,
                            clip = false,
                            ambientColor = Color(0x140F172A),
                            spotColor = Color(0x140F172A)
                        )
                        .clip(VoiceCallUserBubbleShape)
                        .border(1.dp, VoiceCallBubbleOutline, VoiceCallUserBubbleShape)
                        .background(VoiceCallUserBubbleBrush, VoiceCallUserBubbleShape),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Uses the same 12.dp padding and 6.dp spacing as the assistant content
                    // column, so content looks the same in both layouts apart from the bubble
                    // around it.
                    Column(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This call takes the same argument set as the assistant branch, including
                        // isLatestAssistantMessage compared against this user message's id. A
                        // change to one call normally needs mirroring in the other.
                        VoiceInterleavedContent(
                            message = message,
                            isSpeaking = message.id == currentStreamingMessageId,
                            titleAlpha = if (message.isInterrupted) 0.72f else 0.92f,
                            conversationId = conversationId,
                            onFlightDetailClick = onFlightDetailClick,
                            onGoodsDetailClick = onGoodsDetailClick,
                            onOrderDetailClick = onOrderDetailClick,
                            onSignalActivityClick = onSignalActivityClick,
                            onSignalDetailClick = onSignalDetailClick,
                            onSignalPersonClick = onSignalPersonClick,
                            onSignalCircleClick = onSignalCircleClick,
                            isLatestAssistantMessage = message.id == latestAssistantMessageId,
                            checkoutCardStateProvider = checkoutCardStateProvider,
                            checkoutCardStateRefresh = checkoutCardStateRefresh,
                            onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
                            onCheckoutAddressEdit = onCheckoutAddressEdit,
                            onSelectCheckoutAddress = onSelectCheckoutAddress,
                            onCheckoutRemarkEdit = onCheckoutRemarkEdit,
                            onCheckoutCouponSelect = onCheckoutCouponSelect,
                            onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
                            onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
                            onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
                            onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
                            onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange
                        )
                        // On the user side, the label colour is VoiceCallMessageBody at 0.72
                        // alpha, the same value titleAlpha uses for interrupted content. It gets
                        // no extra padding, unlike the assistant label.
                        if (message.isInterrupted) {
                            Text(
                                text = "已打断",
                                color = VoiceCallMessageBody.copy(alpha = 0.72f),
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                }
            }
        }
    }
}
