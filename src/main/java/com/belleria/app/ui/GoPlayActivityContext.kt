/*
 * Builds the agent-context payloads for one GoPlay activity detail page: a page-dwell event,
 * feedback on an agent response, the guide bubble shown from such a response, and a snapshot
 * answering a snapshot request. Every builder derives the object id the same way, from the DTO's
 * trimmed activity id or, when that is blank, the trimmed fallback id. As a result, the route,
 * scope key and object id agree across the event, the feedback, the bubble and the snapshot
 * whenever they get the same detail and fallback id. The feedback builder and the bubble presenter
 * both read an agent response JSONObject next to that detail.
 */
package com.belleria.app.ui

import com.belleria.app.context.AgentContextEventTarget
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.app.context.buildAgentContextEventPayload
import com.belleria.app.context.buildAgentContextFeedbackPayload
import com.belleria.app.context.contextEventBubbleMetadata
import com.belleria.app.ui.orb.FloatingIPBubbleAction
import com.belleria.app.ui.orb.FloatingIPBubbleCenter
import com.belleria.app.ui.orb.FloatingIPBubbleItem
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import org.json.JSONArray
import org.json.JSONObject

/**
 * Agent context for the GoPlay activity detail page: the object id, the dwell event with its
 * feedback, the guide bubble and the snapshot, in the same shape as the order detail page's.
 */
internal fun goPlayActivityContextObjectId(
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
): String = detail.activityID.trim().ifBlank { fallbackActivityId.trim() }

/** Only an activity with an id can be reported. */
internal fun shouldReportGoPlayActivityGuideContextEvent(
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
): Boolean = goPlayActivityContextObjectId(detail, fallbackActivityId).isNotBlank()

/**
 * Shared target for the event, the feedback and the bubble. With an id of "123" it yields route
 * "goplay/detail/123", scope key "activity:123" and primary object id "123". The title is the DTO
 * name as it stands. If both ids are blank, the route ends in "goplay/detail/" and the scope key
 * is "activity:"; shouldReportGoPlayActivityGuideContextEvent returns false in exactly that case.
 */
private fun goPlayActivityContextTarget(
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
): AgentContextEventTarget {
    // The id is computed once, so the route, the scope key and the primary object id cannot
    // disagree.
    val objectId = goPlayActivityContextObjectId(detail, fallbackActivityId)
    return AgentContextEventTarget(
        pageType = "activity_detail",
        route = "goplay/detail/$objectId",
        primaryObjectType = "activity",
        primaryObjectId = objectId,
        scopeKey = "activity:$objectId",
        title = detail.name,
    )
}

/**
 * Dwell event for the page: visibleDurationMs goes through unchanged as dwellMs, tagged with event
 * id prefix "activity_guide" and trigger source "android_activity". The rest of the payload's
 * shape is decided by buildAgentContextEventPayload.
 */
internal fun buildGoPlayActivityDetailContextEvent(
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
    visibleDurationMs: Long,
): JSONObject = buildAgentContextEventPayload(
    target = goPlayActivityContextTarget(detail, fallbackActivityId),
    eventType = "page_dwell",
    dwellMs = visibleDurationMs,
    eventIdPrefix = "activity_guide",
    triggerSource = "android_activity",
)

/**
 * Wraps the user's action on an agent response. The target is rebuilt from the detail and fallback
 * id, so it matches the event's target when both calls get the same inputs.
 */
internal fun buildGoPlayActivityDetailContextFeedback(
    contextEventResponse: JSONObject,
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
    action: String,
): JSONObject = buildAgentContextFeedbackPayload(
    response = contextEventResponse,
    target = goPlayActivityContextTarget(detail, fallbackActivityId),
    feedbackAction = action,
)

/**
 * Shows the guide bubble when the agent decided "show_bubble" with a delivery; false otherwise,
 * and then nothing is shown.
 */
internal fun presentGoPlayActivityGuideBubble(
    response: JSONObject,
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
): Boolean {
    // optString returns an empty string for a missing key, so an absent decision returns false
    // here too. Only the exact value "show_bubble" goes on.
    if (response.optString("decision") != "show_bubble") return false
    // A missing delivery, or one that is not a JSON object, also returns false before anything is
    // presented.
    val delivery = response.optJSONObject("delivery") ?: return false
    val target = goPlayActivityContextTarget(detail, fallbackActivityId)
    // The bubble id embeds the object id, so each activity has its own bubble id. Blank or absent
    // delivery text falls back to a fixed prompt. Decline and accept carry the action ids
    // "context_event_decline" and "context_event_accept", and accept is the primary action.
    FloatingIPBubbleCenter.present(
        FloatingIPBubbleItem(
            id = "context.event.activity_guide:${target.primaryObjectId}",
            content = delivery.optString("text").ifBlank { "要我帮你看看这个活动吗？" },
            metadata = contextEventBubbleMetadata(
                response = response,
                target = target,
                sourceActionLabel = "活动理解",
            ),
            actions = listOf(
                FloatingIPBubbleAction("context_event_decline", "不用"),
                FloatingIPBubbleAction("context_event_accept", "可以", primary = true),
            ),
            autoDismiss = false,
        ),
    )
    return true
}

/**
 * Snapshot of the page for one agent request. The binding copies the session, round and request
 * ids from the request, and the page and focus repeat the route and object id used by the event
 * target. visibleRatio is always 1.0.
 */
internal fun buildGoPlayActivityContextSnapshot(
    request: AgentContextSnapshotRequest,
    detail: GoPlayActivityDetailDto,
    fallbackActivityId: String,
): AgentContextSnapshot {
    // Same id rule as the event target. For example, a DTO id of " 42 " with fallback "7" gives
    // "42", and a blank DTO id gives "7".
    val objectId = goPlayActivityContextObjectId(detail, fallbackActivityId)
    // org.json putOpt does nothing when the value is null, so DTO fields that are null are left
    // out of the activity object instead of being written as null. Tags become a JSONArray only
    // when the list is present.
    return AgentContextSnapshot(
        binding = JSONObject()
            .put("sessionID", request.sessionId)
            .put("roundID", request.roundId)
            .put("requestID", request.requestId),
        page = JSONObject()
            .put("pageType", "activity_detail")
            .put("route", "goplay/detail/$objectId")
            .put("title", detail.name),
        focus = JSONObject()
            .put("objectType", "activity")
            .put("objectId", objectId)
            .put("visibleRatio", 1.0),
        payload = JSONObject()
            .put("source", "android_activity_detail")
            .put(
                "activity",
                JSONObject()
                    .put("activityId", objectId)
                    .put("name", detail.name)
                    .putOpt("summary", detail.summary)
                    .putOpt("description", detail.description)
                    .putOpt("startTime", detail.startTime)
                    .putOpt("endTime", detail.endTime)
                    .putOpt("deadline", detail.deadline)
                    .putOpt("geoName", detail.geoName)
                    .putOpt("price", detail.price)
                    .putOpt("joinedCount", detail.joinedCount)
                    .putOpt("maxMembers", detail.maxMembers)
                    .putOpt("remainCount", detail.remainCount)
                    .putOpt("hasJoined", detail.hasJoined)
                    .putOpt("memberName", detail.memberName)
                    .putOpt("tags", detail.tags?.let { JSONArray(it) }),
            ),
    )
}
