/*
 * Builds the list of segments that lays out a chat message's text around its cards.
 * buildMessagePresentationWithProductCards drives the flow. buildMessagePresentationCore splits
 * the raw text at {{CARD:n}} markers and appends markers when card hints and embedded cards exist
 * but none are written. enrichProductCardPresentation then strips standalone 推荐商品 heading lines
 * when product cards are present. finalizeStreamFinalPresentation is a separate pass that fits
 * card segments to the real card count.
 */
package com.belleria.feature.aiChat

/** 读取商品卡 payload 中的推荐语 */
fun recommendReasonFromProductCard(card: AiChatCardMessage): String =
    card.card["recommendReason"]?.toString()?.trim().orEmpty()

/**
 * Only lines that equal the heading after trimming are dropped. Runs of three or more newlines
 * collapse to one blank line, so "a\n\n推荐商品\n\nb" becomes "a\n\nb".
 */
fun stripStandaloneRecommendedProductHeading(text: String): String =
    text
        .lineSequence()
        .filterNot { it.trim() == "推荐商品" }
        .joinToString("\n")
        .replace(Regex("\n{3,}"), "\n\n")
        .trim()

/** 含商品卡时去掉文本段中独立的「推荐商品」行，并移除空白文本段 */
fun enrichProductCardPresentation(
    rawText: String,
    baseSegments: List<AiChatContentSegment>,
    cards: List<AiChatCardMessage>
): MessagePresentationResult {
    // With no cards, an empty segment list becomes null, so callers get null when there is nothing
    // to show.
    if (cards.isEmpty()) {
        return MessagePresentationResult(
            presentation = baseSegments.takeIf { it.isNotEmpty() },
            cards = emptyList()
        )
    }
    val hasProductCard = cards.any { it.isCard == AiChatCardType.Product }
    if (!hasProductCard) {
        return MessagePresentationResult(presentation = baseSegments, cards = cards)
    }
    val segments = baseSegments.toMutableList()
    for (i in segments.indices) {
        val segment = segments[i]
        if (segment is AiChatContentSegment.Text) {
            val cleaned = stripStandaloneRecommendedProductHeading(segment.text)
            segments[i] = AiChatContentSegment.Text(if (cleaned.isBlank()) "" else cleaned)
        }
    }
    // Removing after the loop keeps indices stable during the in-place rewrite, and card segments
    // are never removed.
    segments.removeAll { it is AiChatContentSegment.Text && it.text.isBlank() }
    return MessagePresentationResult(
        presentation = segments.takeIf { it.isNotEmpty() },
        cards = cards
    )
}

fun buildMessagePresentationCore(
    rawText: String,
    hasCardHints: Boolean,
    /** 内嵌卡片数量，文本中没有卡片标记时按此补齐 {{CARD}} 标记 */
    embeddedCardCount: Int = 0,
    countEveryMarker: Boolean = false
): List<AiChatContentSegment>? {
    if (rawText.isBlank()) {
        // Blank text yields one card segment per embedded card, so a count of 2 gives Card(0) and
        // Card(1).
        return if (hasCardHints && embeddedCardCount > 0) {
            List(embeddedCardCount) { AiChatContentSegment.Card(it) }
        } else {
            null
        }
    }
    val normalized = normalizeWireCardMarkersForPresentation(rawText, countEveryMarker)
    var parsed = splitContentByCardMarkers(normalized)
    if (parsed.none { it is AiChatContentSegment.Card } &&
        hasCardHints &&
        embeddedCardCount > 0
    ) {
        // Markers go after the right-trimmed body, one per line. For example, body "hi" with count
        // 2 becomes "hi\n{{CARD:0}}\n{{CARD:1}}" and is split again.
        val body = normalized.trimEnd()
        val tail = (0 until embeddedCardCount).joinToString("\n") { "{{CARD:$it}}" }
        val merged = if (body.isNotEmpty()) "$body\n$tail" else tail
        parsed = splitContentByCardMarkers(merged)
    }
    if (parsed.isNotEmpty()) return parsed
    // If splitting produced nothing, a card-hinted message still keeps its raw text as a single
    // segment.
    if (hasCardHints) {
        return listOf(AiChatContentSegment.Text(rawText))
    }
    return null
}

/** 无卡片时移除卡片段；只有一张卡片时把所有卡片段的索引归零 */
fun finalizeStreamFinalPresentation(
    presentation: List<AiChatContentSegment>?,
    cards: List<AiChatCardMessage>
): List<AiChatContentSegment>? {
    if (presentation == null) return null
    if (cards.isEmpty()) {
        return presentation
            .filterNot { it is AiChatContentSegment.Card }
            .takeIf { it.isNotEmpty() }
    }
    if (cards.size == 1) {
        // With exactly one card, any index other than 0 has no card to point at, so every card
        // segment is remapped to 0. Several such segments then all show that one card.
        if (presentation.isEmpty()) return presentation
        val hasBadCard = presentation.any { segment ->
            segment is AiChatContentSegment.Card && segment.cardIndex != 0
        }
        if (hasBadCard) {
            return presentation.map { segment ->
                if (segment is AiChatContentSegment.Card) AiChatContentSegment.Card(0) else segment
            }
        }
    }
    return presentation
}

/** 解析 {{CARD}} 标记，有商品卡时再 enrich */
fun buildMessagePresentationWithProductCards(
    rawText: String,
    hasCardHints: Boolean,
    embeddedCardCount: Int = 0,
    cards: List<AiChatCardMessage>
): MessagePresentationResult {
    // Flight (=ATC=) and order (=OD=) cards come only from ex, and then every marker line has a card.
    val countEveryMarker = cards.any { it.isCard == AiChatCardType.Flight || it.isCard == AiChatCardType.Order }
    val parsed = buildMessagePresentationCore(rawText, hasCardHints, embeddedCardCount, countEveryMarker)
        ?: return MessagePresentationResult(presentation = null, cards = cards)
    if (cards.isEmpty()) {
        return MessagePresentationResult(presentation = parsed, cards = cards)
    }
    val isProductCards = cards.any { it.isCard == AiChatCardType.Product }
    return if (isProductCards) {
        enrichProductCardPresentation(rawText, parsed, cards)
    } else {
        MessagePresentationResult(presentation = parsed, cards = cards)
    }
}
