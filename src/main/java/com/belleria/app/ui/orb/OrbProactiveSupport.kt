/*
 * Turns notice events and the current navigation entry into floating-orb bubbles for proactive
 * prompts. It builds bubbles from notices and decides, from the back-stack entry, whether a
 * profile or activity page should get a proactive-probe prompt and whether a bubble belongs to the
 * screen now shown. It also runs the group unread summary through the shared action coordinator.
 * Every feedback bubble goes through FloatingIPBubbleCenter.present and is tagged with a "scene"
 * metadata value, which the is…Bubble checks read back. Group feedback copies its source bubble's
 * metadata, so follow-up bubbles keep the group and conversation ids.
 */
package com.belleria.app.ui.orb

import android.util.Log
import androidx.navigation.NavBackStackEntry
import com.belleria.app.AppGraph
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.runtime.FloatingIPNoticeEvent
import org.json.JSONObject

/**
 * Matched against the payload's "kind" after trimming and lowercasing, so " Agent_Probe_Completed"
 * also counts as a match.
 */
private const val AGENT_PROBE_COMPLETED_KIND = "agent_probe_completed"
private const val FLOATING_IP_DETAIL_HINT = "点我查看详情"

private const val TAG = "OrbProactiveSupport"

/**
 * 把通知事件转成浮球气泡；正文为空（或标题也为空）时返回 null。
 * Agent 探查完成类通知会在正文后追加「点我查看详情」。
 */
internal fun floatingIPBubbleItemFromNoticeEvent(event: FloatingIPNoticeEvent): FloatingIPBubbleItem? {
    // The title is used only when the content is blank. If both are blank, the helper returns an
    // empty string and the check below returns null.
    val text = event.content.ifBlank { event.title }.let { base ->
        withFloatingIPDetailHintIfProbeCompleted(base, event.bizPayload)
    }.trim()
    if (text.isEmpty()) return null
    // The bubble id falls back to eventId when noticeId is blank.
    return FloatingIPBubbleItem(
        id = event.noticeId.ifBlank { event.eventId },
        title = event.title,
        content = text,
        noticeTypeRaw = event.noticeTypeRaw,
        bizPayload = event.bizPayload,
    )
}

private fun withFloatingIPDetailHintIfProbeCompleted(
    content: String,
    bizPayload: String?,
): String {
    // A null payload, a non-JSON payload or a payload with no kind all collapse to "", which never
    // equals the constant. In that case the content comes back unchanged and untrimmed, and the
    // caller trims it.
    val kind = bizPayload?.let { raw ->
        runCatching { JSONObject(raw) }
            .getOrNull()
            ?.optString("kind")
            ?.trim()
            ?.lowercase()
    }.orEmpty()
    if (kind != AGENT_PROBE_COMPLETED_KIND) return content
    val trimmed = content.trim()
    // Returning early when the hint is already present keeps a repeated pass from appending it
    // twice.
    if (trimmed.isEmpty() || trimmed.contains(FLOATING_IP_DETAIL_HINT)) return trimmed
    return "$trimmed\n$FLOATING_IP_DETAIL_HINT"
}

/** 在用户画像页浮球上展示「主动问」补充结果。 */
internal fun presentProfileProbeFeedbackBubble(content: String, routeKey: String = "") {
    // The millisecond timestamp in the id makes each feedback a separate bubble. The ".feedback"
    // scene keeps isProfileProactiveProbeBubble false for it.
    FloatingIPBubbleCenter.present(
        FloatingIPBubbleItem(
            id = "profile_proactive_probe:feedback:${System.currentTimeMillis()}",
            content = content,
            scene = "user_profile",
            kind = FloatingIPBubbleKind.ACTION_RESULT,
            metadata = routeBoundMetadata(
                mapOf(
                    "scene" to "profile_proactive_probe.feedback",
                ),
                routeKey,
            ),
        ),
    )
}

/** 在动态详情页浮球上展示「主动问」补充结果。 */
internal fun presentActivityProbeFeedbackBubble(content: String, routeKey: String = "") {
    // Same pattern as the profile feedback, but with the activity scene and id prefix. Its
    // ".feedback" scene does not match isActivityProactiveProbeBubble.
    FloatingIPBubbleCenter.present(
        FloatingIPBubbleItem(
            id = "activity_proactive_probe:feedback:${System.currentTimeMillis()}",
            content = content,
            scene = "activity_group",
            kind = FloatingIPBubbleKind.ACTION_RESULT,
            metadata = routeBoundMetadata(
                mapOf(
                    "scene" to "activity_proactive_probe.feedback",
                ),
                routeKey,
            ),
        ),
    )
}

/** 用户点击「总结群消息」：流式拉取群消息摘要，结果以新 action_result 气泡展示 */
internal suspend fun summarizeGroupUnreadInsight(item: FloatingIPBubbleItem) {
    // All three metadata values are required. If any one is blank, only the "can't recognise"
    // bubble is shown and no request is made.
    val grid = item.metadata["groupId"]?.trim().orEmpty()
    val conv = item.metadata["conversationId"]?.trim().orEmpty()
    val promptKey = item.metadata["promptKey"]?.trim().orEmpty()
    if (grid.isEmpty() || conv.isEmpty() || promptKey.isEmpty()) {
        presentGroupUnreadInsightFeedbackBubble("暂时没法识别这个群聊", item)
        return
    }
    // Shown before the coordinator runs, so the user gets an acknowledgement even when the run is
    // skipped.
    presentGroupUnreadInsightFeedbackBubble("我先帮你看看大家在聊什么", item)
    val actionKey = FloatingIPActionKeys.groupUnreadInsight(conv, promptKey)
    // The action key is built from the conversation and the prompt key, so repeated taps on the
    // same prompt share one state.
    val result = AppGraph.floatingIPActionCoordinator.run(
        actionKey,
        FloatingIPActionSource.FloatingIP,
        // 已在执行或已有结果时不再重复发起
        { state -> state !is FloatingIPActionState.Running && state !is FloatingIPActionState.Success },
    ) {
        // Stream chunks are collected in order here. The full text is read only after the stream's
        // Result succeeds.
        val summaryBuilder = StringBuilder()
        Log.i(
            TAG,
            "start group unread insight summarize: groupId=$grid, conversationId=$conv" +
                ", managedGroupId=${item.metadata["managedGroupId"]}" +
                ", hasHostBot=${!item.metadata["hostBotUserId"].isNullOrBlank()}",
        )
        AgentRepository.streamCircleAgentSummarize(
            AppGraph.getAgentRuntimeBaseUrl(),
            grid,
            conv,
            item.metadata["managedGroupId"]?.trim()?.toLongOrNull(),
            item.metadata["hostBotUserId"]?.trim()?.takeIf { it.isNotEmpty() },
            "message_summary",
        ) { chunk -> summaryBuilder.append(chunk) }.mapCatching {
            val summary = summaryBuilder.toString().trim()
            // A successful stream with a blank body is turned into a failure by mapCatching, so
            // the Failure branch shows the retry text instead of an empty bubble.
            if (summary.isEmpty()) throw RuntimeException("summarize stream empty summary")
            summary
        }
    }
    when (result) {
        is FloatingIPActionRunResult.Success -> {
            presentGroupUnreadInsightFeedbackBubble(result.value, item)
        }
        is FloatingIPActionRunResult.Failure -> {
            Log.w(TAG, "group unread insight summarize failed: groupId=$grid, conversationId=$conv, promptKey=$promptKey", result.error)
            // The error message is trimmed and cut to 80 characters. A null or blank message falls
            // back to the generic retry text.
            val reason = result.error.message?.trim()?.takeIf { it.isNotEmpty() }?.take(80)
            presentGroupUnreadInsightFeedbackBubble(
                if (reason == null) "刚才没能总结出来，稍后再试试" else "刚才没能总结出来：$reason",
                item,
            )
        }
        is FloatingIPActionRunResult.Skipped -> {
            // On a skip, the text of an earlier Success whose result is a String is shown again.
            // Any other state, such as Running, shows the "still working" text.
            val success = result.state as? FloatingIPActionState.Success
            val text = success?.result as? String
            presentGroupUnreadInsightFeedbackBubble(
                if (text.isNullOrBlank()) "我正在帮你看啦，稍后告诉你" else text,
                item,
            )
        }
    }
}

/**
 * This is an exact match, so feedback bubbles tagged "profile_proactive_probe.feedback" are not
 * counted here.
 */
internal val FloatingIPBubbleItem.isProfileProactiveProbeBubble: Boolean
    get() = metadata["scene"] == "profile_proactive_probe"

internal val FloatingIPBubbleItem.isActivityProactiveProbeBubble: Boolean
    get() = metadata["scene"] == "activity_proactive_probe"

/** 群未读洞察气泡（scene 以 group_unread_insight 开头）。 */
internal val FloatingIPBubbleItem.isGroupUnreadInsightBubble: Boolean
    get() = metadata["scene"]?.startsWith("group_unread_insight") == true

/** 当前路由是否正好是气泡对应的群聊。 */
internal fun NavBackStackEntry?.isRouteForGroupUnreadInsightBubble(item: FloatingIPBubbleItem): Boolean {
    if (this == null) return false
    val grid = item.metadata["groupId"]?.trim().orEmpty()
    val conv = item.metadata["conversationId"]?.trim().orEmpty()
    // At least one id is required before any route is compared.
    if (grid.isEmpty() && conv.isEmpty()) return false
    val route = destination.route ?: ""
    when (route) {
        "msg/chat_room/{chatType}/{targetId}/{title}" -> {
            val target = arguments?.getString("targetId")?.trim().orEmpty()
            val chatType = arguments?.getString("chatType")
            // A chat room matches only when chatType is "group" and targetId equals either id. For
            // example, targetId "g1" matches groupId "g1" even when the conversationId differs.
            return chatType == "group" && (target == grid || target == conv)
        }
        "msg/circle_chat/{groupId}/{title}" -> {
            val group = arguments?.getString("groupId")?.trim().orEmpty()
            return group == grid || group == conv
        }
    }
    // Any route other than the two group chat routes is never treated as the bubble's group.
    return false
}

/** 当前路由是否正好是气泡对应的动态详情。 */
internal fun NavBackStackEntry?.isRouteForActivityProactiveProbeBubble(item: FloatingIPBubbleItem): Boolean {
    if (this == null) return false
    val route = destination.route ?: ""
    if (route != "goplay/detail/{activityId}") return false
    // Both sides go through normalizeActivityProbeActivityId. An empty route id never matches,
    // even against a bubble with no activityId.
    val routeActivityId = activityProbeActivityId()
    val promptActivityId = item.metadata["activityId"]
        ?.let { normalizeActivityProbeActivityId(it) }
        .orEmpty()
    return routeActivityId.isNotEmpty() && routeActivityId == promptActivityId
}

/**
 * 拒绝类按钮上展示倒计时（如 `拒绝 6s`）；其它按钮或倒计时不大于 0 时显示原文。
 */
internal fun FloatingIPBubbleAction.declineCountdownActionLabel(countdownSeconds: Int): String {
    if (!isFloatingIPDeclineAction || countdownSeconds <= 0) return label
    // For example, "拒绝" with a countdown of 6 becomes "拒绝 6s".
    return "$label ${countdownSeconds.coerceAtLeast(1)}s"
}

/** metadata 中的秒数；缺失或非法时 0（不显示数字）。 */
internal fun FloatingIPBubbleItem.declineCountdownSeconds(): Int =
    metadata["declineCountdownSeconds"]?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 0

/**
 * Only the two profile routes give an id. It is null when the route differs, when memberId is
 * missing, or when memberId normalises to blank.
 */
internal fun NavBackStackEntry.profileTargetMemberId(): String? {
    val route = destination.route ?: ""
    if (route != "user_profile/{memberId}" && route != "msg/member_profile/{memberId}") return null
    return arguments?.getString("memberId")?.let(::normalizeProfileProbeMemberId)?.takeIf { it.isNotBlank() }
}

/** 当前路由是否应弹主动问；不应弹时返回 null。 */
internal fun NavBackStackEntry.toProfileProactiveProbeCandidate(
    currentMemberId: String,
    handledPromptKeys: Set<String>,
): ProfileProactiveProbeCandidate? {
    val route = destination.route ?: ""
    if (route != "user_profile/{memberId}" && route != "msg/member_profile/{memberId}") return null
    val targetMemberId = arguments?.getString("memberId").orEmpty()
    // The check receives the raw route argument, while the candidate and its prompt key below use
    // the normalised id.
    if (!shouldShowProfileProactiveProbePrompt(
            targetMemberId = targetMemberId,
            currentMemberId = currentMemberId,
            handledPromptKeys = handledPromptKeys,
        )
    ) {
        return null
    }
    val normalizedMemberId = normalizeProfileProbeMemberId(targetMemberId)
    return ProfileProactiveProbeCandidate(
        targetMemberId = normalizedMemberId,
        displayName = arguments?.getString("displayName").orEmpty(),
        promptKey = profileProactiveProbePromptKey(normalizedMemberId),
    )
}

/** 动态详情路由是否应弹主动分析；不应弹时返回 null。 */
internal fun NavBackStackEntry.toActivityProactiveProbeCandidate(
    handledPromptKeys: Set<String>,
): ActivityProactiveProbeCandidate? {
    val route = destination.route ?: ""
    if (route != "goplay/detail/{activityId}") return null
    // The id comes back already normalised, so normalising again below yields the same value when
    // normalisation is stable.
    val activityId = activityProbeActivityId()
    if (!shouldPromptActivityProactiveProbe(
            targetActivityId = activityId,
            handledPromptKeys = handledPromptKeys,
        )
    ) {
        return null
    }
    val normalizedActivityId = normalizeActivityProbeActivityId(activityId)
    return ActivityProactiveProbeCandidate(
        activityId = normalizedActivityId,
        promptKey = activityProactiveProbePromptKey(normalizedActivityId),
    )
}

/**
 * A missing activityId argument is normalised from an empty string.
 */
internal fun NavBackStackEntry.activityProbeActivityId(): String =
    normalizeActivityProbeActivityId(arguments?.getString("activityId").orEmpty())

/** 以群未读洞察反馈气泡的形式在浮球上展示文案。 */
private fun presentGroupUnreadInsightFeedbackBubble(content: String, source: FloatingIPBubbleItem) {
    // Each call adds a new bubble because the builder stamps the id with the current time.
    FloatingIPBubbleCenter.present(buildGroupUnreadInsightFeedbackBubble(content, source))
}

/**
 * 群未读洞察的反馈气泡：scene 沿用来源气泡（为空时用 group_chat），
 * 元数据取自 [groupUnreadInsightFeedbackMetadata]。
 */
internal fun buildGroupUnreadInsightFeedbackBubble(
    content: String,
    source: FloatingIPBubbleItem,
): FloatingIPBubbleItem =
    FloatingIPBubbleItem(
        id = "group_unread_insight:feedback:${System.currentTimeMillis()}",
        content = content,
        scene = source.scene?.takeIf { it.isNotBlank() } ?: "group_chat",
        kind = FloatingIPBubbleKind.ACTION_RESULT,
        metadata = groupUnreadInsightFeedbackMetadata(source),
    )

/**
 * 来源气泡的元数据去掉 declineCountdownSeconds，scene 改为 group_unread_insight.feedback，
 * 其余元数据（群 id 等）原样带过。
 */
internal fun groupUnreadInsightFeedbackMetadata(
    source: FloatingIPBubbleItem,
): Map<String, String> =
    (source.metadata - "declineCountdownSeconds") +
        ("scene" to "group_unread_insight.feedback")

/**
 * Only these four action ids get a countdown suffix in declineCountdownActionLabel. Every other
 * action keeps its plain label.
 */
private val FloatingIPBubbleAction.isFloatingIPDeclineAction: Boolean
    get() = id == "profile_probe_decline" ||
        id == "activity_probe_decline" ||
        id == "group_unread_insight_decline" ||
        id == "watch_activity.dismiss"
