/*
 * Stand-in for the app's servers: the agent's digital profile and its distilled events (built from what the
 * user did: the onboarding wizard, chats with the agent, tasks, settings) and probe reports about a member, circle or
 * activity (computed from the two users' wizard answers; the model that would write them is a plain stand-in).
 */
package com.belleria.stubserver

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

private val store get() = StandIn.store
private val CN = ZoneOffset.ofHours(8)

@Suppress("UNCHECKED_CAST")
private fun wizardOf(userId: String): Map<String, Any?> =
    (store.table<MutableMap<String, Any?>>("agent.wizard")[userId]?.get("draft") as? Map<String, Any?>).orEmpty()

/** Display texts of the user's wizard answers, from the seed's options. */
private fun answers(userId: String): Map<String, String> {
    val w = wizardOf(userId)
    val o = store.seed.obj("agent").obj("onboarding")
    fun display(list: String, key: Any?) = o.arr(list).map { it.asJsonObject }.firstOrNull { it.string("key") == key }?.string("display")
    return buildMap {
        display("ageBuckets", w["ageBucket"])?.let { put("age", it) }
        display("tags", w["identityTagKey"])?.let { put("identity", it) }
        (w["mbti"] as? String)?.let { put("mbti", it) }
        (w["gender"] as? String)?.let { put("gender", it) }
        val interests = (w["interestKeys"] as? List<*>).orEmpty().mapNotNull { display("interests", it) }
        if (interests.isNotEmpty()) put("interests", interests.joinToString("、"))
    }
}

private fun interestsOf(userId: String): Set<String> = answers(userId)["interests"]?.split("、")?.toSet().orEmpty()

private fun sourceOf(event: AgentRow) = when (event["source"]) { "chat" -> "IM_HISTORY"; else -> "USER_ACTIVITY" }

internal fun agentProfileRoutes(agent: Routes, standIn: StandIn) {
    agent.get("agent/v0/digital-profile/display") {
        val user = agentUser()
        val events = agentEvents(user.userId)
        if (events.isEmpty()) return@get agentError(404, "digital profile not built yet")
        val a = answers(user.userId)
        val chats = events.filter { it["source"] == "chat" }
        val now = OffsetDateTime.now(CN).toString()
        val lines = mapOf(
            "identity_card" to listOfNotNull(a["identity"], a["age"]).joinToString("，").ifEmpty { "还在了解你" },
            "mental_models" to (a["mbti"]?.let { "$it 型的思考方式" } ?: "还没有足够的线索"),
            "heuristics" to "做过 ${events.count { it["source"] == "task" }} 次任务，调整过 ${events.count { it["source"] == "settings" }} 次设置",
            "expression_dna" to (chats.lastOrNull()?.let { "最近聊到：${it["summaryLead"].toString().take(20)}" } ?: "还没和分身聊过"),
            "values_antipatterns" to "关注：${a["interests"] ?: "暂无"}",
            "intellectual_lineage" to (a["interests"]?.let { "在${it}上积累见闻" } ?: "暂无"),
            "honesty_boundary" to "只记住你告诉分身的 ${events.size} 件事",
        )
        Reply.json(mapOf("row" to mapOf(
            "displayPayload" to mapOf("schema_version" to 1, "tagline" to (a["interests"]?.let { "爱${it}的${a["identity"] ?: "你"}" } ?: "正在认识你"),
                "dimensions" to lines.map { (k, v) -> mapOf("key" to k, "one_liner" to v) }),
            "ownerMemberID" to user.memberId.toLong(), "pipeline" to "stand-in", "snapshotAt" to now,
            "sourceCorpusSHA256" to "events-${events.size}", "summarizeLLMModel" to "stand-in", "createdAt" to now, "updatedAt" to now)))
    }
    agent.get("agent/v0/digital-profile/distill-events") {
        val user = agentUser()
        val from = query["startAt"]?.let { OffsetDateTime.parse(it).toInstant().toEpochMilli() } ?: Long.MIN_VALUE
        val to = query["endAt"]?.let { OffsetDateTime.parse(it).toInstant().toEpochMilli() } ?: Long.MAX_VALUE
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val size = query["size"]?.toIntOrNull() ?: 20
        val list = agentEvents(user.userId).filter { (it["at"] as Long) in from..to }.sortedByDescending { it["at"] as Long }
        Reply.json(mapOf("total" to list.size, "data" to list.drop(offset).take(size).map { e ->
            val at = agentIso(e["at"] as Long)
            // Here corpusSHA256 is just e followed by the event's eventID, and prevCorpusSHA256 is
            // always empty.
            mapOf("completedAt" to at, "corpusProvenance" to mapOf("merged_source" to sourceOf(e)), "corpusSHA256" to "e" + e["eventID"],
                "deltaLLMModel" to "stand-in", "deltaPayload" to mapOf("summary_lead" to e["summaryLead"]), "headline" to e["headline"],
                "ownerMemberID" to user.memberId.toLong(), "pipeline" to "stand-in", "prevCorpusSHA256" to "", "createdAt" to at, "updatedAt" to at)
        }))
    }
    agent.get("agent/v0/digital-profile/distill-events/daily-counts") {
        val user = agentUser()
        val start = OffsetDateTime.parse(query["startDate"] ?: return@get agentError(400, "startDate required")).atZoneSameInstant(CN).toLocalDate()
        val end = OffsetDateTime.parse(query["endDate"] ?: return@get agentError(400, "endDate required")).atZoneSameInstant(CN).toLocalDate()
        if (end.isBefore(start)) return@get agentError(400, "endDate before startDate")
        val days = agentEvents(user.userId).map { java.time.Instant.ofEpochMilli(it["at"] as Long).atZone(CN).toLocalDate() }
            .filter { !it.isBefore(start) && !it.isAfter(end) }.groupingBy { it }.eachCount().toSortedMap()
        Reply.json(mapOf("startDate" to query["startDate"], "endDate" to query["endDate"], "total" to days.values.sum(),
            "data" to days.map { (d: LocalDate, n) -> mapOf("date" to d.atStartOfDay(CN).toOffsetDateTime().toString(), "count" to n) }))
    }

    agent.get("agent/v0/users/{userId}/member-profiles/{ownerMemberId}/display") {
        agentUser()
        val target = store.accounts.values.firstOrNull { it.memberId == path("ownerMemberId") }
            ?: return@get Reply.json(mapOf("found" to false))
        val a = answers(target.userId)
        Reply.json(mapOf("found" to true, "profile" to mapOf("ownerMemberID" to target.memberId.toLong(), "displayName" to target.nickName,
            "ageGroup" to a["age"], "gender" to a["gender"], "occupation" to a["identity"], "preferences" to a["interests"],
            "extraLabels" to listOfNotNull(a["mbti"]))))
    }

    for (type in listOf("member", "circle", "activity")) agent.post("agent/v0/users/0/agent-probes/$type") {
        val user = agentUser()
        val idField = "target" + type.replaceFirstChar { it.uppercase() } + "ID"
        val targetId = json.get(idField)?.takeIf { it.isJsonPrimitive }?.asLong?.takeIf { it > 0 } ?: return@post agentError(400, "$idField required")
        if (type == "member" && (targetId.toString() == user.memberId || store.accounts.values.none { it.memberId == targetId.toString() }))
            return@post agentError(400, "no such member to probe")
        val probes = store.table<AgentRow>("agent.probes")
        probes.values.firstOrNull { it["userID"] == user.userId && it["probeType"] == type && it[idField] == targetId.toString() }
            ?.let { return@post Reply.json(it) }
        val mine = interestsOf(user.userId)
        val name = str("targetDisplayName") ?: store.accounts.values.firstOrNull { it.memberId == targetId.toString() }?.nickName ?: "$type $targetId"
        // A member report is computed from the two users' wizard interests. matchScore is the
        // share of the target's interests that the caller also has, in whole percent by integer
        // division: 2 shared out of 3 gives 200 / 3 = 66, and a target with no interests scores 0.
        // Circle and activity probes get only a fitForYou line.
        val payload: Map<String, Any?> = if (type == "member") {
            val theirs = interestsOf(store.accounts.values.first { it.memberId == targetId.toString() }.userId)
            val common = mine intersect theirs
            mapOf("commonPoints" to (common.joinToString("、").ifEmpty { "暂未发现共同兴趣" }), "targetInterests" to theirs.joinToString("、"),
                "personalityImpression" to (answers(store.accounts.values.first { it.memberId == targetId.toString() }.userId)["mbti"] ?: "还看不出来"),
                "icebreakSuggestions" to (common.firstOrNull()?.let { "从「$it」聊起" } ?: "先打个招呼"),
                "interestTags" to theirs.toList(), "matchScore" to (if (theirs.isEmpty()) 0 else common.size * 100 / theirs.size))
        } else mapOf("fitForYou" to (mine.joinToString("、").ifEmpty { "你的兴趣还没设定" }.let { "结合你的兴趣（$it）看「$name」" }))
        val now = agentIso(System.currentTimeMillis())
        // Probes finish at once in this stub. status is always succeeded, and createdAt,
        // finishedAt and updatedAt share one timestamp.
        val probe: AgentRow = linkedMapOf("probeID" to "p" + store.nextId(), "probeType" to type, "status" to "succeeded",
            "taskID" to "pt" + store.nextId(), "userID" to user.userId, idField to targetId.toString(), "targetDisplayName" to name,
            "summary" to "已帮你探查「$name」", "resultPayload" to payload, "createdAt" to now, "finishedAt" to now, "updatedAt" to now)
        probes[probe["taskID"] as String] = probe
        agentNoteEvent(user.userId, "probe", "探查了「$name」", probe["summary"] as String)
        Reply.json(probe)
    }
    agent.get("agent/v0/users/0/agent-probes/by-task/{taskId}") {
        val user = agentUser()
        val probe = store.table<AgentRow>("agent.probes")[path("taskId")]?.takeIf { it["userID"] == user.userId }
            ?: return@get agentError(404, "probe not found")
        Reply.json(probe)
    }
    agent.post("agent/v0/users/0/agent-probes/by-task/{taskId}/icebreaker-opening") {
        val user = agentUser()
        val probe = store.table<AgentRow>("agent.probes")[path("taskId")]?.takeIf { it["userID"] == user.userId }
            ?: return@post agentError(404, "probe not found")
        if (probe["probeType"] != "member") return@post agentError(400, "只有对人的探查可以生成开场白")
        @Suppress("UNCHECKED_CAST")
        val payload = probe["resultPayload"] as Map<String, Any?>
        // The opening line is a fixed template filled with the target's name and commonPoints.
        // When the two users share no interest, it embeds the placeholder text that the probe
        // stored there.
        Reply.json(mapOf("taskID" to probe["taskID"], "probeType" to "member",
            "openingLine" to "你好${probe["targetDisplayName"]}，看到我们都喜欢${payload["commonPoints"]}，想和你聊聊～"))
    }
    agent.post("agent/v0/users/0/agent-probes/target-status/batch") {
        val user = agentUser()
        val probes = store.table<AgentRow>("agent.probes").values.filter { it["userID"] == user.userId }
        Reply.json(mapOf("items" to json.arr("targets").map { it.asJsonObject }.map { t ->
            val type = t.string("probeType")
            val id = t.string("targetID")
            val p = probes.firstOrNull { it["probeType"] == type && it["target" + type.orEmpty().replaceFirstChar { c -> c.uppercase() } + "ID"] == id }
            mapOf("probeType" to type, "targetID" to id, "status" to (p?.get("status") ?: "none"), "taskID" to (p?.get("taskID") ?: ""))
        }))
    }
    // The report's H5 share page (the H5 host is a plain stand-in: a page with the report's title and summary).
    standIn.routes("main").get("/belleria/sense-net/share/probe/{taskId}") {
        val probe = store.table<AgentRow>("agent.probes")[path("taskId")] ?: return@get Reply.text("not found", status = 404)
        val title = "「${probe["targetDisplayName"]}」探查报告".replace("<", "&lt;")
        Reply.text("<!doctype html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>${probe["summary"].toString().replace("<", "&lt;")}</p></body></html>",
            "text/html; charset=utf-8")
    }
    agent.get("agent/share/agent-probes/by-task/{taskId}") {
        val probe = store.table<AgentRow>("agent.probes")[path("taskId")] ?: return@get agentError(404, "probe not found")
        Reply.json(probe.filterKeys { it != "userID" })
    }
}
