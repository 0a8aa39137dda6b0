/*
 * Defines the IM card wire constants and builds deep links that open agent probe results and
 * task-run results. Kind strings are lowercase, matching the normalised value that parseIMCardKind
 * compares against them.
 */
package com.belleria.core.im.card

import java.net.URLEncoder

import kotlin.text.Charsets

const val IM_CARD_CONTENT_TYPE = 108

const val IM_CARD_VERSION = 1

const val IM_CARD_KIND_SIGNAL = "signal"

const val IM_CARD_KIND_CIRCLE = "circle"

const val IM_CARD_KIND_ACTIVITY = "activity"

const val IM_CARD_KIND_ONLINE_ACTIVITY = "online_activity"

const val IM_CARD_KIND_SKILL_PROPOSE = "skill_propose"

const val IM_CARD_KIND_PRODUCT = "product"

const val IM_CARD_KIND_COUPON = "coupon"

const val IM_CARD_KIND_BOUNTY = "bounty"

const val IM_CARD_KIND_MEMBER = "member"

const val IM_CARD_KIND_MAP = "map"

const val IM_CARD_KIND_AGENT_PROBE_REPORT = "agent_probe_report"

const val IM_CARD_KIND_AGENT_TASK_REPORT = "agent_task_report"

const val IM_CARD_PRODUCT_TYPE_GOODS = "goods"

const val IM_CARD_PRODUCT_TYPE_LIFE = "life"

const val IM_CARD_MAP_POINTS_MAX = 20

const val IM_CARD_MAP_ROUTE_ID = "im.map.pois"

/**
 * Returns an empty string for a blank taskId. probeType is trimmed and lowercased, so " Circle "
 * picks the circle scene, and any other value, including an empty one, picks the member scene.
 */
fun probeResultActionUrl(taskId: String, probeType: String): String {
    val tid = taskId.trim()
    if (tid.isEmpty()) return ""
    val kind = probeType.trim().lowercase()
    val scene = when (kind) {
        "circle" -> "agent_probe_circle"
        "activity" -> "agent_probe_activity"
        else -> "agent_probe_member"
    }
    return "belleria://route/open?routeId=agent.probe.result" +
        "&taskId=${URLEncoder.encode(tid, Charsets.UTF_8.name())}" +
        "&scene=${URLEncoder.encode(scene, Charsets.UTF_8.name())}"
}

/**
 * Both ids are trimmed and must be non-blank. Each is form-encoded in UTF-8, so a space becomes a
 * plus sign.
 */
fun taskRunResultActionUrl(taskId: String, runId: String): String {
    val tid = taskId.trim()
    val rid = runId.trim()
    if (tid.isEmpty() || rid.isEmpty()) return ""
    return "belleria://route/open?routeId=agent.task.run.result" +
        "&taskId=${URLEncoder.encode(tid, Charsets.UTF_8.name())}" +
        "&runId=${URLEncoder.encode(rid, Charsets.UTF_8.name())}"
}
