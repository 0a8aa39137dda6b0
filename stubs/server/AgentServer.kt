/*
 * Stand-in for the app's servers: the agent server (18081: onboarding wizard, agent summary, agent lab tasks and
 * skills, agent settings, transform skills, reminders, orb, context, digital profile, probes) and the AI chat sessions
 * on main (18080). The AI model is a plain stand-in: the agent's replies are plain text built from what the user sent.
 * Its streams and websockets live in AgentStreams.kt.
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset

private val store get() = StandIn.store
private val agentSeed: JsonObject get() = store.seed.obj("agent")

/** The agent server answers a missing or unknown token with 401 (the app then drops the session). */
internal fun Call.agentUser(): Account = requireUser { Reply.json(mapOf("code" to 401, "message" to "unauthorized"), 401) }
internal fun agentError(status: Int, message: String) = Reply.json(mapOf("code" to status, "message" to message), status)
internal fun agentIso(millis: Long): String = OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.ofHours(8)).toString()

/** One record of the agent's tables: a JSON-like map that is answered as it is. */
internal typealias AgentRow = MutableMap<String, Any?>

/** The rows of [table] that belong to [userId], created from [init] the first time the user is seen. */
private fun rows(table: String, userId: String, init: () -> List<AgentRow> = { emptyList() }): MutableList<AgentRow> =
    store.table<MutableList<AgentRow>>("agent.$table").getOrPut(userId) { java.util.Collections.synchronizedList(init().toMutableList()) }

private fun kv(name: String, userId: String): AgentRow = store.table<AgentRow>("agent.$name").getOrPut(userId) { linkedMapOf() }

/** What the user did that the digital profile distils (chats, settings, tasks): newest last. */
internal fun agentNoteEvent(userId: String, source: String, headline: String, lead: String) {
    rows("events", userId).add(linkedMapOf("eventID" to store.nextId().toString(), "source" to source, "headline" to headline,
        "summaryLead" to lead, "at" to System.currentTimeMillis()))
}

internal fun agentEvents(userId: String): List<AgentRow> = rows("events", userId).toList()

private fun agentImUserId(userId: String) = "agent_$userId"
private fun conversationId(a: String, b: String) = "si_" + listOf(a, b).sorted().joinToString("_")

/**
 * The hook the IM stand-in calls when a user's message reaches the agent (an IM user named by wakeup, "agent_<userId>",
 * or a transform skill's bot "agentbot_<id>"; [ex] is the message's ex, where the app puts the keys of uploaded images):
 * the agent's plain reply and its ex, or null when [agentUserId] names no agent. The message and the reply are kept in the user's
 * AI chat session (the sessions that /chat/app/chat/v1 lists), a message asking for something daily becomes a task
 * definition, and one asking for a reminder becomes a pending reminder.
 */
fun agentImReply(text: String, fromUserId: String? = null, agentUserId: String? = null, ex: String? = null): Pair<String, String?>? {
    if (agentUserId != null && !agentUserId.startsWith("agent_") && !agentUserId.startsWith("agentbot_")) return null
    val said = text.trim()
    // Images the app uploaded ride along in ex as their object keys; only those the store holds count.
    val images = runCatching { com.google.gson.JsonParser.parseString(ex).asJsonObject.arr("imageObjectKeys").map { it.asString } }
        .getOrDefault(emptyList()).count { store.table<ByteArray>("agent.objects").containsKey(it) }
    val reply = (if (said.isEmpty()) "我在，有什么可以帮你？" else "收到：$said") + (if (images > 0) "（看到了 $images 张图片）" else "")
    val userId = fromUserId ?: return reply to null
    val now = System.currentTimeMillis()
    val sessions = rows("chatSessions", userId)
    // A conversation goes on until the agent is woken again (the chat opened anew) or it has been idle for 30 minutes.
    val fresh = kv("presence", userId).remove("newSession") == true
    val session = synchronized(sessions) {
        sessions.maxByOrNull { it["updateTime"] as Long }?.takeIf { !fresh && now - (it["updateTime"] as Long) < 30 * 60_000L }
            ?: linkedMapOf<String, Any?>("sessionId" to "s" + store.nextId(), "name" to said.take(20).ifEmpty { "新对话" },
                "createTime" to now, "messages" to mutableListOf<String>()).also { sessions.add(it) }
    }
    @Suppress("UNCHECKED_CAST")
    (session["messages"] as MutableList<String>).addAll(listOf(said, reply))
    session["latestContent"] = reply
    session["updateTime"] = now
    agentNoteEvent(userId, "chat", "和分身聊了：${said.take(20)}", said)
    if ("每天" in said) rows("tasks", userId) { sampleTasks(userId) }.add(newTask(userId, said.take(20), said, "chat"))
    val reminder = if ("提醒" in said) linkedMapOf<String, Any?>("reminderID" to "r" + store.nextId(), "title" to said.take(20),
        "description" to said, "triggerAt" to agentIso(now + 3_600_000), "triggerAtUnix" to (now / 1000 + 3600),
        "priority" to "normal", "status" to "pending").also { rows("reminders", userId).add(it) } else null
    // A proposed reminder rides in the reply's ex, where the chat shows it to be confirmed or cancelled; goods of the
    // mall's catalogue that the text names ride there as checkout cards.
    val cards = checkoutCardsNamedIn(said)
    if (reminder == null && cards.isEmpty()) return reply to null
    return reply to StandIn.gson.toJson(mapOf("kind" to "stream_final", "reminders" to listOfNotNull(reminder), "cards" to cards))
}

/** A checkout ("co") card, in the form the app's card parser reads, for each catalogue goods whose name [said] contains. */
private fun checkoutCardsNamedIn(said: String): List<Map<String, Any?>> {
    val mall = store.seed.obj("mall")
    val storeNames = mall.arr("stores").associate { it.asJsonObject.get("id").asLong to it.asJsonObject.string("name") }
    return mall.arr("goods").map { it.asJsonObject }.filter { g -> g.string("name").let { !it.isNullOrBlank() && it in said } }.map { g ->
        val sku = g.arr("skus").first().asJsonObject
        mapOf("isCard" to "co", "id" to "co-" + g.get("id").asLong, "card" to mapOf("id" to g.get("id").asLong.toString(),
            "title" to g.string("name"), "tradeType" to "goods", "routeHint" to "goods_confirm", "skuId" to sku.get("id").asLong.toString(),
            "price" to sku.string("price"), "quantity" to 1, "storeId" to g.get("storeId").asLong.toString(),
            "storeName" to storeNames[g.get("storeId").asLong]))
    }
}

private fun newTask(userId: String, title: String, goal: String, scene: String): AgentRow {
    val now = agentIso(System.currentTimeMillis())
    return linkedMapOf("taskID" to "t" + store.nextId(), "userID" to userId, "title" to title, "goal" to goal, "scene" to scene,
        "scenario" to scene, "status" to "active", "triggerType" to "cron", "cronExpr" to "0 8 * * *", "autonomyLevel" to "suggest",
        "lastRunAt" to "", "nextRunAt" to "", "createdAt" to now, "updatedAt" to now, "runs" to mutableListOf<AgentRow>())
}

/** The seed's sample task definition, given to each user on first sight. */
private fun sampleTasks(userId: String): List<AgentRow> = agentSeed.arr("sampleTasks").map {
    val t = it.asJsonObject
    newTask(userId, t.string("title") ?: "", t.string("goal") ?: "", t.string("scene") ?: "")
}

private fun tasks(userId: String) = rows("tasks", userId) { sampleTasks(userId) }
private fun taskView(t: AgentRow): Map<String, Any?> = t.filterKeys { it != "runs" }

@Suppress("UNCHECKED_CAST")
private fun runsOf(t: AgentRow) = t["runs"] as MutableList<AgentRow>

private fun findTask(userId: String, taskId: String): AgentRow =
    tasks(userId).firstOrNull { it["taskID"] == taskId } ?: throw Halt(agentError(404, "task not found: $taskId"))

private fun candidates(userId: String) = rows("skillCandidates", userId) {
    agentSeed.arr("skillCandidates").map { c ->
        (c.toPlain() as Map<*, *>).entries.associate { it.key.toString() to it.value }.toMutableMap<String, Any?>().apply {
            put("candidateID", "c" + store.nextId()); put("ownerUserID", userId); put("status", "pending")
        }
    }
}

/** The user's agent settings, their defaults filled in the first time (SenseNet's profile page reads the privacy ones). */
internal fun agentSettings(userId: String): AgentRow = kv("settings", userId).apply {
    if (isEmpty()) putAll(mapOf("digitalDistillEnabled" to false, "agentAutoReminderEnabled" to false, "dailyAutoSummaryEnabled" to false,
        "autoFollowUpEnabled" to false, "showActivitiesOnProfile" to true, "showCirclesOnProfile" to true))
}

private fun transformSkills(): List<Map<*, *>> = agentSeed.arr("transformSkills").map { it.toPlain() as Map<*, *> }

fun agentRoutes(standIn: StandIn) {
    val agent = standIn.routes("agent")
    onboardingRoutes(agent)
    labRoutes(agent)
    chatRoutes(agent, standIn.routes("main"))
    contextRoutes(agent)
    agentProfileRoutes(agent, standIn)
    agentStreamRoutes(standIn)
}

// ── onboarding wizard ─────────────────────────────────────────────────────────────────────────

private const val ONE_PIXEL_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="
private val WIZARD_FIELDS = listOf("gender", "ageBucket", "avatarPresetKey", "identityTagKey", "interestKeys", "mbti")

private fun onboardingRoutes(agent: Routes) {
    agent.get("agent/v0/onboarding/wizard/options") {
        agentUser()
        val o = agentSeed.obj("onboarding")
        val gender = query["gender"]
        val presets = o.arr("avatarPresets").map { it.asJsonObject }
            .filter { gender == null || it.string("gender") == null || it.string("gender") == gender }
        Reply.json(mapOf("ageBuckets" to o.arr("ageBuckets"), "avatarPresets" to presets, "interests" to o.arr("interests"),
            "tags" to o.arr("tags"), "minInterests" to (o.get("minInterests")?.asInt ?: 1), "validMbtiTypes" to o.arr("validMbtiTypes")))
    }
    agent.get("agent/v0/onboarding/wizard/status") {
        val w = kv("wizard", agentUser().userId)
        val completed = w["completed"] == true
        Reply.json(mapOf("completed" to completed,
            "wizardStatus" to when { completed -> "completed"; w.isNotEmpty() -> "in_progress"; else -> "none" },
            "draft" to w["draft"], "preferredDisplayName" to w["preferredDisplayName"]))
    }
    agent.post("agent/v0/onboarding/wizard/preferred-name") {
        val user = agentUser()
        val name = str("displayName")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 20 }
            ?: return@post agentError(400, "displayName must be 1-20 characters")
        kv("wizard", user.userId)["preferredDisplayName"] = name
        user.nickName = name
        Reply.json(mapOf("ok" to true))
    }
    agent.post("agent/v0/onboarding/wizard/draft") {
        val w = kv("wizard", agentUser().userId)
        if (w["completed"] == true) return@post Reply.json(mapOf("ok" to true, "ignored" to true))
        w["draft"] = WIZARD_FIELDS.associateWith { json.get(it)?.toPlain() }
        Reply.json(mapOf("ok" to true, "ignored" to false))
    }
    // The avatar presets' pictures: a plain one-pixel image for each preset the seed names.
    agent.get("agent/static/avatars/{file}") {
        val key = path("file").removeSuffix(".png")
        if (agentSeed.obj("onboarding").arr("avatarPresets").none { it.asJsonObject.string("key") == key }) return@get agentError(404, "no such avatar")
        Reply(200, java.util.Base64.getDecoder().decode(ONE_PIXEL_PNG), "image/png")
    }
    agent.post("agent/v0/onboarding/wizard/complete") {
        val user = agentUser()
        val o = agentSeed.obj("onboarding")
        fun keys(list: String) = o.arr(list).map { it.asJsonObject.string("key") }.toSet()
        val interests = json.arr("interestKeys").map { it.asString }
        val problem = when {
            str("gender") !in setOf("M", "F") -> "gender"
            str("ageBucket") !in keys("ageBuckets") -> "ageBucket"
            str("avatarPresetKey") !in keys("avatarPresets") -> "avatarPresetKey"
            str("identityTagKey") !in keys("tags") -> "identityTagKey"
            o.arr("validMbtiTypes").none { it.asString == str("mbti") } -> "mbti"
            interests.size < (o.get("minInterests")?.asInt ?: 1) || !keys("interests").containsAll(interests) -> "interestKeys"
            else -> null
        }
        if (problem != null) return@post agentError(400, "invalid $problem")
        val w = kv("wizard", user.userId)
        w["draft"] = WIZARD_FIELDS.associateWith { json.get(it)?.toPlain() }
        w["completed"] = true
        agentNoteEvent(user.userId, "onboarding", "完成了分身设定", "兴趣：" + interests.joinToString("、"))
        Reply.json(mapOf("ok" to true, "proactivePending" to false))
    }
}

// ── summary, settings, tasks, skills ──────────────────────────────────────────────────────────

private fun Call.labUser(): Account {
    val user = agentUser()
    val pathUser = pathVars["userId"]
    if (pathUser != null && pathUser != "0" && pathUser != user.memberId && pathUser != user.userId)
        throw Halt(agentError(403, "forbidden"))
    return user
}

private fun labRoutes(agent: Routes) {
    agent.get("agent/v0/users/{userId}/agent-summary") {
        val uid = labUser().userId
        val all = tasks(uid).toList()
        val runs = all.flatMap { t -> runsOf(t).map { t to it } }
        val fresh = runs.filter { it.second["consumed"] != true }
        val cands = candidates(uid).toList()
        val accepted = cands.count { it["status"] == "accepted" }
        val pending = cands.count { it["status"] == "pending" }
        val events = agentEvents(uid)
        // The agent grows with what it did for the user: 10 points a remembered event, 20 a task run, 60 a level.
        val xp = events.size * 10 + runs.size * 20
        Reply.json(mapOf(
            "agentLevel" to mapOf("level" to 1 + xp / 60, "levelProgress" to xp % 60 * 100 / 60, "xpInLevel" to xp % 60, "xpToNextLevel" to 60),
            "memorySync" to mapOf("progress" to minOf(100, events.size * 10), "headline" to "已记住 ${events.size} 件事",
                "lastUpdatedAt" to (events.lastOrNull()?.get("at") ?: 0L)),
            "skillExtraction" to mapOf("accepted" to accepted, "pending" to pending, "draft" to 0, "headline" to "$pending 个技能待确认"),
            "taskOverview" to mapOf("active" to all.count { it["status"] == "active" }, "completed" to runs.size,
                "headline" to "${all.count { it["status"] == "active" }} 个任务进行中",
                "recentRuns" to runs.sortedByDescending { it.second["startedAtMs"] as Long }.take(3).map { (t, r) ->
                    mapOf("taskID" to t["taskID"], "title" to t["title"], "lastRunStatus" to r["status"], "lastRunAt" to r["startedAtMs"]) }),
            "taskSummary" to fresh.takeIf { it.isNotEmpty() }?.let { list ->
                mapOf("summaryID" to "sum-" + list.maxOf { it.second["runID"] as String }, "headline" to "分身完成了 ${list.size} 个任务",
                    "taskCount" to list.size, "titles" to list.map { it.first["title"] }.distinct(),
                    "windowStartAt" to list.minOf { it.second["startedAtMs"] as Long }, "windowEndAt" to list.maxOf { it.second["startedAtMs"] as Long },
                    "consumed" to false,
                    "scheduledTasks" to list.map { (t, r) -> mapOf("taskID" to t["taskID"], "runID" to r["runID"], "title" to t["title"],
                        "scene" to t["scene"], "finishedAt" to r["startedAtMs"]) })
            },
            "partial" to false,
        ))
    }
    agent.post("agent/v0/users/{userId}/agent-summary/task-summary/consume") {
        val uid = labUser().userId
        val id = str("summaryID")?.removePrefix("sum-") ?: return@post agentError(400, "summaryID required")
        val runs = tasks(uid).flatMap { runsOf(it) }.filter { it["consumed"] != true && (it["runID"] as String) <= id }
        if (runs.none { it["runID"] == id }) return@post Reply.json(mapOf("ok" to false))
        runs.forEach { it["consumed"] = true }
        Reply.json(mapOf("ok" to true))
    }

    agent.get("agent/v0/users/{userId}/task-definitions") {
        val status = query["status"]
        Reply.json(tasks(labUser().userId).filter { status == null || it["status"] == status }.map(::taskView))
    }
    agent.get("agent/v0/users/{userId}/task-definitions/{taskId}") {
        Reply.json(taskView(findTask(labUser().userId, path("taskId"))))
    }
    agent.on("PATCH", "agent/v0/users/{userId}/task-definitions/{taskId}/status") {
        val task = findTask(labUser().userId, path("taskId"))
        val status = str("status")?.takeIf { it in setOf("active", "paused", "archived") } ?: return@on agentError(400, "invalid status")
        if (task["status"] == "archived") return@on agentError(409, "task is archived")
        task["status"] = status
        task["updatedAt"] = agentIso(System.currentTimeMillis())
        Reply.json(taskView(task))
    }
    agent.get("agent/v0/users/{userId}/task-definitions/{taskId}/timeline") {
        val task = findTask(labUser().userId, path("taskId"))
        val limit = query["limit"]?.toIntOrNull() ?: 5
        Reply.json(mapOf("taskID" to task["taskID"], "items" to runsOf(task).reversed().take(limit).map { r ->
            mapOf("run" to r.filterKeys { it !in setOf("taskID", "userID", "consumed", "startedAtMs") },
                "plan" to mapOf("goal" to task["goal"]), "steps" to listOf(mapOf("name" to "执行", "status" to r["status"])),
                "artifacts" to listOf(mapOf("type" to "text", "content" to r["deliverable"])))
        }))
    }
    agent.post("agent/v0/task_handles/tasks/{taskId}/execute") {
        val uid = agentUser().userId
        val task = findTask(uid, path("taskId"))
        if (task["status"] != "active") return@post agentError(409, "task is ${task["status"]}")
        val now = System.currentTimeMillis()
        val runId = "run" + store.nextId()
        runsOf(task).add(linkedMapOf("runID" to runId, "taskID" to task["taskID"], "userID" to uid, "status" to "succeeded",
            "goal" to task["goal"], "deliverable" to "「${task["title"]}」第 ${runsOf(task).size + 1} 次执行：${task["goal"]}",
            "summary" to "已按目标完成：${task["goal"]}", "errorReason" to "", "triggerSource" to (str("triggerSource") ?: "manual"),
            "executionMode" to "sync", "startedAt" to agentIso(now), "finishedAt" to agentIso(now), "startedAtMs" to now))
        task["lastRunAt"] = agentIso(now)
        agentNoteEvent(uid, "task", "执行了任务：${task["title"]}", task["goal"].toString())
        Reply.json(mapOf("taskID" to task["taskID"], "triggerSource" to (str("triggerSource") ?: "manual"), "dispatchStatus" to "dispatched",
            "conversationID" to conversationId(uid, agentImUserId(uid))))
    }
    agent.get("agent/v0/task_handles/runs/{runId}") {
        val run = tasks(agentUser().userId).flatMap { runsOf(it) }.firstOrNull { it["runID"] == path("runId") }
            ?: return@get agentError(404, "run not found")
        Reply.json(run.filterKeys { it != "consumed" && it != "startedAtMs" })
    }

    agent.get("agent/v0/users/{userId}/skill-candidates") {
        val status = query["status"]
        val size = query["size"]?.toIntOrNull() ?: 50
        val offset = query["offset"]?.toIntOrNull() ?: 0
        // Each candidate is copied under its lock: a transition may change it meanwhile.
        val list = candidates(labUser().userId).toList().map { synchronized(it) { LinkedHashMap(it) } }
            .filter { status == null || it["status"] == status }
        Reply.json(mapOf("data" to list.drop(offset).take(size), "total" to list.size, "size" to size, "offset" to offset))
    }
    agent.post("agent/v0/users/{userId}/skill-candidates/{candidateId}/transition") {
        val uid = labUser().userId
        val c = candidates(uid).firstOrNull { it["candidateID"] == path("candidateId") } ?: return@post agentError(404, "candidate not found")
        val to = str("toStatus")
        if (to !in setOf("accepted", "rejected")) return@post agentError(400, "invalid toStatus")
        val reviewed = synchronized(c) {
            if (c["status"] != "pending") return@post agentError(409, "candidate is ${c["status"]}")
            c["status"] = to
            c["lastReviewedAt"] = agentIso(System.currentTimeMillis())
            if (to == "rejected") c["rejectReason"] = str("rejectReason") ?: ""
            else {
                val skillId = store.nextId()
                c["acceptedSkillID"] = skillId.toString()
                rows("skills", uid).add(linkedMapOf("skillID" to skillId, "name" to c["title"], "description" to c["description"],
                    "config" to c["draftContent"], "source" to "candidate"))
            }
            LinkedHashMap(c)
        }
        Reply.json(reviewed)
    }
    agent.get("agent/v0/users/{userId}/skills") { Reply.json(rows("skills", labUser().userId).toList()) }

    agent.get("agent/v0/agent-settings") { Reply.json(agentSettings(agentUser().userId)) }
    agent.put("agent/v0/agent-settings") {
        val uid = agentUser().userId
        val s = agentSettings(uid)
        val changed = json.entrySet().filter { it.key in s.keys && it.value.isJsonPrimitive && it.value.asJsonPrimitive.isBoolean }
        if (changed.isEmpty()) return@put agentError(400, "no settings given")
        changed.forEach { s[it.key] = it.value.asBoolean }
        agentNoteEvent(uid, "settings", "调整了分身设置", changed.joinToString { "${it.key}=${it.value}" })
        Reply.json(mapOf("ok" to true))
    }

    agent.get("agent/v0/transform-skills") { agentUser(); Reply.json(mapOf("data" to transformSkills())) }
    agent.post("agent/v0/transform-skills/{id}/prepare") {
        val uid = agentUser().userId
        val skill = transformSkills().firstOrNull { it["transformSkillID"].toString() == path("id") }
            ?: return@post agentError(404, "transform skill not found")
        val bot = skill["agentBotOpenimUserID"].toString()
        Reply.json(mapOf("transformSkillID" to path("id"), "conversationID" to conversationId(uid, bot), "agentImUserID" to bot,
            "agentBotOpenimUserID" to bot, "isReady" to true, "transformSkill" to skill))
    }
}

// ── chat helpers on the agent server, AI chat sessions on main ────────────────────────────────

private fun chatRoutes(agent: Routes, main: Routes) {
    agent.post("agent/v1/wakeup") {
        val uid = agentUser().userId
        val skillId = json.get("transformSkillId")?.asString
        val bot = if (skillId == null) agentImUserId(uid)
            else transformSkills().firstOrNull { it["transformSkillID"].toString() == skillId }?.get("agentBotOpenimUserID")?.toString()
                ?: return@post agentError(404, "transform skill not found")
        if (skillId == null && listOf("groupID", "conversationID", "ownerMemberID").none { json.has(it) }) kv("presence", uid)["newSession"] = true
        // The realtime connection names the interaction socket; its media (LiveKit) is not rebuilt.
        val realtime = if (str("mode") == "realtime_voice") mapOf("agentRealtimeSessionID" to "rt" + store.nextId(),
            "endpoint" to "ws://127.0.0.1:${StandIn.PORTS.getValue("agent")}/agent/v1/interaction/realtime",
            "bearerToken" to token, "expiresAt" to agentIso(System.currentTimeMillis() + 3_600_000)) else null
        Reply.json(mapOf("conversationID" to conversationId(uid, bot), "agentImUserID" to bot, "isReady" to true,
            "agentRealtimeConnection" to realtime))
    }
    agent.post("agent/v0/heartbeat") {
        val user = agentUser()
        // The user's own agent beats with the user's memberID; group and digital-agent beats name their group or owner.
        if (listOf("groupID", "ownerMemberID").none { json.has(it) } && str("memberID") != user.memberId)
            return@post agentError(403, "memberID is not yours")
        kv("presence", user.userId)["heartbeatAt"] = System.currentTimeMillis()
        Reply.json(mapOf("ok" to true))
    }
    agent.post("agent/v0/location") {
        val user = agentUser()
        val status = str("status") ?: "available"
        if (status !in setOf("available", "permission_denied", "services_disabled", "unavailable")) return@post agentError(400, "invalid status")
        if (status == "available" && (json.get("latitude") == null || json.get("longitude") == null)) return@post agentError(400, "latitude/longitude required")
        kv("presence", user.userId).putAll(mapOf("latitude" to json.get("latitude")?.asDouble, "longitude" to json.get("longitude")?.asDouble, "locationStatus" to status))
        Reply.json(mapOf("ok" to true, "observedAtMs" to (json.get("observedAtMs")?.asLong ?: System.currentTimeMillis()), "status" to status))
    }
    for (action in listOf("confirm", "cancel")) agent.post("agent/v0/reminders/$action") {
        val uid = agentUser().userId
        val r = rows("reminders", uid).firstOrNull { it["reminderID"] == str("reminderID") } ?: return@post agentError(404, "reminder not found")
        if (r["status"] != "pending") return@post agentError(409, "reminder is ${r["status"]}")
        r["status"] = if (action == "confirm") "confirmed" else "cancelled"
        Reply.json(r)
    }
    agent.post("agent/v0/oss/presign-upload") {
        agentUser()
        val type = str("contentType") ?: str("mimeType") ?: ""
        if (!type.startsWith("image/") && !type.startsWith("audio/")) return@post agentError(400, "unsupported content type")
        val key = "agent/" + store.nextId() + "-" + (str("fileName") ?: "file")
        val base = "http://127.0.0.1:${StandIn.PORTS.getValue("agent")}/agent/oss/$key"
        Reply.json(mapOf("presignURL" to base, "objectKey" to key, "previewURL" to base))
    }
    agent.put("agent/oss/**") {
        store.table<ByteArray>("agent.objects")[pathVars.getValue("**")] = bodyBytes
        Reply(200)
    }
    agent.get("agent/oss/**") {
        val bytes = store.table<ByteArray>("agent.objects")[pathVars.getValue("**")] ?: return@get agentError(404, "no such object")
        Reply(200, bytes, "application/octet-stream")
    }
    agent.get("agent/v0/oss/preview_url") {
        agentUser()
        val key = query["objectKey"] ?: query["object_key"] ?: ""
        if (!store.table<ByteArray>("agent.objects").containsKey(key)) return@get agentError(404, "no such object")
        Reply.json(mapOf("url" to "http://127.0.0.1:${StandIn.PORTS.getValue("agent")}/agent/oss/$key"))
    }

    // Speech to text for voice notes is a plain stand-in: it recognises nothing.
    main.post("/support/app/audio/convert/text") {
        requireUser()
        if (str("audioAddress").isNullOrBlank()) return@post mainFail(4001, "audioAddress 不能为空")
        mainOk(mapOf("text" to ""))
    }
    main.get("/chat/app/chat/v1/sessions") {
        val user = requireUser()
        val page = (query["pageNum"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (query["pageSize"]?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val all = rows("chatSessions", user.userId).sortedByDescending { it["updateTime"] as Long }
        mainOk(mapOf("data" to all.drop((page - 1) * size).take(size).map(::sessionView), "totalCount" to all.size))
    }
    main.get("/chat/app/chat/v1/search") {
        val user = requireUser()
        val keyword = query["keyword"]?.trim().orEmpty()
        if (keyword.isEmpty()) return@get mainFail(4001, "请输入关键词")
        @Suppress("UNCHECKED_CAST")
        val hits = rows("chatSessions", user.userId).filter { s ->
            (s["name"] as String).contains(keyword, true) || (s["messages"] as List<String>).any { it.contains(keyword, true) }
        }.sortedByDescending { it["updateTime"] as Long }.take(query["pageSize"]?.toIntOrNull() ?: 20)
        mainOk(mapOf("data" to hits.map(::sessionView), "totalCount" to hits.size))
    }
    main.get("/chat/app/chat/v1/{sessionId}") {
        val user = requireUser()
        val s = rows("chatSessions", user.userId).firstOrNull { it["sessionId"] == path("sessionId") } ?: return@get mainFail(4004, "会话不存在")
        // The session's turns alternate: the user's said (role 1), then the agent's reply (role 2).
        @Suppress("UNCHECKED_CAST")
        val messages = (s["messages"] as List<String>).mapIndexed { i, text ->
            mapOf("id" to "${s["sessionId"]}-$i", "role" to (if (i % 2 == 0) 1 else 2), "content" to text, "messageIndex" to i) }
        mainOk(mapOf("sessionId" to s["sessionId"], "name" to s["name"], "messages" to messages))
    }
    main.put("/chat/app/chat/v1/{sessionId}/name") {
        val user = requireUser()
        val s = rows("chatSessions", user.userId).firstOrNull { it["sessionId"] == path("sessionId") } ?: return@put mainFail(4004, "会话不存在")
        val name = str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: return@put mainFail(4001, "名称不能为空")
        s["name"] = name
        mainOk()
    }
    main.delete("/chat/app/chat/v1/{sessionId}") {
        val user = requireUser()
        if (!rows("chatSessions", user.userId).removeIf { it["sessionId"] == path("sessionId") }) return@delete mainFail(4004, "会话不存在")
        mainOk()
    }
}

private fun sessionView(s: AgentRow) = s.filterKeys { it != "messages" }

// ── orb and context ───────────────────────────────────────────────────────────────────────────

private fun contextRoutes(agent: Routes) {
    agent.get("agent/v0/orb/scene-configs") {
        agentUser()
        val platform = query["platform"] ?: "android"
        val ids = request.requestUrl?.queryParameterValues("sceneIds").orEmpty().filterNotNull().toSet()
        val scenes = agentSeed.arr("orbScenes").map { it.asJsonObject }
            .filter { (ids.isEmpty() || it.string("sceneId") in ids) && (it.string("platform") ?: platform) == platform }
        Reply.json(mapOf("code" to 1000, "data" to mapOf("version" to 1, "ttlSec" to 900, "scenes" to scenes)))
    }
    agent.post("agent/v0/context/snapshot") {
        val uid = agentUser().userId
        if (!json.has("page") || !json.has("payload")) return@post agentError(400, "page and payload required")
        val id = "snap" + store.nextId()
        rows("snapshots", uid).add(linkedMapOf("snapshotId" to id, "snapshot" to json, "at" to System.currentTimeMillis()))
        Reply.json(mapOf("ok" to true, "snapshotId" to id))
    }
    // The model is a plain stand-in: the generated text restates what the snapshot's page and payload hold.
    for (kind in listOf("task", "comment-suggestion", "comment-reply")) agent.post("agent/v0/context/$kind/generate") {
        val uid = agentUser().userId
        val snap = rows("snapshots", uid).firstOrNull { it["snapshotId"] == str("snapshotId") } ?: return@post agentError(404, "snapshot not found")
        val snapshot = snap["snapshot"] as JsonObject
        val facts = (snapshot.obj("focus").entrySet() + snapshot.obj("payload").entrySet())
            .filter { it.value.isJsonPrimitive }.joinToString("；") { "${it.key}：${it.value.asString}" }
        val title = snapshot.obj("page").string("title") ?: snapshot.obj("page").string("route") ?: "当前页面"
        val text = "「$title」$facts".trim()
        val task = linkedMapOf<String, Any?>("contextTaskId" to "ct" + store.nextId(), "snapshotId" to snap["snapshotId"],
            "taskType" to str("taskType"), "actionId" to str("actionId"), "text" to text)
        if (kind == "comment-suggestion") task["candidates"] = listOf("说得好：$title", "想了解更多$title", "收藏了「$title」")
        rows("contextTasks", uid).add(task)
        Reply.json(task)
    }
    // Proactive help: the first time the user lingers on a member or an activity (one not probed yet), the orb offers to help.
    agent.post("agent/v0/context/event") {
        val uid = agentUser().userId
        val type = json.obj("primaryObject").string("objectType") ?: return@post agentError(400, "primaryObject required")
        val id = json.obj("primaryObject").string("objectId").orEmpty()
        val title = json.obj("page").string("title") ?: "这里"
        val events = rows("contextEvents", uid)
        val seen = events.any { it["objectType"] == type && it["objectId"] == id }
        val traceId = "trace" + store.nextId()
        events.add(linkedMapOf("traceId" to traceId, "objectType" to type, "objectId" to id, "at" to System.currentTimeMillis()))
        val probed = store.table<AgentRow>("agent.probes").values.any { it["userID"] == uid && it["probeType"] == type && it["target" + type.replaceFirstChar { c -> c.uppercase() } + "ID"] == id }
        val actionId = mapOf("member" to "member_probe", "activity" to "activity_guide")[type]
        if (seen || probed || actionId == null) return@post Reply.json(mapOf("decision" to "no_bubble", "traceId" to traceId))
        Reply.json(mapOf("decision" to "show_bubble", "traceId" to traceId, "delivery" to mapOf("actionId" to actionId,
            "text" to if (type == "member") "要我帮你探查一下「$title」吗？" else "要我帮你看看「$title」这个活动吗？")))
    }
    agent.post("agent/v0/context/feedback") {
        val uid = agentUser().userId
        rows("contextFeedback", uid).add(linkedMapOf("body" to json.toPlain(), "at" to System.currentTimeMillis()))
        Reply.json(mapOf("ok" to true))
    }
}
