/*
 * Turns OpenIM messages and backend history items into AiChatMessage bubbles, and runs the
 * assistant chat's state. The top-level functions pull text, image URLs, cards and ASR echoes out
 * of several payload shapes, and merge or stream message lists. AiChatViewModel keeps one
 * MutableStateFlow of AiChatUiState, and every action changes it through update with copy.
 * startListening feeds connection and agent status, conversation message events and read receipts
 * into the reducers. Sends go out through OpenIMHolder, and the message that comes back replaces
 * the local bubble. startListening has to set openimUserID and defaultAgentPeerID before a history
 * load or a send can become ready.
 */
package com.belleria.feature.aiChat

import android.util.Log
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.backend.message.ConversationMessageItem
import com.belleria.core.network.AppEnvironment
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.openim.fetchAllConversationList
import com.belleria.core.im.runtime.AgentStatus
import com.belleria.core.im.runtime.ConnectionStatus
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.feature.aiChat.ui.AiChatComposerState
import io.openim.android.sdk.models.Message
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "AiChatViewModel"

/**
 * The same page size of 20 is used for IM history pages and for session list pages, through
 * pageSize.
 */
private const val AI_CHAT_HISTORY_PAGE_SIZE = 20

/**
 * The heartbeat loop sleeps this long after each round, so reports go out about every 35 seconds
 * while startHeartbeat runs.
 */
private const val HEARTBEAT_INTERVAL_MS = 35_000L

/**
 * Together with the timeout below, awaitAgentSendReady sleeps 300 ms per poll and gives up once
 * 8000 ms have added up, which takes 27 polls (8100 ms).
 */
private const val AGENT_SEND_READY_POLL_MS = 300L

private const val AGENT_SEND_READY_TIMEOUT_MS = 8_000L

private const val HOME_HERO_TURN1_HISTORY_WAIT_MS = 50L

private const val HOME_HERO_TURN1_HISTORY_WAIT_MAX_POLLS = 40

const val HOME_HERO_TURN1_RECONCILE_RETRY_MS = 800L

const val HOME_HERO_TURN1_RECONCILE_MAX_ATTEMPTS = 15

private const val TRANSFORM_SKILL_SEND_WAKEUP_GRACE_MS = 30_000L

/**
 * Trims the id and returns null for null or blank input, so "  abc " becomes "abc" and "   "
 * becomes null.
 */
private fun normalizedClientMsgId(clientMsgId: String?): String? = clientMsgId?.trim()?.takeIf { it.isNotBlank() }

/**
 * Both message mappers call this, so a message whose client id is missing or blank throws
 * IllegalStateException naming the source instead of becoming a bubble with no id.
 */
private fun requireClientMessageId(
    clientMsgId: String?,
    source: String,
): String = normalizedClientMsgId(clientMsgId)
    ?: throw IllegalStateException("Missing clientMsgID for $source")

private const val HERO_DEBUG_TAG = "LumiHomeHero"

/**
 * Reads a history body in up to three tries: the "content" string through Gson, then through
 * org.json, then the raw text itself. An empty content counts as missing, so {"content":""} falls
 * through both parsers and the raw JSON is returned, and text that is not JSON also comes back
 * unchanged.
 */
private fun extractHistoryText(raw: String): String {
    runCatching {
        @Suppress("UNCHECKED_CAST")
        val map = Gson().fromJson(raw, Map::class.java) as Map<String, Any?>
        map["content"] as? String
    }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
    return runCatching {
        JSONObject(raw).optString("content").takeIf { it.isNotEmpty() }
    }.getOrNull() ?: raw
}

/**
 * Orders the two trimmed ids lexicographically so both sides derive the same id: self "u2" with
 * peer "u1" gives "si_u1_u2", and the swapped pair gives the same value.
 */
internal fun buildConversationID(
    selfUID: String,
    peerUID: String,
): String {
    val normalizedSelf = selfUID.trim()
    val normalizedPeer = peerUID.trim()
    val first = if (normalizedSelf <= normalizedPeer) normalizedSelf else normalizedPeer
    val second = if (normalizedSelf <= normalizedPeer) normalizedPeer else normalizedSelf
    return "si_${first}_$second"
}
/**
 * Prefers a non-empty "imageURLs" array and drops its blank entries; otherwise it falls back to a
 * single non-blank "imageURL". Blank or malformed ex yields an empty list.
 */
private fun extractImageUrlsFromEx(ex: String?): List<String> {
    if (ex.isNullOrBlank()) return emptyList()
    return try {
        val obj = JSONObject(ex.trim())
        val arr = obj.optJSONArray("imageURLs")
        if (arr != null && arr.length() > 0) {
            (0 until arr.length()).mapNotNull { i ->
                arr.optString(i).takeIf { it.isNotBlank() }
            }
        } else {
            obj.optString("imageURL").takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList()
        }
    } catch (_: Exception) { emptyList() }
}

/**
 * Matches an inline tag of the form [img:http...] up to the first closing bracket; group 1 holds
 * the URL without the brackets.
 */
private val IMG_TAG_REGEX = Regex("\\[img:(https?://[^\\]]+)\\]")

/**
 * Only the first tag in the text is used; any later tags are ignored.
 */
private fun extractImgTagUrl(text: String): String? =
    IMG_TAG_REGEX.find(text)?.groupValues?.get(1)

private fun extractImageUrlFromPayload(raw: String): String? {
    if (raw.isBlank()) return null
    if (raw.startsWith("http://") || raw.startsWith("https://")) return raw
    return runCatching {
        // Picks the first non-blank value in the order sourcePicture URL, snapshotPicture URL,
        // bigPicture URL, then sourcePath.
        fun fromElem(obj: JSONObject?): String? {
            if (obj == null) return null
            val src = obj.optJSONObject("sourcePicture")
            val snapshot = obj.optJSONObject("snapshotPicture")
            val big = obj.optJSONObject("bigPicture")
            return src?.optString("url")?.takeIf { it.isNotBlank() }
                ?: snapshot?.optString("url")?.takeIf { it.isNotBlank() }
                ?: big?.optString("url")?.takeIf { it.isNotBlank() }
                ?: obj.optString("sourcePath").takeIf { it.isNotBlank() }
        }

        /**
         * 解析 OpenIM 推送 content（整段 JSON 或内嵌 pictureElem）中的图片 URL。
         */
        fun parseJsonPayload(s: String, depth: Int = 0): String? {
            // The depth limit lets the raw payload plus at most three nested "content" strings be
            // searched; deeper nesting or text that is not JSON yields null.
            if (depth > 3 || s.isBlank()) return null
            val obj = runCatching { JSONObject(s) }.getOrNull() ?: return null
            // Each level tries its own picture fields first, then an embedded pictureElem, and
            // only then recurses into its "content" string.
            fromElem(obj)?.let { return it }
            fromElem(obj.optJSONObject("pictureElem"))?.let { return it }
            val content = obj.optString("content")
            if (content.isNotBlank()) {
                return parseJsonPayload(content, depth + 1)
            }
            return null
        }

        parseJsonPayload(raw)
    }.getOrNull()
}

/** ASR 转写回传的 ex：{"source":"asr"} 或 source=asr，视为本人发送。 */
private fun isAsrEchoEx(ex: String?): Boolean {
    if (ex.isNullOrBlank()) return false
    val trimmed = ex.trim()
    if (trimmed == "source=asr") return true
    // A JSON ex counts as an echo only when its "source" field equals "asr"; text that is neither
    // the exact key=value form nor valid JSON returns false.
    return try {
        JSONObject(trimmed).optString("source") == "asr"
    } catch (_: Exception) {
        false
    }
}

/**
 * Maps one backend history item. Cards are parsed only from the peer's messages. The image source
 * is chosen in this order: attachmentUrl, attachmentPath, the content payload for type 102, the ex
 * image URLs, and finally an [img:] tag in the text.
 */
internal fun conversationMessageItemToAiChatMessage(
    item: ConversationMessageItem,
    openimUserID: String,
): AiChatMessage {
    // A message counts as the user's own when the sender id matches or the ex marks it as an ASR
    // transcript echo.
    val isMe = item.sendId == openimUserID || isAsrEchoEx(item.ex)
    val incomingCardEnvelope = if (isMe) ParsedAiChatCardEnvelope() else parseCardEnvelopeFromEx(item.ex)
    // Only a peer message of content type 108 is read as an IM card envelope; "im-card" stands in
    // as the card id when the item has no client id.
    val receivedIMCard = if (!isMe && item.contentType == 108) {
        parseSingleAiChatCardFromIMCardEnvelope(
            item.ex,
            item.clientMsgId ?: "im-card",
        )
    } else {
        null
    }
    val attachmentUrl = item.attachmentUrl?.takeIf { it.isNotBlank() }
        ?: item.attachmentPath?.takeIf { it.isNotBlank() }
        ?: if (item.contentType == 102) extractImageUrlFromPayload(item.content) else null
    val text = extractHistoryText(item.content)
    val imageUrls = if (attachmentUrl != null) emptyList() else extractImageUrlsFromEx(item.ex)
    val imgTagUrl = if (attachmentUrl == null && imageUrls.isEmpty()) extractImgTagUrl(text) else null
    val allImageUrls = when {
        attachmentUrl != null -> listOf(attachmentUrl)
        imageUrls.isNotEmpty() -> imageUrls
        imgTagUrl != null -> listOf(imgTagUrl)
        else -> emptyList()
    }
    val hasImage = allImageUrls.isNotEmpty()
    val embeddedProductCards = if (receivedIMCard != null) {
        listOf(receivedIMCard)
    } else {
        resolveEmbeddedCardsFromMessage(item.ex, text)
    }
    val displayText = when {
        receivedIMCard != null -> ""
        else -> text
    }
    // A presentation is built here only for a peer IM card without images. Other messages keep
    // their resolved cards with a null presentation, which ensureMessagePresentation can fill in
    // later.
    val products = if (receivedIMCard != null && !isMe && !hasImage && embeddedProductCards.isNotEmpty()) {
        buildMessagePresentationWithProductCards(
            displayText,
            true,
            embeddedProductCards.size,
            embeddedProductCards,
        )
    } else {
        null
    }
    // Image messages show the image marker followed by any remaining text: "[图片] look" stays "[图片]
    // look", and an empty text becomes just "[图片]". Card messages show no text.
    val cleanText = if (hasImage) {
        val remaining = text.replace("[图片]", "").trim()
        if (remaining.isNotEmpty()) "[图片] $remaining" else "[图片]"
    } else if (receivedIMCard != null) {
        ""
    } else {
        text
    }
    val messageId = requireClientMessageId(item.clientMsgId, "history message")
    // History from the user is shown as "read" and peer history as "sent"; sentAt is taken from
    // the item as is.
    return AiChatMessage(
        id = messageId,
        text = cleanText,
        isMe = isMe,
        sentAt = item.sendTime,
        status = if (isMe) "read" else "sent",
        imageUri = allImageUrls.firstOrNull(),
        imageUris = allImageUrls,
        type = if (hasImage) AiChatMessageType.Image else AiChatMessageType.Text,
        rawText = displayText,
        exRaw = item.ex,
        exKind = if (receivedIMCard != null) "card" else incomingCardEnvelope.kind,
        pendingReminders = incomingCardEnvelope.reminders.orEmpty(),
        cards = products?.cards ?: embeddedProductCards,
        presentation = products?.presentation,
    )
}

/**
 * Builds the display text of a live message. Type 102 becomes the image marker. Type 2103 reads
 * the text element or else the notification detail, then unwraps its JSON; all other types use the
 * trimmed text element.
 */
private fun extractMessageContent(msg: Message): String {
    val text = when (msg.contentType) {
        102 -> "[图片]"
        2103 -> msg.textElem?.content?.trim() ?: msg.notificationElem?.detail?.trim().orEmpty()
        else -> msg.textElem?.content?.trim() ?: ""
    }
    if (text.isEmpty()) return ""

    // Only type 2103 goes on to JSON unwrapping; every other non-empty text is returned as is.
    if (msg.contentType != 2103) return text

    return try {
        @Suppress("UNCHECKED_CAST")
        val outer = Gson().fromJson(text, Map::class.java) as Map<String, Any?>

        // A non-empty "packets" list is joined with no separator, so {"packets":["Hel","lo"]}
        // yields "Hello".
        val packets = outer["packets"] as? List<*>
        if (!packets.isNullOrEmpty()) {
            return packets.joinToString("") { it.toString() }
        }
        val outerContent = outer["content"]
        // A string "content" may itself hold JSON. {"content":"{\"content\":\"hi\"}"} yields "hi",
        // and a string that is not a JSON object is returned trimmed.
        if (outerContent is String) {
            @Suppress("UNCHECKED_CAST")
            val inner = runCatching { Gson().fromJson(outerContent, Map::class.java) as Map<String, Any?> }
                .getOrNull() ?: return outerContent.trim()
            val innerPackets = inner["packets"] as? List<*>
            if (innerPackets != null) {
                return innerPackets.joinToString("") { it.toString() }
            }
            val innerContent = inner["content"]
            return (innerContent ?: outerContent).toString().trim()
        }
        (outerContent ?: text).toString().trim()
    } catch (_: Exception) {
        // Text that does not parse as JSON is shown unchanged.
        text
    }
}

/**
 * Calls the first public no-arg method with the given name through reflection. A null target, a
 * missing method or a thrown exception all give null, so chained lookups stay null-safe.
 */
private fun invokeNoArgMethod(target: Any?, methodName: String): Any? {
    if (target == null) return null
    return runCatching {
        target.javaClass.methods.firstOrNull { it.name == methodName && it.parameterCount == 0 }?.invoke(target)
    }.getOrNull()
}

/**
 * Prefers the source URL, then the snapshot URL, the big picture URL and the local source path,
 * and only then falls back to the JSON view of the message.
 */
private fun extractMessageImageUri(msg: Message): String? {
    val pic = invokeNoArgMethod(msg, "getPictureElem")
    val sourcePath = (invokeNoArgMethod(pic, "getSourcePath") as? String)?.takeIf { it.isNotBlank() }
    val src = invokeNoArgMethod(pic, "getSourcePicture")
    val snap = invokeNoArgMethod(pic, "getSnapshotPicture")
    val big = invokeNoArgMethod(pic, "getBigPicture")
    val srcUrl = (invokeNoArgMethod(src, "getUrl") as? String)?.takeIf { it.isNotBlank() }
    val snapUrl = (invokeNoArgMethod(snap, "getUrl") as? String)?.takeIf { it.isNotBlank() }
    val bigUrl = (invokeNoArgMethod(big, "getUrl") as? String)?.takeIf { it.isNotBlank() }
    return srcUrl ?: snapUrl ?: bigUrl ?: sourcePath ?: extractImageUriFromMessageJson(msg)
}

/** SDK picture 对象缺 URL 时从 pictureElem / content JSON 兜底。 */
private fun extractImageUriFromMessageJson(msg: Message): String? {
    // Serializes the whole Message with Gson and reads the same picture fields from the JSON. As a
    // last step it passes the "content" string to extractImageUrlFromPayload; any failure gives
    // null.
    return runCatching {
        val json = JSONObject(Gson().toJson(msg))
        val pic = json.optJSONObject("pictureElem")
        pic?.optJSONObject("sourcePicture")?.optString("url")?.takeIf { it.isNotBlank() }
            ?: pic?.optJSONObject("snapshotPicture")?.optString("url")?.takeIf { it.isNotBlank() }
            ?: pic?.optJSONObject("bigPicture")?.optString("url")?.takeIf { it.isNotBlank() }
            ?: pic?.optString("sourcePath")?.takeIf { it.isNotBlank() }
            ?: json.optString("content").takeIf { it.isNotBlank() }?.let { content ->
                extractImageUrlFromPayload(content)
            }
    }.getOrNull()
}

/**
 * Maps a live OpenIM message. Unlike the history mapper, sentAt falls back to the current time,
 * status follows isRead, and empty non-card text becomes a placeholder. A presentation is built
 * for any peer message that has cards and no image, not only for IM cards.
 */
private fun messageToChatMessage(
    msg: Message,
    openimUserID: String,
): AiChatMessage {
    var imageUri = if (msg.contentType == 102) {
        extractMessageImageUri(msg)
    } else {
        null
    }
    val content = extractMessageContent(msg)
    val isMe = msg.sendID == openimUserID
    val incomingCardEnvelope = if (msg.sendID == openimUserID) {
        ParsedAiChatCardEnvelope()
    } else {
        parseCardEnvelopeFromEx(msg.ex?.toString())
    }
    val receivedIMCard = if (msg.sendID != openimUserID && msg.contentType == 108) {
        parseSingleAiChatCardFromIMCardEnvelope(
            msg.ex?.toString(),
            msg.clientMsgID,
        )
    } else {
        null
    }
    // Image URLs are taken from the picture element first, then from the ex image URLs, then from
    // an [img:] tag in the text.
    val imageUrls = if (imageUri != null) listOf(imageUri) else {
        val urls = extractImageUrlsFromEx(msg.ex?.toString())
        if (urls.isNotEmpty()) urls
        else {
            val tagUrl = extractImgTagUrl(content)
            if (tagUrl != null) listOf(tagUrl) else emptyList()
        }
    }
    val hasImage = imageUrls.isNotEmpty()
    val messageStatus = if (msg.isRead) "read" else "sent"
    // A sendTime of 0 or less is replaced by the current clock, so the bubble still sorts near the
    // end in mergeAiChatMessages.
    val sentAt = if (msg.sendTime > 0) msg.sendTime else System.currentTimeMillis()
    val messageId = requireClientMessageId(msg.clientMsgID, "incoming message")
    val serverId = msg.serverMsgID
    val embeddedProductCards = if (receivedIMCard != null) {
        listOf(receivedIMCard)
    } else {
        resolveEmbeddedCardsFromMessage(msg.ex?.toString(), content)
    }
    val displayText = when {
        receivedIMCard != null -> ""
        else -> content
    }
    // The presentation is built only for peer messages without images; with cards but no
    // presentation, the cards are attached as they are.
    val products = if (!isMe && !hasImage && embeddedProductCards.isNotEmpty()) {
        buildMessagePresentationWithProductCards(
            displayText,
            true,
            embeddedProductCards.size,
            embeddedProductCards,
        )
    } else {
        null
    }
    val cleanText = if (hasImage) {
        val remainingText = content.replace("[图片]", "").trim()
        if (remainingText.isNotEmpty()) "[图片] $remainingText" else "[图片]"
    } else {
        // A message that is not an image and has no text reads "[非文本消息]"; a received card shows no
        // text.
        if (receivedIMCard != null) "" else content.ifEmpty { "[非文本消息]" }
    }
    return AiChatMessage(
        id = messageId,
        text = cleanText,
        isMe = isMe,
        sentAt = sentAt,
        status = messageStatus,
        serverMsgID = serverId,
        type = if (hasImage) AiChatMessageType.Image else AiChatMessageType.Text,
        imageUri = imageUrls.firstOrNull(),
        imageUris = imageUrls,
        rawText = displayText,
        exRaw = msg.ex?.toString(),
        exKind = if (receivedIMCard != null) "card" else incomingCardEnvelope.kind,
        pendingReminders = incomingCardEnvelope.reminders.orEmpty(),
        cards = products?.cards ?: embeddedProductCards,
        presentation = products?.presentation,
    )
}

/**
 * Marks the messages that must survive a history reload: those still sending, those that failed,
 * those streaming, and the pending assistant placeholders.
 */
internal fun shouldCarryMessageDuringHistoryRefresh(message: AiChatMessage): Boolean =
    message.status == "sending" || message.status == "failed" || message.isStreaming || isPendingAssistantPlaceholderId(message.id)

internal fun appendPendingAssistantPlaceholder(
    state: AiChatUiState,
    createdAt: Long,
): AiChatUiState {
    // The placeholder id comes from the timestamp, for example createdAt 1001 gives
    // "pending-assistant-1001".
    val placeholderId = "pending-assistant-$createdAt"
    // Drops the blank peer messages that isPendingAssistantPlaceholderId flags before appending
    // the new placeholder. A placeholder that already received text is kept.
    val trimmed = state.messages.filterNot {
        !it.isMe && (isPendingAssistantPlaceholderId(it.id) && it.text.isBlank())
    }
    val pendingMessage = AiChatMessage(
        id = placeholderId,
        text = "",
        isMe = false,
        sentAt = createdAt,
        isStreaming = true,
    )
    return state.copy(
        messages = trimmed + pendingMessage,
        hasPendingAssistant = true,
        pendingAssistantId = placeholderId,
    )
}

/** 按 id 合并：已有消息文本更长时保留它，除非它仍在流式输出而新消息已结束；结果按发送时间排序。 */
internal fun mergeAiChatMessages(
    messages: List<AiChatMessage>,
): List<AiChatMessage> {
    // A LinkedHashMap keeps first-seen order, and the stable sortedBy keeps that order for equal
    // sentAt. For example, a finished "Hello world" beats a later "Hello", while a streaming
    // "Hello wor" gives way to a finished "Hello".
    val byId = LinkedHashMap<String, AiChatMessage>()
    for (message in messages) {
        val existing = byId[message.id]
        byId[message.id] = if (existing != null && (!existing.isStreaming || message.isStreaming) &&
            existing.text.length > message.text.length
        ) {
            existing
        } else {
            message
        }
    }
    return byId.values.sortedBy { it.sentAt }
}

private fun describeAiChatMessageForLog(message: AiChatMessage?): String {
    if (message == null) return "null"
    return "{id=${message.id}, text=${message.text.take(80)}, rawText=${message.rawText.take(80)}, " +
        "isStreaming=${message.isStreaming}, cards=${message.cards.size}, " +
        "presentation=${describePresentationForLog(message.presentation)}}"
}

private fun describePresentationForLog(presentation: List<AiChatContentSegment>?): String {
    if (presentation.isNullOrEmpty()) return "[]"
    return presentation.joinToString(prefix = "[", postfix = "]") { seg ->
        when (seg) {
            is AiChatContentSegment.Text -> "Text(${seg.text.take(60)})"
            is AiChatContentSegment.Card -> "Card(${seg.cardIndex})"
        }
    }
}

/**
 * Appends one stream token to both text and rawText, so "Hi" plus " there" gives "Hi there". The
 * card presentation is rebuilt on every token.
 */
internal fun appendStreamingToken(
    message: AiChatMessage,
    token: String,
): AiChatMessage {
    val nextRawText = message.text + token
    // Card hints count as present when the current presentation already has a Card segment or the
    // message carries cards.
    val mergedCards = message.presentation?.any { it is AiChatContentSegment.Card } == true || message.cards.isNotEmpty()
    val products = buildMessagePresentationWithProductCards(
        nextRawText,
        mergedCards,
        message.cards.size,
        message.cards,
    )
    return message.copy(
        text = nextRawText,
        rawText = nextRawText,
        cards = products.cards.ifEmpty { message.cards },
        presentation = products.presentation,
    )
}

/**
 * Returns the part of the final text that is still left to type. Displayed "Hel", pending "lo" and
 * final "Hello world" give " world". With final "Help", only "Hel" matches, giving "p". If the
 * final text does not start with the displayed text, null is returned.
 */
internal fun resolveStreamTypewriterFinalTail(
    displayedText: String,
    pendingText: String,
    finalText: String,
): String? {
    val visibleText = displayedText + pendingText
    return when {
        finalText.startsWith(visibleText) -> finalText.removePrefix(visibleText)
        finalText.startsWith(displayedText) -> finalText.removePrefix(displayedText)
        else -> null
    }
}

/**
 * The same presentation builder with no product cards; a null presentation becomes an empty list.
 */
internal fun buildMessagePresentation(
    rawText: String,
    hasCardHints: Boolean,
    embeddedCardCount: Int = 0,
): List<AiChatContentSegment> =
    buildMessagePresentationWithProductCards(rawText, hasCardHints, embeddedCardCount, emptyList()).presentation.orEmpty()

private const val CRON_IM_DELIVERY_TAG = "cron-im-delivery"

private const val STREAM_CLEANUP_DELAY_MS = 60_000L

private const val STREAM_TYPEWRITER_NORMAL_DELAY_MS = 34L
private const val STREAM_TYPEWRITER_FINAL_DELAY_MS = 18L

/**
 * Orders skills by sortOrder, then by category, then by display name; compareValues puts null keys
 * first.
 */
private val transformSkillComparator: Comparator<AiChatTransformSkill> = run {
    val sortOrderComparator = Comparator<AiChatTransformSkill> { left, right ->
        compareValues(left.sortOrder, right.sortOrder)
    }

    val sortOrderThenCategoryComparator = Comparator<AiChatTransformSkill> { left, right ->
        val priorityResult = sortOrderComparator.compare(left, right)
        if (priorityResult != 0) priorityResult else compareValues(left.category, right.category)
    }

    Comparator<AiChatTransformSkill> { left, right ->
        val priorityResult = sortOrderThenCategoryComparator.compare(left, right)
        if (priorityResult != 0) {
            priorityResult
        } else {
            // A skill with a blank displayName is compared by its skillName.
            compareValues(left.displayName.ifBlank { left.skillName }, right.displayName.ifBlank { right.skillName })
        }
    }
}

/**
 * The assistant chat with the agent's OpenIM account: the default agent, or the bot of a chosen
 * transform skill. It sends text, images and voice notes through the repository, folds the agent's
 * messages, stream chunks, phase events and read receipts into [AiChatUiState], and reports the
 * client heartbeat while the chat is shown.
 */
class AiChatViewModel(
    internal val aiChatRepository: AiChatRepository,
) : ViewModel() {

    /**
     * Builds an AiChatViewModel for whatever modelClass is asked for; the unchecked cast relies on
     * the caller asking for this type.
     */
    class Factory(private val repository: AiChatRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AiChatViewModel(repository) as T
    }

    /**
     * The single state holder: every change goes through update with a copy, so concurrent
     * coroutines do not overwrite each other's fields.
     */
    internal val _uiState = MutableStateFlow(AiChatUiState())
    val uiState: StateFlow<AiChatUiState> = _uiState.asStateFlow()

    /**
     * Shared by IM history pages and session paging in loadSessions.
     */
    internal val pageSize = AI_CHAT_HISTORY_PAGE_SIZE
    /**
     * Increases on every agent selection; selectTransformSkill hands the new value to its
     * coroutine so later work can tell whether another switch happened.
     */
    internal var agentSwitchSeq = 0L
    /**
     * Set from the connection status on every change, and null while not connected.
     */
    internal var openimUserID: String? = null
    /**
     * Only overwritten with a non-null value, so the last known agent survives a disconnect.
     */
    internal var defaultAgentPeerID: String? = null
    /**
     * Set when a history load starts; onConnectionChanged skips its automatic load while this is
     * non-null.
     */
    internal var historyInFlightConversationID: String? = null
    /**
     * Key and time of the last transform skill wakeup; clearTransformSkillWakeupCacheIfActive
     * resets both.
     */
    internal var lastTransformSkillWakeupKey: String? = null
    internal var lastTransformSkillWakeupAtMs = 0L
    private var listeningJob: Job? = null
    private var heartbeatJob: Job? = null
    /**
     * Gates marking the conversation as read when a new peer message arrives.
     */
    private var isAppForeground = true

    /** The peer of the chat: the transform skill's bot when one is active, else the default agent. */
    internal val recvID: String
        get() = _uiState.value.activePeerOpenimUserID?.takeIf { it.isNotBlank() } ?: defaultAgentPeerID.orEmpty()

    /**
     * Ready means connected with a known own OpenIM user id; the peer is checked separately
     * through recvID.
     */
    internal fun isImConversationReady(): Boolean =
        IMConnectionManager.status.value is ConnectionStatus.Connected && !openimUserID.isNullOrBlank()

    /**
     * Follows the IM connection and the agent, and the agent's messages in the open conversation.
     * With autoCreate, a connected session without an agent asks for one to be woken up.
     */
    fun startListening(autoCreate: Boolean = true) {
        // A second call while listening is a no-op, so collectors are never doubled.
        if (listeningJob?.isActive == true) return
        listeningJob = viewModelScope.launch {
            launch {
                // Pairs the connection and agent status. onConnectionChanged runs for each pair
                // before the identity collector sees it.
                snapshotFlow { IMConnectionManager.status.value to IMConnectionManager.agentStatus.value }
                    .onEach { (connection, agent) -> onConnectionChanged(connection, agent, autoCreate) }
                    .collect(ObserveDefaultConversationIdentityCollector(this@AiChatViewModel))
            }
            launch {
                ImEventRepository.conversationMessageEvents.collect { event -> handleConversationMessageEvent(event) }
            }
            launch {
                // Read receipts count only when they come from the current peer.
                ImEventRepository.singleReadReceiptEvents.collect { event ->
                    if (event.peerOpenImUserId == recvID) {
                        _uiState.update { reduceAgentReadReceiptState(it, event.messageIds.toSet()) }
                    }
                }
            }
        }
    }

    /**
     * Also clears the open conversation id in ImEventRepository, as setAppForeground(false) does.
     */
    fun stopListening() {
        listeningJob?.cancel()
        listeningJob = null
        ImEventRepository.setCurrentOpenConversationId(null)
    }

    fun startHeartbeat() {
        if (heartbeatJob?.isActive == true) return
        heartbeatJob = viewModelScope.launch {
            // The first beat goes out at once. A missing member id or token skips that round, but
            // the loop keeps going, and failures are only logged.
            while (isActive) {
                val memberId = IMConnectionManager.getMemberId()
                val token = AuthManager.token.value
                if (memberId != null && !token.isNullOrBlank()) {
                    aiChatRepository.heartbeat(memberId, token).onFailure { Log.w(TAG, "heartbeat failed", it) }
                }
                delay(HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /** While in the background the conversation is not marked read and unread counts are kept. */
    fun setAppForeground(foreground: Boolean) {
        isAppForeground = foreground
        val conversationId = _uiState.value.conversationID
        ImEventRepository.setCurrentOpenConversationId(if (foreground) conversationId else null)
        // Coming back to the foreground with a known conversation also marks it read and refreshes
        // the unread count.
        if (foreground && conversationId != null) markAgentConversationAsRead(conversationId)
    }

    private suspend fun onConnectionChanged(connection: ConnectionStatus, agent: AgentStatus, autoCreate: Boolean) {
        openimUserID = (connection as? ConnectionStatus.Connected)?.openimUserID
        // Falls back to the agent id IMConnectionManager holds when the agent is not reported
        // Online.
        val agentPeer = (agent as? AgentStatus.Online)?.agentImUserID ?: IMConnectionManager.getAgentImUserID()
        if (agentPeer != null) defaultAgentPeerID = agentPeer
        val ready = isImConversationReady() && recvID.isNotBlank()
        // Readiness is published before the early returns, so the UI sees false as soon as the
        // connection drops.
        _uiState.update { it.copy(isAgentSendReady = ready) }
        if (openimUserID == null) return
        if (agentPeer == null) {
            // A connected session with no agent peer asks for a wakeup, but only when autoCreate
            // is set.
            if (autoCreate) IMConnectionManager.wakeupAgent()
            return
        }
        // The automatic history load runs only when nothing is shown yet and no load is in flight,
        // so reconnects do not reload a filled chat.
        if (ready && _uiState.value.messages.isEmpty() && historyInFlightConversationID == null) {
            loadHistoryIfReady()
            refreshUnreadCount()
        }
    }

    /**
     * An event is handled in this order: phase payload, stream chunk, then a full message. Phase
     * and chunk payloads return early, so they never become bubbles.
     */
    private fun handleConversationMessageEvent(event: ImEventRepository.ImConversationMessageEvent) {
        val self = openimUserID ?: return
        val peer = recvID
        val conversationId = _uiState.value.conversationID.orEmpty()
        if (!shouldConsumeAgentConversationEvent(event, conversationId, self, peer)) return
        val message = event.message
        val phase = parseAgentPhasePayload(message, conversationId, peer)
        if (phase != null) {
            _uiState.update { reduceAgentPhaseState(it, phase) }
            return
        }
        val chunk = parseAgentStreamChunkPayload(message, conversationId, peer)
        if (chunk != null) {
            // The chunk reducer runs first, then only the message whose id equals the chunk's
            // message id gets the token appended.
            _uiState.update { state ->
                val started = reduceAgentStreamChunkState(state, chunk.messageId)
                started.copy(
                    messages = started.messages.map {
                        if (it.id == chunk.messageId) appendStreamingToken(it, chunk.token) else it
                    },
                )
            }
            return
        }
        // A full message goes to the incoming reducer, flagged as final when its ex kind is
        // "stream_final".
        val mapped = messageToChatMessage(message, self)
        _uiState.update { state ->
            reduceAgentIncomingMessageState(
                state = state,
                mappedMessage = mapped,
                isStreamFinal = parseAiChatExKind(message.ex?.toString()) == "stream_final",
                resolvedMessageId = mapped.id,
                serverMsgId = message.serverMsgID,
                finalText = mapped.text,
                sentAt = mapped.sentAt,
            )
        }
        // Marking read only in the foreground keeps unread counts while the app is in the
        // background.
        if (isAppForeground) markAgentConversationAsRead(conversationId)
    }

    /** Waits up to 8 s, polling every 300 ms, for the IM session and the agent peer. */
    private suspend fun awaitAgentSendReady(): String? {
        // Each pass costs one 300 ms poll; a peer that is still not ready after 27 polls (8100 ms
        // waited) yields null.
        var waitedMs = 0L
        while (!(isImConversationReady() && recvID.isNotBlank())) {
            if (waitedMs >= AGENT_SEND_READY_TIMEOUT_MS) return null
            delay(AGENT_SEND_READY_POLL_MS)
            waitedMs += AGENT_SEND_READY_POLL_MS
        }
        return recvID
    }

    /**
     * Shows the text at once as a sending bubble with a pending assistant bubble after it; the
     * bubble becomes the sent message, or is marked failed.
     */
    fun sendTextMessage(text: String, imageObjectKeys: List<String> = emptyList()) {
        // Text is trimmed; an empty text still sends when image object keys are given.
        val trimmed = text.trim()
        if (trimmed.isEmpty() && imageObjectKeys.isEmpty()) return
        val localId = "local-${UUID.randomUUID()}"
        val now = System.currentTimeMillis()
        _uiState.update { state ->
            appendPendingAssistantPlaceholder(
                state.copy(
                    messages = state.messages + AiChatMessage(id = localId, text = trimmed, isMe = true, sentAt = now, status = "sending"),
                    isSending = true,
                    error = null,
                ),
                now + 1,
            )
        }
        viewModelScope.launch {
            val peer = awaitAgentSendReady()
            val result = when {
                // With no ready peer the send fails with "IM 连接中", which ends up in the state's
                // error field.
                peer == null -> Result.failure(IllegalStateException("IM 连接中"))
                else -> sendTextThroughOpenIm(peer, trimmed, imageObjectKeys)
            }
            _uiState.update { state ->
                result.fold(
                    onSuccess = { sent ->
                        state.copy(
                            messages = mergeAiChatMessages(state.messages.map { if (it.id == localId) sent else it }),
                            isSending = false,
                        )
                    },
                    onFailure = { error ->
                        state.copy(
                            messages = state.messages
                                .filterNot { !it.isMe && isPendingAssistantPlaceholderId(it.id) && it.text.isBlank() }
                                .map { if (it.id == localId) it.copy(status = "failed") else it },
                            isSending = false,
                            error = error.message,
                        )
                    },
                )
            }
        }
    }

    /** Text goes to the agent over OpenIM (the repository's send only answers that it is not its job). */
    private suspend fun sendTextThroughOpenIm(peer: String, text: String, imageObjectKeys: List<String>): Result<AiChatMessage> =
        suspendCancellableCoroutine { cont ->
            // Uploaded images ride along as their object keys in the message's ex.
            val ex = imageObjectKeys.takeIf { it.isNotEmpty() }?.let { JSONObject().put("imageObjectKeys", JSONArray(it)).toString() }
            // The callback's result is mapped against the current openimUserID, and the coroutine
            // resumes once with success or failure.
            OpenIMHolder.sendTextMessage(peer, text, ex) { result ->
                cont.resume(result.map { messageToChatMessage(it, openimUserID.orEmpty()) })
            }
        }

    suspend fun uploadAttachmentImage(file: File, mimeType: String): Result<AiChatImageUpload> =
        aiChatRepository.uploadImage(file, mimeType)

    /** Uploads the recording and turns it into text. */
    suspend fun transcribeRecordedAudio(audioFile: File): Result<String> =
        aiChatRepository.uploadAudio(audioFile).mapCatching { upload ->
            aiChatRepository.convertAudioToText(upload.objectKey).getOrThrow()
        }

    /** Sends a push-to-talk note as its text, together with the images staged in the composer. */
    internal suspend fun sendVoiceInput(audioFile: File, composerState: AiChatComposerState) {
        // A failed or empty transcription shows an error, and the recording is deleted either way.
        val text = transcribeRecordedAudio(audioFile).getOrNull()?.trim()
        audioFile.delete()
        if (text.isNullOrEmpty()) {
            _uiState.update { it.copy(error = "未识别到内容，请重试") }
            return
        }
        // Only staged images that already have an object key ride along. sendTextMessage returns
        // once it has launched, so the composer is cleared without waiting for the send to finish.
        sendTextMessage(text, composerState.readyImages.mapNotNull { it.objectKey })
        composerState.clearText()
        composerState.clearStagedImages()
    }

    /**
     * Logs the reason and sets the collapsed flag; nothing in this class sets it back.
     */
    fun collapseHomeHero(reason: String) {
        Log.i(HERO_DEBUG_TAG, "collapse reason=$reason")
        _uiState.update { it.copy(isHomeHeroCollapsed = true) }
    }

    /** Builds the card presentation of a message that has none yet. */
    fun ensureMessagePresentation(messageId: String) {
        // Skips the user's own messages and those that already have a presentation, so calling
        // this again for the same id changes nothing.
        _uiState.update { state ->
            state.copy(
                messages = state.messages.map { message ->
                    if (message.id != messageId || message.isMe || message.presentation != null) {
                        message
                    } else {
                        val products = buildMessagePresentationWithProductCards(
                            message.rawText,
                            message.cards.isNotEmpty(),
                            message.cards.size,
                            message.cards,
                        )
                        message.copy(cards = products.cards, presentation = products.presentation)
                    }
                },
            )
        }
    }

    /** Loads the newest history page of the current peer's conversation. */
    internal suspend fun loadHistoryIfReady() {
        // Returns without loading when the user id or the peer is unknown; the conversation id
        // comes from buildConversationID and is marked in flight before the overload loads the
        // page.
        val uid = openimUserID ?: return
        val peer = recvID.takeIf { it.isNotBlank() } ?: return
        val provisionalConversationID = buildConversationID(uid, peer)
        historyInFlightConversationID = provisionalConversationID
        _uiState.update { it.copy(isHistoryLoading = true) }
        loadHistoryIfReady(peer, provisionalConversationID, uid)
    }

    /** Prepends the page before the oldest shown message, once at a time. */
    fun loadOlderHistoryIfNeeded() {
        val state = _uiState.value
        val conversationId = state.conversationID ?: return
        val uid = openimUserID ?: return
        // Only one load runs at a time, and nothing is fetched once the oldest page has been
        // reached.
        if (state.isHistoryLoading || state.isOlderHistoryLoading || !state.hasMoreOlderHistory) return
        // The anchor is the oldest message that is neither still sending nor a placeholder, since
        // those have no server position.
        val anchor = state.messages.firstOrNull { it.status != "sending" && !isPendingAssistantPlaceholderId(it.id) } ?: return
        _uiState.update { it.copy(isOlderHistoryLoading = true) }
        // The anchor's client id, server id and send time are passed as the starting point of the
        // older page.
        val startMessage = Message().apply {
            clientMsgID = anchor.id
            serverMsgID = anchor.serverMsgID
            sendTime = anchor.sentAt
        }
        viewModelScope.launch { loadOlderHistoryIfNeeded(conversationId, startMessage, uid, anchor) }
    }

    internal suspend fun performHomeHeroTurn1OnlyIMReconcile() {
        loadHistoryIfReady()
    }

    internal fun markAgentConversationAsRead(conversationId: String) {
        // A blank id is ignored; otherwise the unread count is refreshed after the mark-read call
        // returns.
        if (conversationId.isBlank()) return
        viewModelScope.launch {
            OpenIMHolder.markConversationMessageAsRead(conversationId)
            refreshUnreadCount()
        }
    }

    internal suspend fun refreshUnreadCount() {
        // When the conversation list cannot be fetched, the unread count stays as it was.
        val conversations = OpenIMHolder.fetchAllConversationList().getOrNull() ?: return
        _uiState.update { it.copy(unreadCount = resolveAgentUnreadCount(conversations, recvID)) }
    }

    fun refreshTransformSkills() {
        // A refresh that is already running makes later calls no-ops until it finishes.
        if (_uiState.value.isLoadingTransformSkills) return
        _uiState.update { it.copy(isLoadingTransformSkills = true) }
        viewModelScope.launch {
            aiChatRepository.listTransformSkills()
                .onSuccess { skills ->
                    _uiState.update {
                        it.copy(transformSkills = skills.sortedWith(transformSkillComparator), isLoadingTransformSkills = false)
                    }
                }
                .onFailure { error -> _uiState.update { it.copy(isLoadingTransformSkills = false, error = error.message) } }
        }
    }

    /** Switches back to the default agent and reloads its conversation. */
    fun selectDefaultAgent() {
        // Bumping the switch sequence lets any transform skill preparation that is still running
        // notice it has been replaced.
        agentSwitchSeq += 1
        val uid = openimUserID
        val peer = defaultAgentPeerID
        _uiState.update {
            it.copy(
                activeAgentMode = AiChatAgentMode.Default,
                activeTransformSkill = null,
                activePeerOpenimUserID = null,
                isPreparingTransformSkill = false,
                messages = emptyList(),
                conversationID = if (uid != null && peer != null) buildConversationID(uid, peer) else null,
                error = null,
            )
        }
        viewModelScope.launch {
            loadHistoryIfReady()
            refreshUnreadCount()
        }
    }

    /** Prepares and wakes the skill's bot; a later switch makes this one give up. */
    fun selectTransformSkill(skill: AiChatTransformSkill) {
        agentSwitchSeq += 1
        // The captured sequence number travels with the wakeup, so a later switch can make this
        // one give up.
        val switchSeq = agentSwitchSeq
        _uiState.update {
            it.copy(
                activeAgentMode = AiChatAgentMode.TransformSkill,
                activeTransformSkill = skill,
                isPreparingTransformSkill = true,
                messages = emptyList(),
                error = null,
            )
        }
        viewModelScope.launch { selectTransformSkillAndWakeup(skill.transformSkillId, switchSeq, skill) }
    }

    internal fun clearTransformSkillWakeupCacheIfActive() {
        // Clears the cache only when it belongs to the skill that is active now.
        if (lastTransformSkillWakeupKey == _uiState.value.activeTransformSkill?.transformSkillId) {
            lastTransformSkillWakeupKey = null
            lastTransformSkillWakeupAtMs = 0L
        }
    }

    fun searchSessions(keyword: String) {
        // Each call starts its own search coroutine; earlier searches are not cancelled.
        viewModelScope.launch { searchSessionsAndPublish(keyword) }
    }

    /**
     * Confirms or cancels a reminder the agent proposed. Once the server took the answer the
     * reminder leaves its message; a confirmed one also returns true so the caller sets the alarm.
     */
    suspend fun answerReminder(messageId: String, reminder: AgentConfirmedReminder, confirm: Boolean): Boolean {
        val baseUrl = AppEnvironment.agentBaseUrl
        // Confirm and cancel call different endpoints with the same reminder id.
        val result = if (confirm) {
            AgentRepository.confirmReminder(baseUrl, reminder.reminderID)
        } else {
            AgentRepository.cancelReminder(baseUrl, reminder.reminderID)
        }
        // On failure the reminder stays on its message and the error is shown.
        if (result.isFailure) {
            _uiState.update { it.copy(error = result.exceptionOrNull()?.message ?: "提醒操作失败") }
            return false
        }
        _uiState.update { state ->
            state.copy(
                messages = state.messages.map { message ->
                    if (message.id == messageId) {
                        message.copy(pendingReminders = message.pendingReminders.filterNot { it.reminderID == reminder.reminderID })
                    } else {
                        message
                    }
                },
            )
        }
        // A successful cancel also removes the reminder but returns false, so only a confirmation
        // sets an alarm.
        return confirm
    }

    /** Loads the quick actions once: the visible ones, in their sort order. */
    fun loadSuggestions() {
        val state = _uiState.value
        // hasLoadedSuggestions becomes true only for a non-empty result, so an empty or failed
        // load can be retried on the next call.
        if (state.isLoadingSuggestions || state.hasLoadedSuggestions) return
        _uiState.update { it.copy(isLoadingSuggestions = true) }
        viewModelScope.launch {
            // A thrown error counts as an empty list.
            val suggestions = runCatching { aiChatRepository.getHotSuggestions() }.getOrDefault(emptyList())
            _uiState.update {
                it.copy(
                    suggestions = suggestions.filter { suggestion -> suggestion.visible }.sortedBy { suggestion -> suggestion.sort },
                    isLoadingSuggestions = false,
                    hasLoadedSuggestions = suggestions.isNotEmpty(),
                )
            }
        }
    }

    /** Loads the first page of past sessions, or the next one when [loadMore] is set. */
    fun loadSessions(loadMore: Boolean = false) {
        val state = _uiState.value
        if (state.isLoadingSessions || (loadMore && !state.hasMoreSessions)) return
        // The next page number comes from how many sessions are loaded: 40 sessions with a page
        // size of 20 ask for page 3.
        val pageNum = if (loadMore) state.sessions.size / pageSize + 1 else 1
        _uiState.update { it.copy(isLoadingSessions = true, error = null) }
        viewModelScope.launch {
            runCatching { aiChatRepository.getSessions(pageNum, pageSize) }
                .onSuccess { page ->
                    _uiState.update {
                        it.copy(
                            sessions = if (loadMore) it.sessions + page else page,
                            hasMoreSessions = page.size >= pageSize,
                            isLoadingSessions = false,
                        )
                    }
                }
                .onFailure { error -> _uiState.update { it.copy(isLoadingSessions = false, error = error.message) } }
        }
    }

    /** Renames a session in both lists once the server accepts the new name. */
    fun renameSession(sessionId: String, name: String) {
        val trimmed = name.trim()
        // Blank names are ignored without a request.
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            // A thrown error counts the same as a refusal.
            val renamed = runCatching { aiChatRepository.renameSession(sessionId, trimmed) }.getOrDefault(false)
            if (!renamed) {
                _uiState.update { it.copy(error = "重命名失败") }
                return@launch
            }
            // Applies the new name to the session list and to the search results alike.
            fun List<AiChatSessionSummary>.renamed() = map { if (it.sessionId == sessionId) it.copy(name = trimmed) else it }
            _uiState.update { it.copy(sessions = it.sessions.renamed(), searchedSessions = it.searchedSessions.renamed()) }
        }
    }

    /** Opens a past session: its messages are shown in place of the conversation's. */
    fun openSession(sessionId: String) {
        viewModelScope.launch {
            val messages = runCatching { aiChatRepository.getSessionMessages(sessionId) }.getOrDefault(emptyList())
            // An empty result counts as a failure, and the current messages stay as they are.
            if (messages.isEmpty()) {
                _uiState.update { it.copy(error = "会话打开失败") }
                return@launch
            }
            // The session's messages replace the whole list instead of being merged.
            _uiState.update { it.copy(activeSessionId = sessionId, messages = messages) }
        }
    }

    /** Removes a session from both lists once the server deleted it. */
    fun deleteSession(sessionId: String) {
        viewModelScope.launch {
            // A thrown error counts the same as a refusal, and both lists stay unchanged.
            val deleted = runCatching { aiChatRepository.deleteSession(sessionId) }.getOrDefault(false)
            if (!deleted) {
                _uiState.update { it.copy(error = "删除失败") }
                return@launch
            }
            _uiState.update { state ->
                state.copy(
                    sessions = state.sessions.filterNot { it.sessionId == sessionId },
                    searchedSessions = state.searchedSessions.filterNot { it.sessionId == sessionId },
                )
            }
        }
    }
}
