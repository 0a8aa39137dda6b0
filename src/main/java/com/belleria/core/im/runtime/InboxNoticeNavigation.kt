/*
 * Turns an inbox notice's type and its JSON bizPayload into an InboxBizNav that tells a tap where
 * to go. The normalized type picks one extractor: signal, member profile, activity, or an Agent
 * report branch that splits into task runs, skill candidates and probes. Each extractor tries a
 * preferred key first and then falls back to other key spellings. Several branches return an empty
 * InboxBizNav when a required id is missing. Malformed JSON also gives an empty result instead of
 * a throw.
 */
package com.belleria.core.im.runtime

import java.util.Locale

import org.json.JSONObject

/** 从站内信 bizPayload 解析跳转目标（信号 id / 用户主页成员 id / 活动 id / Agent 报告） */
internal fun parseInboxBizPayloadNav(
    rawNoticeType: String,
    bizPayload: String?,
): InboxBizNav {
    // Null, empty or whitespace-only payloads skip JSON parsing entirely.
    if (bizPayload.isNullOrBlank()) return InboxBizNav()
    return try {
        val root = JSONObject(bizPayload)
        // Type matching ignores case and surrounding spaces, so " like " becomes "LIKE". Unknown
        // types yield no target.
        when (rawNoticeType.trim().uppercase(Locale.ROOT)) {
            "LIKE" -> InboxBizNav(
                signalId = signalIdFromTargetJson(root.optJSONObject("target"))
                    ?: root.legacyFlatSignalIdFromInboxPayload(),
            )
            "AT", "COMMENT" -> {
                // A reply's signal id takes priority over the main target. A missing replyTarget
                // or a missing key collapses to an empty string, which falls through to the next
                // source.
                val replySignal = root.optJSONObject("replyTarget")?.optString("signalId").orEmpty().trim()
                InboxBizNav(
                    signalId = replySignal.takeIf { it.isNotEmpty() }
                        ?: signalIdFromTargetJson(root.optJSONObject("target"))
                        ?: root.legacyFlatSignalIdFromInboxPayload(),
                )
            }
            "FOLLOW" -> {
                val actor = root.optJSONObject("actor")
                // The member id may be a JSON number or a string. For example, actor {"id": 42}
                // gives "42". Otherwise the flat actorMemberID key is tried.
                val memberId = actor?.opt("id")?.memberIdFromJson()
                    ?: root.opt("actorMemberID").memberIdFromJson()
                memberId?.let { InboxBizNav(profileMemberId = it) } ?: InboxBizNav()
            }
            "ACTIVITY_REMINDER", "ACTIVITY_REGISTRATION_SUCCESS", "ACTIVITY_FULL" ->
                InboxBizNav(activityId = root.activityIdFromInboxPayload())
            "AGENT_REPORT" -> root.agentReportNavFromInboxPayload()
            else -> InboxBizNav()
        }
    } catch (e: Exception) {
        // Catches malformed JSON thrown by the JSONObject constructor as well as errors inside the
        // branches.
        InboxBizNav()
    }
}

private fun JSONObject.activityIdFromInboxPayload(): String? {
    // The camelCase "activityId" wins over "activityID" when both hold a usable id.
    val fromCamel = opt("activityId").memberIdFromJson()
    if (fromCamel != null) return fromCamel
    return opt("activityID").memberIdFromJson()
}

private fun JSONObject.agentReportNavFromInboxPayload(): InboxBizNav {
    val kind = optString("kind").trim().lowercase(Locale.ROOT)
    // A completed task run needs both a task id and a run id. If only one is present, nothing is
    // opened.
    if (kind == "task_run_completed") {
        val taskID = optString("taskID").trim().ifEmpty { null }
            ?: optString("taskId").trim().ifEmpty { null }
        val runID = optString("runID").trim().ifEmpty { null }
            ?: optString("runId").trim().ifEmpty { null }
        if (taskID != null && runID != null) {
            return InboxBizNav(taskRunTaskId = taskID, taskRunId = runID)
        }
        return InboxBizNav()
    }
    // Opens the pending candidates page even when no candidate id is present, leaving
    // skillCandidateId null.
    if (kind == "skill_propose_card" || kind == "skill_propose") {
        val candidateId = optString("candidateId").trim().ifEmpty { null }
            ?: optString("candidateID").trim().ifEmpty { null }
        return InboxBizNav(
            openSkillCandidatesPending = true,
            skillCandidateId = candidateId,
        )
    }
    // Any other kind, including a missing one, goes to the probe parser, which reads kind again
    // itself.
    return agentProbeNavFromInboxPayload()
}

private fun JSONObject.agentProbeNavFromInboxPayload(): InboxBizNav {
    val kind = optString("kind").trim().lowercase(Locale.ROOT)
    // A missing kind is accepted as a probe result. Any other kind except agent_probe_completed
    // yields no target.
    if (kind.isNotEmpty() && kind != "agent_probe_completed") return InboxBizNav()
    val taskID = optString("taskID").trim().ifEmpty { null }
        ?: optString("taskId").trim().ifEmpty { null }
    val probeType = optString("probeType").trim().ifEmpty { null }
    if (taskID == null || probeType == null) return InboxBizNav()
    return InboxBizNav(probeTaskId = taskID, probeType = probeType)
}

/** target 为 {kind,id}，仅 kind=signal 时取 id */
private fun signalIdFromTargetJson(target: JSONObject?): String? {
    if (target == null) return null
    // The kind comparison ignores case and surrounding spaces, so " Signal " matches.
    if (!target.optString("kind").trim().equals("signal", ignoreCase = true)) return null
    return target.optString("id").trim().takeIf { it.isNotEmpty() }
}

/** 旧版扁平投递（targetID + targetKind，kind 为空或 like/bookmark/signal） */
private fun JSONObject.legacyFlatSignalIdFromInboxPayload(): String? {
    val targetID = optString("targetID").trim().ifEmpty { null } ?: return null
    val kind = optString("targetKind").trim().lowercase(Locale.ROOT)
    // With no targetKind, the flat targetID is taken as a signal id as it stands.
    if (kind.isEmpty()) return targetID
    if (kind != "like" && kind != "bookmark" && kind != "signal") return null
    return targetID
}

private fun Any?.memberIdFromJson(): String? {
    // Numbers are truncated to a whole value and negatives are rejected, for example 12.9 gives
    // "12" and -1 gives null. Strings are trimmed and blanks are rejected. Any other JSON value
    // gives null.
    return when (this) {
        is Number -> toLong().takeIf { it >= 0 }?.toString()
        is String -> trim().takeIf { it.isNotEmpty() }
        else -> null
    }
}
