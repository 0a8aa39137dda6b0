/*
 * Converts IM card protocol JSON text into a typed IMCardEnvelopeV1 and back again.
 * parseIMCardEnvelope reads the top-level fields, branches on the lowercased kind to build exactly
 * one payload type, and runs inside runCatching, so any Gson conversion error yields null instead
 * of throwing. The private JsonObject and JsonArray helpers at the end do the reading, trimming
 * and defaulting. toJSONString goes the other way through IMCardPayload.toJsonObject, writing
 * absent optional values as empty strings that the parser's ifBlank turns back into null. Unknown
 * kinds and map cards without a usable point parse to null.
 */
package com.belleria.core.im.card

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * 解析 IMCard 协议 JSON 文本，返回统一的 `IMCardEnvelopeV1`；无法解析或 kind 未知时返回 null。
 */
fun parseIMCardEnvelope(raw: String?): IMCardEnvelopeV1? {
    // A null input and a whitespace-only input both become "" here, so both return null before any
    // JSON parsing starts.
    val text = raw?.trim().orEmpty()
    if (text.isEmpty()) return null
    // runCatching is inline, so each `return null` inside this block returns from
    // parseIMCardEnvelope itself. Any exception raised while reading fields lands in getOrNull and
    // also gives null.
    return runCatching {

        // A root that is an array or a primitive throws on asJsonObject, and that turns into a
        // null result.
        val root = JsonParser.parseString(text).asJsonObject

        // Lowercasing makes the kind match case-insensitive, so "Activity" and "ACTIVITY" both
        // select the "activity" branch. The stored envelope kind is the lowercased value.
        val kind = root.stringOrEmpty("kind").lowercase()
        if (kind.isEmpty()) return null

        // A missing or non-object "action" produces an IMCardAction whose url is "", not a null
        // action.
        val action = IMCardAction(
            url = root.objectOrNull("action")?.stringOrEmpty("url").orEmpty()
        )

        // A missing payload becomes an empty object, so every branch below still builds a card.
        // Its required fields are then "" and its optional ones null.
        val payloadJson = root.objectOrNull("payload") ?: JsonObject()

        // Local helper for the activity branch. It is a separate function from the bounty one
        // because the two publisher types differ even though they read the same three keys.
        fun JsonObject.toPublisher(): IMCardActivityPublisher {
            return IMCardActivityPublisher(
                memberId = stringOrEmpty("memberId"),
                nickname = stringOrEmpty("nickname"),
                avatar = stringOrEmpty("avatar").ifBlank { null }
            )
        }

        // Same key mapping as toPublisher, but it produces the bounty publisher type.
        fun JsonObject.toBountyPublisher(): IMCardBountyPublisher {
            return IMCardBountyPublisher(
                memberId = stringOrEmpty("memberId"),
                nickname = stringOrEmpty("nickname"),
                avatar = stringOrEmpty("avatar").ifBlank { null }
            )
        }

        // payload 强类型解码：按 kind 分流
        val payload: IMCardPayload = when (kind) {
            "activity" -> IMCardActivityPayloadValue(
                IMCardActivityPayload(
                    activityId = payloadJson.stringOrEmpty("activityId"),
                    title = payloadJson.stringOrEmpty("title"),
                    cover = payloadJson.stringOrEmpty("cover").ifBlank { null },
                    tags = payloadJson.arrayOrNull("tags").toStringList(),
                    locationText = payloadJson.stringOrEmpty("locationText").ifBlank { null },
                    timeText = payloadJson.stringOrEmpty("timeText").ifBlank { null },
                    statusText = payloadJson.stringOrEmpty("statusText").ifBlank { null },
                    publisher = payloadJson.objectOrNull("publisher")?.toPublisher()
                        ?: IMCardActivityPublisher("", "", null)
                )
            )

            "bounty" -> IMCardBountyPayloadValue(
                IMCardBountyPayload(
                    bountyId = payloadJson.stringOrEmpty("bountyId"),
                    title = payloadJson.stringOrEmpty("title"),
                    amountText = payloadJson.stringOrEmpty("amountText"),
                    locationText = payloadJson.stringOrEmpty("locationText").ifBlank { null },
                    statusText = payloadJson.stringOrEmpty("statusText").ifBlank { null },
                    publisher = payloadJson.objectOrNull("publisher")?.toBountyPublisher()
                        ?: IMCardBountyPublisher("", "", null)
                )
            )

            "circle" -> IMCardCirclePayloadValue(
                IMCardCirclePayload(
                    groupId = payloadJson.stringOrEmpty("groupId"),
                    title = payloadJson.stringOrEmpty("title"),
                    cover = payloadJson.stringOrEmpty("cover").ifBlank { null },
                    introduction = payloadJson.stringOrEmpty("introduction").ifBlank { null },
                    memberCountText = payloadJson.stringOrEmpty("memberCountText").ifBlank { null },
                    tags = payloadJson.arrayOrNull("tags").toStringList()
                )
            )

            "coupon" -> IMCardCouponPayloadValue(
                IMCardCouponPayload(
                    batchId = payloadJson.stringOrEmpty("batchId"),
                    batchName = payloadJson.stringOrEmpty("batchName"),
                    serialNo = payloadJson.stringOrEmpty("serialNo"),
                    couponType = payloadJson.intOrNull("couponType"),
                    denomination = payloadJson.stringOrEmpty("denomination").ifBlank { null },
                    dispatchId = payloadJson.stringOrEmpty("dispatchId")
                )
            )

            "member" -> IMCardMemberPayloadValue(
                IMCardMemberPayload(
                    memberId = payloadJson.stringOrEmpty("memberId"),
                    nickname = payloadJson.stringOrEmpty("nickname"),
                    avatar = payloadJson.stringOrEmpty("avatar").ifBlank { null },
                    introduction = payloadJson.stringOrEmpty("introduction").ifBlank { null }
                )
            )

            "online_activity" -> IMCardOnlineActivityPayloadValue(
                IMCardOnlineActivityPayload(
                    onlineActivityId = payloadJson.stringOrEmpty("onlineActivityId")
                        .ifBlank { payloadJson.stringOrEmpty("onlineActivityID") }
                        ,
                    title = payloadJson.stringOrEmpty("title"),
                    cover = payloadJson.stringOrEmpty("cover").ifBlank { null },
                    timeText = payloadJson.stringOrEmpty("timeText").ifBlank { null }
                )
            )

            "product" -> IMCardProductPayloadValue(
                IMCardProductPayload(
                    goodsId = payloadJson.stringOrEmpty("goodsId"),
                    skuId = payloadJson.stringOrEmpty("skuId").ifBlank { null },
                    title = payloadJson.stringOrEmpty("title"),
                    priceText = payloadJson.stringOrEmpty("priceText"),
                    timeText = payloadJson.stringOrEmpty("timeText").ifBlank { null },
                    cover = payloadJson.stringOrEmpty("cover").ifBlank { null },
                    shopName = payloadJson.stringOrEmpty("shopName").ifBlank { null },
                    shopAvatar = payloadJson.stringOrEmpty("shopAvatar").ifBlank { null },
                    tags = payloadJson.arrayOrNull("tags").toProductTagPayloads(),
                    productType = payloadJson.stringOrEmpty("productType").ifBlank { null }
                )
            )

            "signal" -> IMCardSignalPayloadValue(
                IMCardSignalPayload(
                    signalId = payloadJson.stringOrEmpty("signalId"),
                    title = payloadJson.stringOrEmpty("title"),
                    cover = payloadJson.stringOrEmpty("cover").ifBlank { null },
                    locationText = payloadJson.stringOrEmpty("locationText").ifBlank { null },
                    likeCount = payloadJson.intOrZero("likeCount"),
                    publisher = payloadJson.objectOrNull("publisher")?.let {
                        // The signal publisher is built inline with the same
                        // memberId/nickname/avatar mapping. A missing publisher falls back to an
                        // all-empty publisher rather than null.
                        IMCardSignalPublisher(
                            memberId = it.stringOrEmpty("memberId"),
                            nickname = it.stringOrEmpty("nickname"),
                            avatar = it.stringOrEmpty("avatar").ifBlank { null }
                        )
                    } ?: IMCardSignalPublisher("", "", null)
                )
            )

            "map" -> {
                // Filtering and capping happen in parseMapPoints. For example, a points array
                // holding only entries with blank poiId comes back empty.
                val points = payloadJson.arrayOrNull("points").parseMapPoints()
                // A map card with no valid point is rejected as a whole: the entire envelope
                // becomes null, not a map with an empty list.
                if (points.isEmpty()) return null
                IMCardMapPayloadValue(IMCardMapPayload(points = points))
            }

            "skill_propose" -> IMCardSkillProposePayloadValue(
                IMCardSkillProposePayload(
                    candidateId = payloadJson.stringOrEmpty("candidateId"),
                    name = payloadJson.stringOrEmpty("name"),
                    title = payloadJson.stringOrEmpty("title"),
                    description = payloadJson.stringOrEmpty("description").ifBlank { null },
                    confidence = payloadJson.intOrZero("confidence")
                )
            )

            "agent_probe_report" -> IMCardAgentProbeReportPayloadValue(
                IMCardAgentProbeReportPayload(
                    taskID = payloadJson.stringOrEmpty("taskID").ifBlank { payloadJson.stringOrEmpty("taskId") },
                    probeType = payloadJson.stringOrEmpty("probeType"),
                    targetID = payloadJson.stringOrEmpty("targetID").ifBlank { payloadJson.stringOrEmpty("targetId") }
                        .ifBlank { null },
                    status = payloadJson.stringOrEmpty("status").ifBlank { null },
                    targetName = payloadJson.stringOrEmpty("targetName").ifBlank { null },
                    targetAvatar = payloadJson.stringOrEmpty("targetAvatar").ifBlank { null },
                    summary = payloadJson.stringOrEmpty("summary").ifBlank { null }
                )
            )

            "agent_task_report" -> IMCardAgentTaskReportPayloadValue(
                IMCardAgentTaskReportPayload(
                    taskID = payloadJson.stringOrEmpty("taskID").ifBlank { payloadJson.stringOrEmpty("taskId") },
                    runID = payloadJson.stringOrEmpty("runID").ifBlank { payloadJson.stringOrEmpty("runId") },
                    status = payloadJson.stringOrEmpty("status").ifBlank { null },
                    targetName = payloadJson.stringOrEmpty("targetName").ifBlank { null },
                    summary = payloadJson.stringOrEmpty("summary").ifBlank { null }
                )
            )

            else -> return null
        }

        // Top-level title and summary stay "" when absent, while cover becomes null when blank. A
        // missing or null version defaults to 1.
        IMCardEnvelopeV1(
            version = root.intOrDefault("version", 1),
            kind = kind,
            title = root.stringOrEmpty("title"),
            summary = root.stringOrEmpty("summary"),
            cover = root.stringOrEmpty("cover").ifBlank { null },
            action = action,
            payload = payload
        )
        } .getOrNull()
}

/**
 * 将 IMCardEnvelopeV1 序列化为协议文本。
 */
fun IMCardEnvelopeV1.toJSONString(): String {
    // Produces text that parseIMCardEnvelope can read back. Every envelope field is always
    // written, with a null cover written as "".
    val gson = Gson()

    val root = JsonObject()
    root.addProperty("version", version)
    root.addProperty("kind", kind)
    root.addProperty("title", title)
    root.addProperty("summary", summary)
    // Writing "" instead of omitting the key round-trips correctly, because the parser maps a
    // blank cover back to null.
    root.addProperty("cover", cover ?: "")

    // The action object is always emitted, even when the url is empty.
    val actionJson = JsonObject()
    actionJson.addProperty("url", action.url)
    root.add("action", actionJson)

    // The payload keys must match the names the parser reads first. For example, the agent reports
    // write "taskID", which the parser checks before its "taskId" fallback.
    root.add("payload", payload.toJsonObject())

    return gson.toJson(root)
}

/**
 * Builds the payload object for the concrete payload type. Each branch mirrors the matching parse
 * branch and writes null optional strings as "".
 */
private fun IMCardPayload.toJsonObject(): JsonObject {
    val out = JsonObject()
    when (this) {
        is IMCardActivityPayloadValue -> {
            out.addProperty("activityId", value.activityId)
            out.addProperty("title", value.title)
            out.addProperty("cover", value.cover ?: "")

            // Activity tags are written as a plain string array, matching toStringList on the
            // parse side.
            val tagsJson = JsonArray()
            value.tags.forEach { tagsJson.add(it) }
            out.add("tags", tagsJson)

            out.addProperty("locationText", value.locationText ?: "")
            out.addProperty("timeText", value.timeText ?: "")
            out.addProperty("statusText", value.statusText ?: "")

            val publisherJson = JsonObject()
            publisherJson.addProperty("memberId", value.publisher.memberId)
            publisherJson.addProperty("nickname", value.publisher.nickname)
            publisherJson.addProperty("avatar", value.publisher.avatar ?: "")
            out.add("publisher", publisherJson)
        }

        is IMCardBountyPayloadValue -> {
            out.addProperty("bountyId", value.bountyId)
            out.addProperty("title", value.title)
            out.addProperty("amountText", value.amountText)
            out.addProperty("locationText", value.locationText ?: "")
            out.addProperty("statusText", value.statusText ?: "")

            val publisherJson = JsonObject()
            publisherJson.addProperty("memberId", value.publisher.memberId)
            publisherJson.addProperty("nickname", value.publisher.nickname)
            publisherJson.addProperty("avatar", value.publisher.avatar ?: "")
            out.add("publisher", publisherJson)
        }

        is IMCardProductPayloadValue -> {
            out.addProperty("goodsId", value.goodsId)
            out.addProperty("skuId", value.skuId ?: "")
            out.addProperty("title", value.title)
            out.addProperty("priceText", value.priceText)
            out.addProperty("timeText", value.timeText ?: "")
            out.addProperty("cover", value.cover ?: "")
            out.addProperty("shopName", value.shopName ?: "")
            out.addProperty("shopAvatar", value.shopAvatar ?: "")
            // The product type is trimmed and left out entirely when blank. Parsing yields null in
            // both cases, so omitting the key loses nothing.
            val productType = value.productType?.trim().orEmpty()
            if (productType.isNotEmpty()) {
                out.addProperty("productType", productType)
            }
            // Product tags are written as objects with a "text" key, unlike the plain string tags
            // of activity and circle cards, because toProductTagPayloads reads objects.
            val tagsJson = JsonArray()
            value.tags.forEach { tag ->
                val tagItem = JsonObject()
                tagItem.addProperty("text", tag.text)
                tagsJson.add(tagItem)
            }
            out.add("tags", tagsJson)
        }

        is IMCardSignalPayloadValue -> {
            out.addProperty("signalId", value.signalId)
            out.addProperty("title", value.title)
            out.addProperty("cover", value.cover ?: "")
            out.addProperty("locationText", value.locationText ?: "")
            out.addProperty("likeCount", value.likeCount)
            val publisherJson = JsonObject()
            publisherJson.addProperty("memberId", value.publisher.memberId)
            publisherJson.addProperty("nickname", value.publisher.nickname)
            publisherJson.addProperty("avatar", value.publisher.avatar ?: "")
            out.add("publisher", publisherJson)
        }

        is IMCardCirclePayloadValue -> {
            out.addProperty("groupId", value.groupId)
            out.addProperty("title", value.title)
            out.addProperty("cover", value.cover ?: "")
            out.addProperty("introduction", value.introduction ?: "")
            out.addProperty("memberCountText", value.memberCountText ?: "")

            val tagsJson = JsonArray()
            value.tags.forEach { tagsJson.add(it) }
            out.add("tags", tagsJson)
        }

        is IMCardMemberPayloadValue -> {
            out.addProperty("memberId", value.memberId)
            out.addProperty("nickname", value.nickname)
            out.addProperty("avatar", value.avatar ?: "")
            out.addProperty("introduction", value.introduction ?: "")
        }

        is IMCardOnlineActivityPayloadValue -> {
            out.addProperty("onlineActivityId", value.onlineActivityId)
            out.addProperty("title", value.title)
            out.addProperty("cover", value.cover ?: "")
            out.addProperty("timeText", value.timeText ?: "")
        }

        is IMCardCouponPayloadValue -> {
            out.addProperty("batchId", value.batchId)
            out.addProperty("batchName", value.batchName)
            out.addProperty("serialNo", value.serialNo)
            // couponType is omitted rather than written as "" when null, because intOrNull on the
            // parse side would fail to read "" as an Int. A missing key parses back to null.
            if (value.couponType != null) {
                out.addProperty("couponType", value.couponType)
            }
            out.addProperty("denomination", value.denomination ?: "")
            out.addProperty("dispatchId", value.dispatchId)
        }

        is IMCardMapPayloadValue -> {
            // Points are written as they are stored, with latitude and longitude as JSON numbers,
            // which doubleOrNull reads directly.
            val pointsJson = JsonArray()
            value.points.forEach { p ->
                val item = JsonObject()
                item.addProperty("poiId", p.poiId)
                item.addProperty("name", p.name)
                item.addProperty("latitude", p.latitude)
                item.addProperty("longitude", p.longitude)
                pointsJson.add(item)
            }
            out.add("points", pointsJson)
        }

        is IMCardSkillProposePayloadValue -> {
            out.addProperty("candidateId", value.candidateId)
            out.addProperty("name", value.name)
            out.addProperty("title", value.title)
            out.addProperty("description", value.description ?: "")
            out.addProperty("confidence", value.confidence)
        }

        is IMCardAgentProbeReportPayloadValue -> {
            out.addProperty("taskID", value.taskID)
            out.addProperty("probeType", value.probeType)
            out.addProperty("targetID", value.targetID ?: "")
            out.addProperty("status", value.status ?: "")
            out.addProperty("targetName", value.targetName ?: "")
            out.addProperty("targetAvatar", value.targetAvatar ?: "")
            out.addProperty("summary", value.summary ?: "")
        }

        is IMCardAgentTaskReportPayloadValue -> {
            out.addProperty("taskID", value.taskID)
            out.addProperty("runID", value.runID)
            out.addProperty("status", value.status ?: "")
            out.addProperty("targetName", value.targetName ?: "")
            out.addProperty("summary", value.summary ?: "")
        }
    }
    return out
}

/**
 * Keeps at most 20 points, in array order. For example, 25 valid entries yield the first 20, and
 * the loop stops as soon as 20 have been collected.
 */
private fun JsonArray?.parseMapPoints(): List<IMCardMapPoint> {
    if (this == null) return emptyList()
    val out = ArrayList<IMCardMapPoint>(20)
    for (i in 0 until size()) {
        if (out.size >= 20) break
        // Any element that is not a JSON object is skipped rather than failing the whole card.
        val item = runCatching { get(i).asJsonObject }.getOrNull() ?: continue
        // A point needs a non-blank poiId, while its name may be "". Without a poiId the point is
        // dropped.
        val poiId = item.stringOrEmpty("poiId").takeIf { it.isNotBlank() } ?: continue
        val name = item.stringOrEmpty("name")
        val lat = item.doubleOrNull("latitude") ?: continue
        val lng = item.doubleOrNull("longitude") ?: continue
        if (lat.isInfinite() || lat.isNaN() || lng.isInfinite() || lng.isNaN()) continue
        out.add(IMCardMapPoint(poiId = poiId, name = name, latitude = lat, longitude = lng))
    }
    return out
}

/**
 * Accepts both a JSON number and a numeric string, such as 31.2 or " 31.2 ", trimming the string
 * first. Booleans, objects and arrays return null instead of throwing, so only the affected point
 * is skipped.
 */
private fun JsonObject.doubleOrNull(key: String): Double? {
    val el = get(key) ?: return null
    if (el.isJsonNull) return null
    return runCatching {
        if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) {
            el.asDouble
        } else if (el.isJsonPrimitive && el.asJsonPrimitive.isString) {
            el.asString.trim().toDoubleOrNull()
        } else {
            null
        }
    }.getOrNull()
}

/**
 * Skips non-object items and tags whose trimmed text is empty. A "text" value Gson cannot read as
 * a string is not caught here, so it fails the whole parse.
 */
private fun JsonArray?.toProductTagPayloads(): List<IMCardProductTagPayload> {
    if (this == null) return emptyList()
    val out = mutableListOf<IMCardProductTagPayload>()
    for (i in 0 until size()) {
        val item = runCatching { get(i).asJsonObject }.getOrNull() ?: continue
        val text = item.stringOrEmpty("text")
        if (text.isNotEmpty()) {
            out.add(IMCardProductTagPayload(text = text))
        }
    }
    return out
}

/**
 * Elements are trimmed and blank ones dropped; for example, [" a ", "", 3] becomes ["a", "3"].
 */
private fun JsonArray?.toStringList(): List<String> {
    if (this == null) return emptyList()
    val out = mutableListOf<String>()
    for (i in 0 until size()) {
        // 说明：统一按 String 读取，避免对非字符串 token 抛异常导致整条协议被丢弃。
        val candidate = runCatching { get(i).asString }.getOrNull()?.trim().orEmpty()
        if (candidate.isNotEmpty()) out.add(candidate)
    }
    return out
}

/**
 * Returns the value trimmed, turning JSON numbers and booleans into their text, such as 42
 * becoming "42". A JSON object value throws, which the runCatching in parseIMCardEnvelope turns
 * into a null envelope.
 */
private fun JsonObject.stringOrEmpty(key: String): String {
    val el = get(key) ?: return ""
    if (el.isJsonNull) return ""
    return el.asString.trim()
}

/**
 * Missing or null keys give 0. A value Gson cannot convert to Int throws, and that fails the whole
 * parse, not just this field.
 */
private fun JsonObject.intOrZero(key: String): Int {
    val el = get(key) ?: return 0
    if (el.isJsonNull) return 0
    return el.asInt
}

/**
 * Same as intOrZero, except that a missing or null key gives null. This lets the coupon type stay
 * absent through a round trip.
 */
private fun JsonObject.intOrNull(key: String): Int? {
    val el = get(key) ?: return null
    if (el.isJsonNull) return null
    return el.asInt
}

/**
 * Used for version, so a missing or null "version" becomes the supplied default. A value Gson
 * cannot convert to Int still throws.
 */
private fun JsonObject.intOrDefault(key: String, defaultValue: Int): Int {
    val el = get(key) ?: return defaultValue
    if (el.isJsonNull) return defaultValue
    return el.asInt
}

/**
 * Returns null for a missing key, a JSON null or a non-object value, because the conversion error
 * is swallowed here instead of failing the parse.
 */
private fun JsonObject.objectOrNull(key: String): JsonObject? {
    return runCatching { get(key)?.asJsonObject }.getOrNull()
}

/**
 * Returns null for a missing key, a JSON null or a non-array value; callers then treat it as an
 * empty list.
 */
private fun JsonObject.arrayOrNull(key: String): JsonArray? {
    return runCatching { get(key)?.asJsonArray }.getOrNull()
}
