/*
 * Draws the chat's messages from the outside in. BubbleItem picks side, colours and extras for one
 * message and invokes the payload composable returned by BubbleItemMessagePayloadContent.
 * MessagePayload shows a message's pictures, settles its segment list and invokes what
 * interleavedBubbleCardColumnContent returns. InterleavedBubbleCardColumn walks the segments in
 * order, drawing text or, through AiChatEmbeddedCard, the card at each segment's index. That card
 * sends checkout cards to CheckoutPreviewCard and draws the rest as a row whose tap action depends
 * on card type and data fields, using aiChatFlightDetailTarget for flights. Callbacks travel down
 * unchanged.
 */
package com.belleria.feature.aiChat.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.feature.aiChat.AiChatCardMessage
import com.belleria.feature.aiChat.AiChatCardType
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatContentSegment
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatMessageType
import com.belleria.feature.aiChat.buildMessagePresentationWithProductCards
import com.belleria.feature.aiChat.resolveCheckoutPreviewTarget
import com.belleria.feature.aiChat.stripCardMarkers
import com.belleria.feature.aiChat.ui.agentTrace.AgentTraceColumn
import com.belleria.feature.aiChat.ui.agentTrace.AgentTracePalette

/**
 * One message of the conversation: the user's bubble on the right; the assistant's tool trace,
 * payload and recommendation strip on the left, with a retry link on a failed reply. A finished
 * assistant reply is reported once as visible when presentation tracking is on.
 */
@Composable
internal fun BubbleItem(
    message: AiChatMessage,
    visualStyle: AiChatHomeVisualStyle,
    conversationId: String,
    isLatestAssistantMessage: Boolean,
    onImageClick: (String) -> Unit,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    checkoutCardStateRefresh: Any?,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    onOrderCardDetailClick: (String) -> Unit,
    onTurn3RecommendClick: (String) -> Unit,
    trackMessagePresentation: Boolean,
    trackAssistantTurnStatus: Boolean,
    onMessageVisible: (String) -> Unit,
    enableGoalCardMotion: Boolean,
    onCopyMessage: (String) -> Unit,
    onRetryMessage: (AiChatMessage) -> Unit,
) {
    val isLumi = visualStyle == AiChatHomeVisualStyle.Lumi
    // Only finished assistant messages are reported. The effect sits behind this check, so it
    // starts when streaming ends. Keyed on message.id, it runs once per message while the item
    // stays composed; if the item leaves composition and returns, it runs again, so
    // onMessageVisible may see repeats.
    if (trackMessagePresentation && !message.isMe && !message.isStreaming) {
        LaunchedEffect(message.id) { onMessageVisible(message.id) }
    }
    // The payload is parsed again only when text or exRaw changes. User messages skip parsing, so
    // they never get a recommend strip.
    val turn3 = remember(message.text, message.exRaw) {
        if (message.isMe) null else parseTurn3ExploreRecommendPayload(message.text, message.exRaw)
    }
    // When the parse yields text that differs from message.text, the bubble renders a copy
    // carrying the parsed text. Otherwise the original object is used and no copy is made.
    val normalizedBubble = if (turn3 != null && turn3.text != message.text) message.copy(text = turn3.text) else message
    // payload is a composable lambda placed into whichever layout below matches the sender. A null
    // checkoutCardStateRefresh becomes Unit. The long-press copy takes rawText from the original
    // message, not the normalized copy.
    val payload = BubbleItemMessagePayloadContent(
        normalizedBubble = normalizedBubble,
        conversationId = conversationId,
        isLatestAssistantMessage = isLatestAssistantMessage,
        visualStyle = visualStyle,
        onImageClick = onImageClick,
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
        checkoutCardStateRefresh = checkoutCardStateRefresh ?: Unit,
        onCheckoutRemarkEdit = onCheckoutRemarkEdit,
        onCheckoutCouponSelect = onCheckoutCouponSelect,
        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
        onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
        onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
        onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
        onOrderCardDetailClick = onOrderCardDetailClick,
        onLongPressCopy = { onCopyMessage(message.rawText) },
    )
    // User messages sit against the end edge and assistant messages against the start edge, inside
    // 12dp of side padding.
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        contentAlignment = if (message.isMe) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        if (message.isMe) {
            // User bubbles are capped at 300dp wide and tinted by visual style, with no tool
            // trace, spinner, strip or retry link.
            Column(
                Modifier.widthIn(max = 300.dp)
                    .background(if (isLumi) Color(0xFF2BB8AA) else Color(0xFF2E3442), RoundedCornerShape(16.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                payload()
            }
        } else {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The tool trace comes first when there are tool calls. assistantReplyVisible
                // tells it whether any text or card has arrived yet.
                if (message.toolCalls.isNotEmpty()) {
                    AgentTraceColumn(
                        items = message.toolCalls,
                        palette = if (isLumi) AgentTracePalette.Light else AgentTracePalette.Dark,
                        assistantReplyVisible = message.text.isNotBlank() || message.cards.isNotEmpty(),
                    )
                }
                // The spinner replaces the payload only while a tracked turn streams with blank
                // text and no cards; once either arrives, the payload takes over. With
                // trackAssistantTurnStatus off, the payload is drawn even when empty.
                if (trackAssistantTurnStatus && message.isStreaming && message.text.isBlank() && message.cards.isEmpty()) {
                    AiChatSpinner(isActive = true)
                } else {
                    payload()
                }
                // The strip needs both a parsed payload and its shouldShowRecommendStrip flag. A
                // tap hands over the payload's target.
                if (turn3 != null && turn3.shouldShowRecommendStrip) {
                    Row(
                        Modifier.clip(RoundedCornerShape(16.dp))
                            .background(if (isLumi) Color(0xFFF1F5F9) else Color(0xFF1F2430))
                            .clickable { onTurn3RecommendClick(turn3.target) }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // At most three avatars are drawn: a list of five draws the first three,
                        // and an empty list draws none, leaving only the spacer and label.
                        turn3.avatarUrls.take(3).forEach { url ->
                            AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(20.dp).clip(CircleShape))
                        }
                        Spacer(Modifier.width(6.dp))
                        Text("去看看", color = if (isLumi) Color(0xFF334155) else Color.White, fontSize = 12.sp)
                    }
                }
                // Status is matched against the exact string "failed". The link sits only in the
                // assistant branch, so a user message with that status shows none here. A tap
                // passes the whole original message back.
                if (message.status == "failed") {
                    Text(
                        "发送失败，点击重试",
                        color = Color(0xFFEF4444),
                        fontSize = 12.sp,
                        modifier = Modifier.clickable { onRetryMessage(message) },
                    )
                }
            }
        }
    }
}

/**
 * The content of one bubble: its pictures, then its text and cards, interleaved where the reply
 * places cards between paragraphs. A long press on the text copies the message.
 */
@Composable
internal fun MessagePayload(
    bubble: AiChatMessage,
    sessionId: String,
    showSignalActivityText: Boolean,
    isLatestAssistantMessage: Boolean,
    visualStyle: AiChatHomeVisualStyle,
    onImageClick: (String) -> Unit,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    checkoutCardStateRefresh: Any?,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    onOrderCardDetailClick: (String) -> Unit,
    onMessageLongPressCopy: () -> Unit,
) {
    // The single imageUri, if set, goes first, then imageUris, with duplicates dropped. For
    // example, imageUri a with imageUris [a, b] gives [a, b].
    val images = (listOfNotNull(bubble.imageUri) + bubble.imageUris).distinct()
    // An Image-type message with no uris still emits an empty row.
    if (bubble.type == AiChatMessageType.Image || images.isNotEmpty()) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            images.forEach { uri ->
                AsyncImage(
                    model = uri,
                    contentDescription = "图片",
                    modifier = Modifier.widthIn(max = 160.dp).clip(RoundedCornerShape(8.dp)).clickable { onImageClick(uri) },
                )
            }
        }
    }
    // The message's own presentation wins. Otherwise a presentation is built from text and cards
    // and remembered until either changes. If that is also null, the whole text becomes a single
    // text segment.
    val segments = bubble.presentation ?: remember(bubble.text, bubble.cards) {
        buildMessagePresentationWithProductCards(bubble.text, bubble.cards.isNotEmpty(), bubble.cards.size, bubble.cards).presentation
    } ?: listOf(AiChatContentSegment.Text(bubble.text))
    // safeRevealed equals segments.size, so every segment is revealed. The builder returns a
    // composable, which the trailing () invokes at once.
    interleavedBubbleCardColumnContent(
        modifier = Modifier,
        safeRevealed = segments.size,
        segments = segments,
        message = bubble,
        conversationId = sessionId,
        isStreaming = bubble.isStreaming,
        homeVisualStyle = visualStyle,
        syncCheckoutBindForLatestAssistant = isLatestAssistantMessage,
        checkoutCardStateRefresh = checkoutCardStateRefresh ?: Unit,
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
        onCheckoutRemarkEdit = onCheckoutRemarkEdit,
        onCheckoutCouponSelect = onCheckoutCouponSelect,
        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
        onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
        onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
        onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
        onOrderCardDetailClick = onOrderCardDetailClick,
        onLongPressCopy = onMessageLongPressCopy,
    )()
}

/**
 * The first [safeRevealed] segments of a reply, in order: paragraphs as text, card segments as the
 * card they point at. Card segments whose index has no card are skipped.
 */
@Composable
internal fun InterleavedBubbleCardColumn(
    modifier: Modifier,
    safeRevealed: Int,
    segments: List<AiChatContentSegment>,
    message: AiChatMessage,
    conversationId: String,
    isStreaming: Boolean,
    homeVisualStyle: AiChatHomeVisualStyle,
    syncCheckoutBindForLatestAssistant: Boolean,
    checkoutCardStateRefresh: Any,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    onOrderCardDetailClick: (String) -> Unit,
    onLongPressCopy: () -> Unit,
) {
    val isLumi = homeVisualStyle == AiChatHomeVisualStyle.Lumi
    // Text on the user's bubble is white in both styles. Assistant text is slate for Lumi and
    // light grey for the dark style.
    val textColor = when {
        message.isMe -> Color.White
        isLumi -> Color(0xFF334155)
        else -> Color(0xFFE5E7EB)
    }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // safeRevealed is clamped to 0..segments.size. For example, 7 with 4 segments reveals 4,
        // and -1 reveals none.
        segments.take(safeRevealed.coerceIn(0, segments.size)).forEach { segment ->
            when (segment) {
                is AiChatContentSegment.Text -> {
                    // Card markers are stripped and whitespace trimmed. A segment that becomes
                    // empty draws nothing, so it leaves no extra gap in the column.
                    val text = stripCardMarkers(segment.text).trim()
                    if (text.isNotEmpty()) {
                        // The cursor glyph is added only while streaming, and only to the segment
                        // that is the very object at the end of the list. If the list ends with a
                        // card, or the last segment is not revealed, no text gets the cursor.
                        Text(
                            text + if (isStreaming && segment === segments.lastOrNull()) " ▍" else "",
                            color = textColor,
                            fontSize = 15.sp,
                            lineHeight = 22.sp,
                            modifier = Modifier.aiChatMessageCopyGesture(onLongPressCopy),
                        )
                    }
                }
                is AiChatContentSegment.Card -> message.cards.getOrNull(segment.cardIndex)?.let { card ->
                    AiChatEmbeddedCard(
                        card = card,
                        message = message,
                        conversationId = conversationId,
                        palette = aiChatEmbeddedCardPalette(homeVisualStyle),
                        // The view model binds one checkout at a time: only a reply's sole checkout card binds itself; of
                        // several, each binds when tapped.
                        syncCheckoutBind = syncCheckoutBindForLatestAssistant &&
                            message.cards.count { it.isCard == AiChatCardType.CheckoutPreview } == 1,
                        checkoutCardStateRefresh = checkoutCardStateRefresh,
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
                        onCheckoutRemarkEdit = onCheckoutRemarkEdit,
                        onCheckoutCouponSelect = onCheckoutCouponSelect,
                        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
                        onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
                        onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
                        onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
                        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
                        onOrderCardDetailClick = onOrderCardDetailClick,
                    )
                }
            }
        }
    }
}

/**
 * One card of a reply. A checkout card is the checkout confirmation; the others show their title,
 * detail and picture and open what they point at: the goods, the activity, signal, person or circle,
 * the flight, the order, or the card's own action link.
 */
@Composable
internal fun AiChatEmbeddedCard(
    card: AiChatCardMessage,
    message: AiChatMessage,
    conversationId: String,
    palette: AiChatEmbeddedCardPalette,
    syncCheckoutBind: Boolean,
    checkoutCardStateRefresh: Any?,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    onOrderCardDetailClick: (String) -> Unit,
) {
    // data is the card's field map. Every lookup below tries keys in order through string() and
    // elvis fallbacks.
    val data = card.card
    // Checkout cards take their own path and return early. None of the generic title, detail or
    // click logic below applies to them.
    if (card.isCard == AiChatCardType.CheckoutPreview) {
        // The target is recomputed only when the card, conversation id or message id changes. When
        // it is null, no state is requested and CheckoutPreviewCard gets null for both target and
        // state.
        val target = remember(card, conversationId, message.id) { resolveCheckoutPreviewTarget(card, conversationId, message.id) }
        // checkoutCardStateRefresh changes whenever the card states do, so reading it recomposes the card.
        val state = target?.let { checkoutCardStateProvider(it, syncCheckoutBind) }
        CheckoutPreviewCard(
            card = card,
            target = target,
            checkoutState = state,
            palette = palette,
            onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
            onCheckoutAddressEdit = onCheckoutAddressEdit,
            onSelectCheckoutAddress = onSelectCheckoutAddress,
            onCheckoutRemarkEdit = onCheckoutRemarkEdit,
            onCheckoutCouponSelect = onCheckoutCouponSelect,
            onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
            onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
            onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
            onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
            onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
        )
        return
    }
    val context = LocalContext.current
    // The title tries title, name, taskTitle and flightNo. When none of those yields a value, the
    // card type's enum name stands in.
    val title = string(data, "title") ?: string(data, "name") ?: string(data, "taskTitle") ?: string(data, "flightNo") ?: card.isCard.name
    // Product detail is '¥price' and recommendReason joined by two spaces, with missing parts
    // dropped; price 99 and reason R gives '¥99  R'. Flight detail joins departure and arrival
    // with an arrow and then appends two spaces and the date if present; departure A alone gives
    // 'A'. Other types use summary, description, recommendReason or an empty string, which hides
    // the detail line.
    val detail = when (card.isCard) {
        AiChatCardType.Product -> listOfNotNull(string(data, "price")?.let { "¥$it" }, string(data, "recommendReason")).joinToString("  ")
        AiChatCardType.Flight -> listOfNotNull(string(data, "departure"), string(data, "arrival")).joinToString(" → ") +
            (string(data, "date")?.let { "  $it" } ?: "")
        else -> string(data, "summary") ?: string(data, "description") ?: string(data, "recommendReason") ?: ""
    }
    // With no image key, both the picture and its spacer are omitted.
    val image = string(data, "mainPic") ?: string(data, "imageUrl") ?: string(data, "image")
    // onClick stays null when the id or target a type needs is missing. That disables the row
    // rather than firing with an empty value.
    val onClick: (() -> Unit)? = when (card.isCard) {
        // sourceType is accepted as a number or a numeric string and defaults to 0. For example,
        // 2.0 becomes 2, "3" becomes 3 and "x" becomes 0.
        AiChatCardType.Product -> string(data, "id")?.let { id ->
            val sourceType = (data["sourceType"] as? Number)?.toInt() ?: string(data, "sourceType")?.toIntOrNull() ?: 0
            ({ onGoodsDetailClick(id, sourceType) })
        }
        // Routing is by targetType. circle needs circleId and passes conversationId or an empty
        // string; person needs memberId; signal and content both use signalId. Any other or
        // missing type opens the activity by activityId, falling back to id.
        AiChatCardType.SignalActivity -> when (string(data, "targetType")) {
            "circle" -> string(data, "circleId")?.let { id -> { onSignalCircleClick(id, string(data, "conversationId").orEmpty()) } }
            "person" -> string(data, "memberId")?.let { id -> { onSignalPersonClick(id) } }
            "signal", "content" -> string(data, "signalId")?.let { id -> { onSignalDetailClick(id) } }
            else -> (string(data, "activityId") ?: string(data, "id"))?.let { id -> { onSignalActivityClick(id) } }
        }
        // A flight card is clickable only when aiChatFlightDetailTarget can build a complete
        // target.
        AiChatCardType.Flight -> aiChatFlightDetailTarget(data)?.let { target -> { onFlightDetailClick(target) } }
        // The order key is taken from the first present field among orderSn, orderNo, orderId and
        // id.
        AiChatCardType.Order -> (string(data, "orderSn") ?: string(data, "orderNo") ?: string(data, "orderId") ?: string(data, "id"))
            ?.let { orderSn -> { onOrderCardDetailClick(orderSn) } }
        else -> (string(data, "actionUrl") ?: string(data, "actionURL"))?.let { url ->
            {
                // Any other type opens actionUrl or actionURL as an ACTION_VIEW intent limited to
                // this app's own package. runCatching swallows a failed start, such as no matching
                // activity, so the tap then does nothing.
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName))
                }
            }
        }
    }
    // Passing enabled = onClick != null to clickable makes rows without an action ignore taps.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(palette.container)
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (image != null) {
            AsyncImage(model = image, contentDescription = title, modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)))
            Spacer(Modifier.width(10.dp))
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title is cut at two lines and the detail at three, so long text cannot stretch
            // the card.
            Text(title, color = palette.title, fontSize = 14.sp, maxLines = 2)
            if (detail.isNotBlank()) Text(detail, color = palette.muted, fontSize = 12.sp, maxLines = 3)
        }
    }
}

/** The flight a flight card shows, or null when it lacks the number, airline, cities or date. */
internal fun aiChatFlightDetailTarget(data: Map<String, Any?>): AiChatFlightDetailTarget? {
    // Each `?: return null` inside the argument list exits the whole function, so the constructor
    // never runs with flightNo, an airline code, either city or the date missing. airlineCode
    // falls back to airline, and optional fields may be null. listFareYuan parses price as a
    // Double: "1280" gives 1280.0, and "¥1280" gives null.
    return AiChatFlightDetailTarget(
        flightNo = string(data, "flightNo") ?: return null,
        airlineCode = string(data, "airlineCode") ?: string(data, "airline") ?: return null,
        airlineName = string(data, "airlineName"),
        departureCityName = string(data, "departure") ?: return null,
        arrivalCityName = string(data, "arrival") ?: return null,
        departureDate = string(data, "date") ?: return null,
        departureTime = string(data, "departureTime"),
        arrivalTime = string(data, "arrivalTime"),
        departureAirport = string(data, "departureAirport"),
        departureTerm = string(data, "departureTerm"),
        arrivalAirport = string(data, "arrivalAirport"),
        arrivalTerm = string(data, "arrivalTerm"),
        duration = string(data, "duration"),
        listFareYuan = string(data, "price")?.toDoubleOrNull(),
    )
}
