/*
 * Renders one voice-call message with the same payload renderer as the text chat.
 * VoiceInterleavedContent wraps the VoiceCallMessage in an AiChatMessage and picks the light style
 * for user messages and the dark style otherwise. It passes its click and checkout callbacks to
 * MessagePayload, and the caller supplies the speaking flag and an alpha. voiceHasVisiblePayload
 * lets a caller skip messages that have blank text and no cards. The top-level colours, shape and
 * brush are module-internal styling values for voice-call views.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.VoiceCallMessage
import com.belleria.feature.aiChat.VoiceCallMessageRole

internal val VoiceCallTextMuted = Color(0xFF94A3B8)
internal val VoiceCallMessageBody = Color(0xFF334155)
internal val VoiceCallBubbleOutline = Color(0x140F172A)
/**
 * Every corner is rounded by 18 dp except the top end, which is 4 dp, so that corner is nearly
 * square.
 */
internal val VoiceCallUserBubbleShape = RoundedCornerShape(topStart = 18.dp, topEnd = 4.dp, bottomStart = 18.dp, bottomEnd = 18.dp)
/**
 * Top-to-bottom gradient between two fixed colours, used to fill the user bubble.
 */
internal val VoiceCallUserBubbleBrush = Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFF1F5F9)))

/** Whether a voice call message has text or cards to show. */
internal fun voiceHasVisiblePayload(message: VoiceCallMessage): Boolean =
    message.text.isNotBlank() || message.cards.isNotEmpty()

/**
 * The text and cards of one voice call message, laid out as in the chat. The message being spoken
 * is drawn as streaming; [titleAlpha] dims an interrupted one.
 */
@Composable
internal fun VoiceInterleavedContent(
    message: VoiceCallMessage,
    isSpeaking: Boolean,
    titleAlpha: Float,
    conversationId: String,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onGoodsDetailClick: (String, Int?) -> Unit,
    onOrderDetailClick: (String) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    isLatestAssistantMessage: Boolean,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState? = VoiceInterleavedContentTargetIgnored,
    checkoutCardStateRefresh: Any?,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long?) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
) {
    // Only the User role counts as the user here; every other role is drawn in the dark style
    // below.
    val isUser = message.role == VoiceCallMessageRole.User
    // The voice message is adapted into a chat message so MessagePayload can lay it out.
    // isStreaming follows isSpeaking, so only the message being spoken is drawn as streaming, and
    // sentAt is fixed at zero.
    val bubble = AiChatMessage(
        id = message.id,
        text = message.text,
        // The user's words sit in a light bubble, so they take the light style's text colour.
        isMe = false,
        sentAt = 0L,
        isStreaming = isSpeaking,
        cards = message.cards,
        presentation = message.presentation,
    )
    // The alpha sits on the column that wraps the whole payload, so text and cards fade together;
    // 1f leaves the message unchanged.
    Column(Modifier.alpha(titleAlpha)) {
    // Image taps and long-press copy go to empty lambdas and signal activity text is switched off,
    // so these do nothing in a voice call. The other callbacks, the checkout state provider and
    // the refresh key are passed unchanged.
    MessagePayload(
        bubble = bubble,
        sessionId = conversationId,
        showSignalActivityText = false,
        isLatestAssistantMessage = isLatestAssistantMessage,
        visualStyle = if (isUser) AiChatHomeVisualStyle.Lumi else AiChatHomeVisualStyle.Dark,
        onImageClick = {},
        onGoodsDetailClick = onGoodsDetailClick,
        onSignalActivityClick = onSignalActivityClick,
        onSignalDetailClick = onSignalDetailClick,
        onSignalPersonClick = onSignalPersonClick,
        onSignalCircleClick = onSignalCircleClick,
        onFlightDetailClick = onFlightDetailClick,
        onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
        checkoutCardStateProvider = checkoutCardStateProvider,
        onCheckoutAddressEdit = onCheckoutAddressEdit,
        onSelectCheckoutAddress = onSelectCheckoutAddress,
        checkoutCardStateRefresh = checkoutCardStateRefresh,
        onCheckoutRemarkEdit = onCheckoutRemarkEdit,
        onCheckoutCouponSelect = onCheckoutCouponSelect,
        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
        onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
        onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
        onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
        onOrderCardDetailClick = onOrderDetailClick,
        onMessageLongPressCopy = {},
    )
    }
}
