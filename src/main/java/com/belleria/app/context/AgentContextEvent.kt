/*
 * Builds the JSON sent for agent context events and for feedback on the suggestions they produce,
 * and reads delivery details back out of an agent response. An event payload combines an
 * AgentContextEventTarget, the interaction state passed in, the current foreground session
 * snapshot and the IM client instance id, leaving out optional fields that are null, non-positive
 * or blank. A response then feeds contextEventBubbleMetadata, contextEventDisplayDurationMs and
 * buildAgentContextFeedbackPayload, which copy its delivery and trace fields into bubble metadata,
 * a display time and the feedback payload.
 */
package com.belleria.app.context

import com.belleria.core.im.runtime.IMConnectionManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The nullable Boolean flags are written only when known, while inputting and fullscreenPreview
 * are always written; now is a parameter so one timestamp is shared by occurredAt, capturedAt and
 * the event id.
 */
internal fun buildAgentContextEventPayload(
    target: AgentContextEventTarget,
    eventType: String,
    dwellMs: Long,
    eventIdPrefix: String,
    inputting: Boolean = false,
    inputEmpty: Boolean? = null,
    commentBoxFocused: Boolean? = null,
    fullscreenPreview: Boolean = false,
    replyTargetActive: Boolean? = null,
    interactionAction: String = "",
    triggerKey: String = "",
    triggerSource: String = "",
    attributes: Map<String, String> = emptyMap(),
    now: Long = System.currentTimeMillis(),
): JSONObject {
    // Read once, so sessionId and generation below come from the same snapshot.
    val foregroundSession = AgentForegroundSessionRegistry.snapshot()
    return JSONObject().apply {
        put("schemaVersion", AGENT_CONTEXT_EVENT_SCHEMA_VERSION)
        put(
            "event",
            JSONObject().apply {
                put("eventType", eventType)
                // For example prefix "dwell", now 42 and object id "p9" give "dwell_42_p9".
                put("eventId", "${eventIdPrefix}_${now}_${target.primaryObjectId}")
                put("occurredAt", now)
            },
        )
        put(
            "page",
            JSONObject().apply {
                put("pageType", target.pageType)
                put("route", target.route)
                // A title that is empty after trimming is omitted rather than sent as "".
                target.title.trim().takeIf(String::isNotEmpty)?.let { title ->
                    put("title", title)
                }
            },
        )
        put(
            "primaryObject",
            JSONObject().apply {
                put("objectType", target.primaryObjectType)
                put("objectId", target.primaryObjectId)
            },
        )
        put(
            "interaction",
            JSONObject().apply {
                // A dwell of zero or less leaves the key out entirely.
                if (dwellMs > 0L) {
                    put("dwellMs", dwellMs)
                }
                put("inputting", inputting)
                if (inputEmpty != null) {
                    put("inputEmpty", inputEmpty)
                }
                if (commentBoxFocused != null) {
                    put("commentBoxFocused", commentBoxFocused)
                }
                put("fullscreenPreview", fullscreenPreview)
                if (replyTargetActive != null) {
                    put("replyTargetActive", replyTargetActive)
                }
                interactionAction.trim()
                    .takeIf(String::isNotEmpty)
                    ?.let { action -> put("action", action) }
            },
        )
        put(
            "clientMeta",
            JSONObject().apply {
                put("platform", "android")
                // Added only when the connection manager returns a non-blank id.
                IMConnectionManager.clientInstanceId()
                    ?.takeIf(String::isNotBlank)
                    ?.let { clientInstanceId -> put("clientInstanceId", clientInstanceId) }
                put("capturedAt", now)
                put("foregroundSessionId", foregroundSession.sessionId)
                put("foregroundSessionGeneration", foregroundSession.generation)
                triggerKey.trim().takeIf(String::isNotEmpty)
                    ?.let { triggerKeyValue -> put("triggerKey", triggerKeyValue) }
                triggerSource.trim().takeIf(String::isNotEmpty)
                    ?.let { triggerSourceValue -> put("triggerSource", triggerSourceValue) }
                // Entries with a blank key or value are dropped one by one; if every entry is
                // blank the payload still carries an empty attributes object.
                if (attributes.isNotEmpty()) {
                    put(
                        "attributes",
                        JSONObject().also { attributesObject ->
                            attributes.forEach { (key, value) ->
                                if (key.isNotBlank() && value.isNotBlank()) {
                                    attributesObject.put(key, value)
                                }
                            }
                        },
                    )
                }
            },
        )
    }
}

/**
 * Flattens a response and its target into string metadata for a suggestion bubble; optString gives
 * "" for missing fields, snapshot objects and arrays are kept as JSON text, and
 * contextSnapshotRequired is "true" or "false".
 */
internal fun contextEventBubbleMetadata(
    response: JSONObject,
    target: AgentContextEventTarget,
    sourceActionLabel: String,
): Map<String, String> = mapOf(
    "scene" to AGENT_CONTEXT_EVENT_SUGGESTION_SCENE,
    "sourceActionId" to response.optJSONObject("delivery")?.optString("actionId").orEmpty(),
    "sourceActionLabel" to sourceActionLabel,
    "scopeKey" to target.scopeKey,
    "contextTraceId" to response.optString("traceId"),
    "contextTaskType" to response.optString("taskType"),
    "contextReason" to response.optString("reason"),
    "contextScenarioId" to response.optString("scenarioId"),
    "contextPolicyVersion" to response.optString("policyVersion"),
    "contextPageType" to target.pageType,
    "contextRoute" to target.route,
    "contextPrimaryObjectType" to target.primaryObjectType,
    "contextPrimaryObjectId" to target.primaryObjectId,
    "contextSnapshotRequired" to (response.optJSONObject("snapshotRequest") != null).toString(),
    "contextSnapshotRequest" to response.optJSONObject("snapshotRequest")?.toString().orEmpty(),
    "contextSnapshotRequiredContext" to response.optJSONArray("snapshotRequiredContext")?.toString().orEmpty(),
    "contextSnapshotDesiredScopes" to response.optJSONArray("snapshotDesiredScopes")?.toString().orEmpty(),
)

/**
 * Reads delivery.displayDurationMs and clamps it to 1 to 60 seconds.
 */
internal fun contextEventDisplayDurationMs(
    response: JSONObject,
    fallbackMs: Long = 5_000L,
): Long {
    val delivery = response.optJSONObject("delivery")
    // The has check keeps an absent key on the fallback, since optLong would yield 0 and clamp to
    // 1000; with the default fallback, missing gives 5000, 0 gives 1000 and 90000 gives 60000.
    val durationMs = if (delivery?.has("displayDurationMs") == true) {
        delivery.optLong("displayDurationMs")
    } else {
        null
    }
    return normalizeContextEventDisplayDurationMs(durationMs, fallbackMs)
}

/**
 * A null value takes the fallback, and the fallback is clamped too, so a fallback of 100 returns
 * 1000.
 */
internal fun normalizeContextEventDisplayDurationMs(
    value: Long?,
    fallbackMs: Long = 5_000L,
): Long {
    val resolved = value ?: fallbackMs
    return resolved.coerceIn(1_000L, 60_000L)
}

/**
 * Mirrors the event payload's page, primaryObject and clientMeta blocks but without title,
 * interaction or session fields, tying the feedback to the response through traceId and actionId.
 */
internal fun buildAgentContextFeedbackPayload(
    response: JSONObject,
    target: AgentContextEventTarget,
    feedbackAction: String,
    extraMetadata: Map<String, String> = emptyMap(),
    now: Long = System.currentTimeMillis(),
): JSONObject {
    // Read once and reused for both actionId and metadata.sourceActionId.
    val actionId = response.optJSONObject("delivery")?.optString("actionId").orEmpty()
    return JSONObject().apply {
        put("schemaVersion", AGENT_CONTEXT_FEEDBACK_SCHEMA_VERSION)
        put("traceId", response.optString("traceId"))
        put("feedbackAction", feedbackAction)
        put("taskType", response.optString("taskType"))
        put("actionId", actionId)
        put("occurredAt", now)
        put(
            "page",
            JSONObject().apply {
                put("pageType", target.pageType)
                put("route", target.route)
            },
        )
        put(
            "primaryObject",
            JSONObject().apply {
                put("objectType", target.primaryObjectType)
                put("objectId", target.primaryObjectId)
            },
        )
        put(
            "clientMeta",
            JSONObject().apply {
                put("platform", "android")
                put("capturedAt", now)
            },
        )
        put(
            "metadata",
            JSONObject().apply {
                put("scene", AGENT_CONTEXT_EVENT_SUGGESTION_SCENE)
                put("sourceActionId", actionId)
                put("scopeKey", target.scopeKey)
                put("reason", response.optString("reason"))
                put("scenarioId", response.optString("scenarioId"))
                put("policyVersion", response.optString("policyVersion"))
                // Written after the fixed keys, so an extra entry named, say, "reason" replaces
                // the value taken from the response.
                extraMetadata.forEach { (key, value) -> put(key, value) }
            },
        )
    }
}

/**
 * Schema tags written as schemaVersion in the event and feedback payloads.
 */
internal const val AGENT_CONTEXT_EVENT_SCHEMA_VERSION = "agent.context.event.v1"

internal const val AGENT_CONTEXT_EVENT_SUGGESTION_SCENE = "context_event_suggestion"

internal const val AGENT_CONTEXT_FEEDBACK_SCHEMA_VERSION = "agent.context.feedback.v1"

/**
 * Identifiers for the watch-activity promo scene, its open and dismiss actions, and the route id
 * and parameter name of an online activity detail page.
 */
internal const val WATCH_ACTIVITY_PROMO_SCENE = "watch_activity_promo"

internal const val WATCH_ACTIVITY_OPEN_ACTION = "watch_activity.open"

internal const val WATCH_ACTIVITY_DISMISS_ACTION = "watch_activity.dismiss"

internal const val WATCH_ONLINE_ACTIVITY_DETAIL_ROUTE_ID = "online_activity.detail"

internal const val WATCH_ONLINE_ACTIVITY_ID_PARAM = "onlineActivityId"
