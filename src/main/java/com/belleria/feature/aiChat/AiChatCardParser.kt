/*
 * Turns assistant replies into card messages and text segments. Cards come from the `ex` field,
 * which holds either a JSON payload or an IM card envelope, or failing that from wire marker lines
 * in the reply text; each raw card map is then given its type-specific field aliases and default
 * action URLs. For display, wire marker lines are first rewritten to {{CARD:n}} placeholders by
 * normalizeWireCardMarkersForPresentation, and splitContentByCardMarkers then cuts the text into
 * Text and Card(n) segments, where n is the card's position in the resolved card list.
 * stripCardMarkers removes both marker forms to leave plain text.
 */
package com.belleria.feature.aiChat

import com.google.gson.Gson
import com.belleria.core.im.card.IMCardAgentProbeReportPayloadValue
import com.belleria.core.im.card.IMCardAgentTaskReportPayloadValue
import com.belleria.core.im.card.IMCardSkillProposePayloadValue
import com.belleria.core.im.card.parseIMCardEnvelope
import com.belleria.core.im.card.probeResultActionUrl
import com.belleria.core.im.card.taskRunResultActionUrl
import java.net.URLEncoder

/**
 * Matches only the {{CARD:n}} placeholder with a non-negative decimal index; raw wire marker lines
 * are not matched.
 */
private val CARD_MARKER_REGEX = Regex("""\{\{CARD:(\d+)\}\}""")

/**
 * A line counts as a marker if it contains the token anywhere, not only at the start. =PC=, =SC=,
 * =CO= and =ATC= also need a "|" somewhere on the line, so "=PC=12" alone is plain text while
 * "=OD=" alone is a marker. Callers pass lines that are already trimmed.
 */
fun isWireCardMarkerLine(trimmedLine: String): Boolean {
    if (trimmedLine.isEmpty()) return false
    if (trimmedLine.contains("=PC=") && trimmedLine.contains("|")) return true
    if (trimmedLine.contains("=SC=") && trimmedLine.contains("|")) return true
    if (trimmedLine.contains("=CO=") && trimmedLine.contains("|")) return true
    if (trimmedLine.contains("=ATC=") && trimmedLine.contains("|")) return true
    if (trimmedLine.contains("=ATOC=")) return true
    if (trimmedLine.contains("=OD=")) return true
    return false
}

/** 线形卡标识行 → {{CARD:n}}。 */
fun normalizeWireCardMarkersForPresentation(text: String, countEveryMarker: Boolean = false): String {
    if (text.isBlank()) return text
    var cardIndex = 0
    // The counter advances only on =SC=, =PC= and =CO= marker lines, which are the lines that add
    // cards when the cards are parsed from the text. =ATC=, =ATOC= and =OD= lines become empty
    // lines, unless countEveryMarker is set because the cards (from ex) include their cards too.
    return text.lineSequence().joinToString("\n") { line ->
        val trimmedLine = line.trim()
        // Example: "Hi\n=PC=1|Bag\n=OD=x" becomes "Hi\n{{CARD:0}}\n" by default, or
        // "Hi\n{{CARD:0}}\n{{CARD:1}}" with countEveryMarker set. Lines that are not markers keep
        // their original whitespace.
        if (isWireCardMarkerLine(trimmedLine)) {
            if (countEveryMarker || trimmedLine.contains("=SC=") || trimmedLine.contains("=PC=") || trimmedLine.contains("=CO=")) {
                "{{CARD:${cardIndex++}}}"
            } else {
                ""
            }
        } else {
            line
        }
    }
}

/** 优先 `ex` 富卡片，其次从正文线形卡标识行补全。 */
fun resolveEmbeddedCardsFromMessage(ex: String?, rawText: String): List<AiChatCardMessage> {
    // When `ex` yields no cards, whether because it is null, unparsable, of another kind or has an
    // empty list, the card list is rebuilt from the text. The two sources are never merged.
    val fromEx = parseCardEnvelopeFromEx(ex).cards.orEmpty()
    if (fromEx.isNotEmpty()) return fromEx
    return parseInlineCardsFromWireLines(rawText)
}

/** 从回复正文中的线形卡标识行补全卡片。 */
fun parseInlineCardsFromWireLines(text: String): List<AiChatCardMessage> {
    if (text.isBlank()) return emptyList()
    val cards = mutableListOf<AiChatCardMessage>()
    for (line in text.lineSequence()) {
        val trimmed = line.trim()
        if (!isWireCardMarkerLine(trimmed)) continue
        // The order of the branches matters: a line holding both =SC= and =PC= is parsed as a
        // signal card. =ATC=, =ATOC= and =OD= lines pass the marker check but give null here, so
        // they add no card.
        val message = when {
            trimmed.contains("=SC=") -> parseInlineSignalCardLine(trimmed)
            trimmed.contains("=PC=") -> parseInlineProductCardLine(trimmed)
            trimmed.contains("=CO=") -> parseInlineCheckoutCardLine(trimmed)
            else -> null
        }
        if (message != null) cards += message
    }
    return cards
}

/**
 * An IM card envelope takes priority over the payload's cards list, and kind is then forced to
 * "card". Payload cards are returned only when kind is "stream_final" or "card" and at least one
 * card survived normalization; otherwise cards is null and hasCards is false. Reminders follow the
 * same kind rule and are dropped when empty. Both parsers read the same `ex` string, so a JSON
 * envelope is also given to Gson as an AiChatExPayload.
 */
fun parseCardEnvelopeFromEx(ex: String?): ParsedAiChatCardEnvelope {
    val payload = parseAiChatExPayload(ex)
    val imCard = parseSingleAiChatCardFromIMCardEnvelope(ex)
    val cardsFromPayload = if (imCard != null) listOf(imCard) else normalizeCardMessages(payload?.cards)
    val messagePayload =
        (payload?.kind == "stream_final" || payload?.kind == "card") &&
            cardsFromPayload.isNotEmpty()
    val standaloneCard = imCard != null
    val reminders =
        payload?.reminders?.takeIf {
            it.isNotEmpty() && (payload.kind == "stream_final" || payload.kind == "card")
        }
    val kind = if (standaloneCard) "card" else payload?.kind

    return ParsedAiChatCardEnvelope(
        kind = kind,
        cards = cardsFromPayload.takeIf { messagePayload || standaloneCard },
        hasCards = messagePayload || standaloneCard,
        reminders = reminders,
    )
}

/**
 * The text must already hold {{CARD:n}} placeholders; raw wire lines stay inside the Text
 * segments. Example: "A {{CARD:0}}\n{{CARD:1}} B" gives Text("A"), Card(0), Card(1), Text("B").
 * The whitespace between adjacent markers is trimmed to nothing and so adds no segment.
 */
fun splitContentByCardMarkers(text: String): List<AiChatContentSegment> {
    if (text.isBlank()) return emptyList()

    val segments = mutableListOf<AiChatContentSegment>()
    var lastIndex = 0

    CARD_MARKER_REGEX.findAll(text).forEach { match ->
        val before = text.substring(lastIndex, match.range.first).trim()
        if (before.isNotEmpty()) {
            segments += AiChatContentSegment.Text(before)
        }
        segments += AiChatContentSegment.Card(match.groupValues[1].toInt())
        lastIndex = match.range.last + 1
    }

    val tail = text.substring(lastIndex).trim()
    if (tail.isNotEmpty()) {
        segments += AiChatContentSegment.Text(tail)
    }

    return segments
}

/**
 * Removes placeholders and whole wire marker lines, then collapses runs of three or more newlines
 * into one blank line. Example: "A\n=OD=\n\n\nB" becomes "A\n\n\n\nB" and then "A\n\nB".
 */
fun stripCardMarkers(text: String): String =
    CARD_MARKER_REGEX.replace(text, "")
        .lineSequence()
        .filterNot { line -> isWireCardMarkerLine(line.trim()) }
        .joinToString("\n")
        .replace(Regex("""\n{3,}"""), "\n\n")
        .trim()

/**
 * Returns null for an unknown wire type or a missing map. The message id is always fallbackId, so
 * callers must pass a distinct id per card.
 */
fun parseSingleAiChatCard(
    wireType: String?,
    rawCard: Map<String, Any?>?,
    fallbackId: String = "single-card",
): AiChatCardMessage? {
    val type = AiChatCardType.fromWireValue(wireType) ?: return null
    val normalized = rawCard?.let { normalizeCardPayload(type, it) } ?: return null
    return AiChatCardMessage(
        id = fallbackId,
        isCard = type,
        card = normalized,
    )
}

fun skillProposeActionUrl(candidateId: String?): String {
    val target = candidateId?.trim().orEmpty()
    // A null or blank candidate gives the pending-tab route without a candidateId parameter;
    // otherwise the trimmed id is URL-encoded as UTF-8, so for example "a b" becomes "a+b".
    if (target.isEmpty()) {
        return "belleria://route/open?routeId=agent.skill.candidates&tab=pending"
    }
    return "belleria://route/open?routeId=agent.skill.candidates&tab=pending&candidateId=" +
        URLEncoder.encode(target, Charsets.UTF_8.name())
}

/**
 * Each parser parses the envelope itself and returns null unless the envelope kind matches, so at
 * most one of them yields a card. They are tried in the order probe, task, skill.
 */
fun parseSingleAiChatCardFromIMCardEnvelope(
    ex: String?,
    fallbackId: String = "im-card",
): AiChatCardMessage? =
    parseProbeReportCardFromIMCardEnvelope(ex, fallbackId)
        ?: parseTaskReportCardFromIMCardEnvelope(ex, fallbackId)
        ?: parseSkillProposeCardFromIMCardEnvelope(ex, fallbackId)

fun parseTaskReportCardFromIMCardEnvelope(
    ex: String?,
    fallbackId: String = "im-card",
): AiChatCardMessage? {
    val envelope = parseIMCardEnvelope(ex) ?: return null
    if (envelope.kind != "agent_task_report") return null

    val table = envelope.payload as? IMCardAgentTaskReportPayloadValue ?: return null
    // Blank or missing payload fields fall back to the trimmed envelope title and summary; when
    // both are blank the value is null.
    val taskTitle = table.value.targetName?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: envelope.title.trim().takeIf { it.isNotEmpty() }
        val summary = table.value.summary?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: envelope.summary.trim().takeIf { it.isNotEmpty() }
    // A non-blank envelope action URL is used as is; otherwise the URL is built from the task and
    // run ids.
    return AiChatCardMessage(
        id = fallbackId,
        isCard = AiChatCardType.TaskReport,
        card = mapOf(
            "taskId" to table.value.taskID,
            "runId" to table.value.runID,
            "taskTitle" to taskTitle,
            "summary" to summary,
            "actionUrl" to envelope.action.url.ifBlank { taskRunResultActionUrl(table.value.taskID, table.value.runID) },
        ),
    )
}

fun parseProbeReportCardFromIMCardEnvelope(
    ex: String?,
    fallbackId: String = "im-card",
): AiChatCardMessage? {
    val envelope = parseIMCardEnvelope(ex) ?: return null
    if (envelope.kind != "agent_probe_report") return null

    val table = envelope.payload as? IMCardAgentProbeReportPayloadValue ?: return null
    val targetName = table.value.targetName?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: envelope.title.trim().takeIf { it.isNotEmpty() }
    val summary = table.value.summary?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: envelope.summary.trim().takeIf { it.isNotEmpty() }
    // The avatar falls back to the envelope cover when the payload avatar is blank.
    val avatar = table.value.targetAvatar?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: envelope.cover?.trim().orEmpty().takeIf { it.isNotEmpty() }
    return AiChatCardMessage(
        id = fallbackId,
        isCard = AiChatCardType.ProbeReport,
        card = mapOf(
            "taskId" to table.value.taskID,
            "probeType" to table.value.probeType,
            "targetName" to targetName,
            "targetAvatar" to avatar,
            "summary" to summary,
            "actionUrl" to envelope.action.url.ifBlank { probeResultActionUrl(table.value.taskID, table.value.probeType) },
        ),
    )
}

private fun parseSkillProposeCardFromIMCardEnvelope(
    ex: String?,
    fallbackId: String = "im-card",
): AiChatCardMessage? {
    val envelope = parseIMCardEnvelope(ex) ?: return null
    if (envelope.kind != "skill_propose") return null

    val table = envelope.payload as? IMCardSkillProposePayloadValue ?: return null
    // Unlike the report cards, these fields are copied untrimmed with no fallback, and summary
    // always comes from the envelope.
    return AiChatCardMessage(
        id = fallbackId,
        isCard = AiChatCardType.SkillPropose,
        card = mapOf(
            "candidateId" to table.value.candidateId,
            "name" to table.value.name,
            "title" to table.value.title,
            "description" to table.value.description,
            "confidence" to table.value.confidence,
            "summary" to envelope.summary,
            "actionUrl" to envelope.action.url.ifBlank { skillProposeActionUrl(table.value.candidateId) },
        ),
    )
}

private fun parseAiChatExPayload(ex: String?): AiChatExPayload? {
    val raw = ex?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // These literal values map straight to a kind without JSON parsing; any other string goes
    // through Gson, and malformed JSON yields null because of runCatching.
    return when (raw) {
        "source=asr" -> AiChatExPayload(kind = "asr")
        "stream_chunk", "stream_final", "card" -> AiChatExPayload(kind = raw)
        else -> runCatching { Gson().fromJson(raw, AiChatExPayload::class.java) }.getOrNull()
    }
}

private fun normalizeCardMessages(cards: List<Map<String, Any?>>?): List<AiChatCardMessage> {
    if (cards.isNullOrEmpty()) return emptyList()

    // Records whose type is unknown, or that have neither a "card" nor a "cardPayload" map, are
    // dropped by mapIndexedNotNull. "card" wins when both maps are present, and a missing id
    // becomes "embedded-card-<index>", using the index from the original list.
    return cards.mapIndexedNotNull { index, record ->
        val cardMap = asStringAnyMap(record["card"]) ?: asStringAnyMap(record["cardPayload"])
        parseSingleAiChatCard(
            wireType = record.stringValue("isCard"),
            rawCard = cardMap,
            fallbackId = record.stringValue("id") ?: "embedded-card-$index",
        )
    }
}

private fun Map<String, Any?>.stringValue(key: String): String? =
    this[key]?.toString()?.trim()?.takeIf { it.isNotEmpty() }

private fun asStringAnyMap(value: Any?): Map<String, Any?>? {
    if (value !is Map<*, *>) return null
    // Keys are converted with toString; when two keys give the same string, the later entry wins
    // under associate.
    return value.entries.associate { entry -> entry.key.toString() to entry.value }
}

/**
 * The wire format is id|title followed by optional __key__=value parts. Unknown parts are ignored,
 * and a repeated key keeps its last value.
 */
private fun parseInlineSignalCardLine(line: String): AiChatCardMessage? {
    val payload = line.substringAfter("=SC=", "")
    val parts = payload.split("|")
    // Example: "=SC=42" has one part and is rejected, and "=SC=42| " is rejected for its empty
    // title. An empty id is accepted.
    if (parts.size < 2) return null

    val targetId = parts[0].trim()
    val title = parts[1].trim()
    if (title.isEmpty()) return null

    val card = mutableMapOf<String, Any?>(
        "activityId" to targetId,
        "id" to targetId,
        "title" to title,
        "targetType" to "activity",
        "sourceType" to 6,
    )

    parts.drop(2).forEach { raw ->
        val part = raw.trim()
        when {
            part.startsWith("__img__=") -> card["mainPic"] = part.removePrefix("__img__=").trim()
            part.startsWith("__targetType__=") -> card["targetType"] = part.removePrefix("__targetType__=").trim()
            part.startsWith("__signalId__=") -> card["signalId"] = part.removePrefix("__signalId__=").trim()
            part.startsWith("__memberId__=") -> card["memberId"] = part.removePrefix("__memberId__=").trim()
            part.startsWith("__circleId__=") -> card["circleId"] = part.removePrefix("__circleId__=").trim()
            part.startsWith("__conversationId__=") -> card["conversationId"] = part.removePrefix("__conversationId__=").trim()
            part.startsWith("__memberCount__=") -> card["memberCount"] = part.removePrefix("__memberCount__=").trim()
            part.startsWith("__startTime__=") -> card["startTime"] = part.removePrefix("__startTime__=").trim()
            part.startsWith("__endTime__=") -> card["endTime"] = part.removePrefix("__endTime__=").trim()
            part.startsWith("__location__=") -> card["locationName"] = part.removePrefix("__location__=").trim()
            part.startsWith("__maxParticipants__=") -> card["maxParticipants"] = part.removePrefix("__maxParticipants__=").trim()
            part.startsWith("__summary__=") -> card["summary"] = part.removePrefix("__summary__=").trim()
            part.startsWith("__description__=") -> card["description"] = part.removePrefix("__description__=").trim()
            part.startsWith("__recommend__=") -> card["recommendReason"] = part.removePrefix("__recommend__=").trim()
            // A numeric value replaces the default 6 as an Int; non-numeric text is kept as a
            // String.
            part.startsWith("__sourceType__=") -> {
                val raw = part.removePrefix("__sourceType__=").trim()
                card["sourceType"] = raw.toIntOrNull() ?: raw
            }
        }
    }

    val targetType = card["targetType"]?.toString()
    // Fills the id field that matches the target type from the line's first part, but only when no
    // explicit flag set it. Example: "=SC=9|Run|__targetType__=circle" gives circleId "9".
    when (targetType) {
        "circle" -> if (card["circleId"] == null) card["circleId"] = targetId
        "person" -> if (card["memberId"] == null) card["memberId"] = targetId
        "signal", "content" -> if (card["signalId"] == null) card["signalId"] = targetId
    }

    // The id becomes "inline-sc-<id>", so two lines with the same id give cards with equal ids.
    return parseSingleAiChatCard(AiChatCardType.SignalActivity.wireValue, card, "inline-sc-$targetId")
}

private fun parseInlineProductCardLine(line: String): AiChatCardMessage? {
    val payload = line.substringAfter("=PC=", "")
    val parts = payload.split("|")
    // Needs at least an id and a non-empty name; price and brand stay as raw strings.
    if (parts.size < 2) return null

    val id = parts[0].trim()
    val name = parts[1].trim()
    if (name.isEmpty()) return null

    val card = mutableMapOf<String, Any?>(
        "id" to id,
        "name" to name,
    )

    parts.drop(2).forEach { raw ->
        val part = raw.trim()
        when {
            part.startsWith("__img__=") -> card["mainPic"] = part.removePrefix("__img__=").trim()
            part.startsWith("__brand__=") -> card["brand"] = part.removePrefix("__brand__=").trim()
            part.startsWith("__price__=") -> card["price"] = part.removePrefix("__price__=").trim()
            part.startsWith("__sourceType__=") -> {
                val raw = part.removePrefix("__sourceType__=").trim()
                card["sourceType"] = raw.toIntOrNull() ?: raw
            }
        }
    }

    return parseSingleAiChatCard(AiChatCardType.Product.wireValue, card, "inline-pc-$id")
}

private fun parseInlineCheckoutCardLine(line: String): AiChatCardMessage? {
    val payload = line.substringAfter("=CO=", "")
    val parts = payload.split("|")
    if (parts.isEmpty()) return null

    val id = parts[0].trim()
    // The title is optional: a missing or blank second part falls back to the fixed "商品" title.
    // The id may be empty.
    val title = parts.getOrNull(1)?.trim().orEmpty().ifBlank { "商品" }

    // tradeType and routeHint are defaults that the __tradeType__ and __routeHint__ parts
    // override; quantity is kept as the raw string.
    val card = mutableMapOf<String, Any?>(
        "id" to id,
        "title" to title,
        "tradeType" to "goods",
        "routeHint" to "goods_confirm",
    )

    parts.drop(2).forEach { raw ->
        val part = raw.trim()
        when {
            part.startsWith("__img__=") -> card["image"] = part.removePrefix("__img__=").trim()
            part.startsWith("__price__=") -> card["price"] = part.removePrefix("__price__=").trim()
            part.startsWith("__tradeType__=") -> card["tradeType"] = part.removePrefix("__tradeType__=").trim()
            part.startsWith("__routeHint__=") -> card["routeHint"] = part.removePrefix("__routeHint__=").trim()
            part.startsWith("__qty__=") -> card["quantity"] = part.removePrefix("__qty__=").trim()
        }
    }

    return parseSingleAiChatCard(AiChatCardType.CheckoutPreview.wireValue, card, "inline-co-$id")
}

private fun normalizeCardPayload(
    type: AiChatCardType,
    card: Map<String, Any?>,
): Map<String, Any?> {
    // Types not listed here pass through as the same map, without a copy.
    return when (type) {
        AiChatCardType.Flight -> normalizeFlightCardPayload(card)
        AiChatCardType.Product -> normalizeProductCardPayload(card)
        AiChatCardType.SkillPropose -> normalizeSkillProposeCardPayload(card)
        AiChatCardType.ProbeReport -> normalizeProbeReportCardPayload(card)
        AiChatCardType.TaskReport -> normalizeTaskReportCardPayload(card)
        else -> card
    }
}

private fun normalizeTaskReportCardPayload(card: Map<String, Any?>): Map<String, Any?> {
    val next = card.toMutableMap()
    // An existing non-blank actionUrl or actionURL leaves the map as it is. Otherwise a URL is
    // built from taskId/taskID and runId/runID, with empty strings for missing ids; an existing
    // actionURL key is kept next to the new actionUrl.
    val actionUrl = card.firstString("actionUrl", "actionURL")
    if (!actionUrl.isNullOrBlank()) return next

    next["actionUrl"] = taskRunResultActionUrl(
        taskId = card.firstString("taskId", "taskID").orEmpty(),
        runId = card.firstString("runId", "runID").orEmpty(),
    )
    return next
}

private fun normalizeProbeReportCardPayload(card: Map<String, Any?>): Map<String, Any?> {
    val next = card.toMutableMap()
    val actionUrl = card.firstString("actionUrl", "actionURL")
    if (!actionUrl.isNullOrBlank()) return next

    next["actionUrl"] = probeResultActionUrl(
        taskId = card.firstString("taskId", "taskID").orEmpty(),
        probeType = card.firstString("probeType").orEmpty(),
    )
    return next
}

private fun normalizeSkillProposeCardPayload(card: Map<String, Any?>): Map<String, Any?> {
    val next = card.toMutableMap()
    val actionUrl = card.firstString("actionUrl", "actionURL")
    if (!actionUrl.isNullOrBlank()) return next

    next["actionUrl"] = skillProposeActionUrl(candidateId = card.firstString("candidateId", "candidateID"))
    return next
}

private fun normalizeProductCardPayload(card: Map<String, Any?>): Map<String, Any?> {
    val next = card.toMutableMap()
    // The first non-empty alias is copied into recommendReason; the alias keys themselves stay in
    // the map.
    val reason =
        card.firstString("recommendReason", "recommendation", "reason")
    if (reason != null) {
        next["recommendReason"] = reason
    }
    return next
}

private fun normalizeFlightCardPayload(card: Map<String, Any?>): Map<String, Any?> {
    val next = card.toMutableMap()
    // For each field the first non-empty alias wins and is written under the canonical key; the
    // alias keys are kept.
    card.firstString("airline", "carrier", "airlineCode", "airlineName")?.let { next["airline"] = it }
    card.firstString("flightNo", "flight_number")?.let { next["flightNo"] = it }
    card.firstString("departure", "ori", "departureCity", "departureCityName")?.let { next["departure"] = it }
    card.firstString("arrival", "des", "arrivalCity", "arrivalCityName")?.let { next["arrival"] = it }
    card.firstString("date", "departureDate")?.let { next["date"] = it }
    card.firstString("price", "fare")?.let { next["price"] = normalizeFlightPrice(it) }
    return next
}

/**
 * Values are converted with toString and then trimmed, so a number 12.0 gives "12.0" and a blank
 * string counts as missing.
 */
private fun Map<String, Any?>.firstString(vararg keys: String): String? {
    for (key in keys) {
        val value = this[key]?.toString()?.trim()
        if (!value.isNullOrEmpty()) return value
    }
    return null
}

/**
 * Strips one leading yuan sign in either width and one trailing 元. Example: "¥ 1280 元" becomes
 * "1280".
 */
private fun normalizeFlightPrice(value: String): String {
    return value.trim()
        .removePrefix("¥")
        .removePrefix("￥")
        .removeSuffix("元")
        .trim()
}
