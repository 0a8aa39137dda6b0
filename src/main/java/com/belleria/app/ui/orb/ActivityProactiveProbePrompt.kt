/*
 * Supplies prompt text and keys for a proactive activity probe. Prompts are picked from a fixed
 * list by index or at random, and keys join the scene name with a normalized activity id. The
 * decision to prompt currently always returns false.
 */
package com.belleria.app.ui.orb

import kotlin.random.Random

internal const val ACTIVITY_PROACTIVE_PROBE_SCENE = "activity_proactive_probe"
internal const val ACTIVITY_PROACTIVE_PROBE_DWELL_MILLIS = 3_000L
internal const val ACTIVITY_PROACTIVE_PROBE_DECLINE_COUNTDOWN_SECONDS = 5
internal const val ACTIVITY_PROACTIVE_PROBE_ACTION_ACCEPT = "activity_probe_accept"
internal const val ACTIVITY_PROACTIVE_PROBE_ACTION_DECLINE = "activity_probe_decline"

private val ActivityProactiveProbePromptTexts = listOf(
    "这个活动我可以帮你快速看看亮点和参与条件。",
    "要不要我先帮你扫一眼这个活动适不适合你？",
    "这个活动信息有点多，我可以帮你拎一下重点。",
    "我可以帮你看看这个活动怎么玩、要注意什么。",
)

internal fun randomActivityProactiveProbePrompt(random: Random = Random.Default): String {
    // nextInt(size) yields 0 until size, so the wrap below leaves this index unchanged.
    val index = random.nextInt(ActivityProactiveProbePromptTexts.size)
    return activityProactiveProbePromptAt(index)
}

internal fun activityProactiveProbePromptAt(index: Int): String {
    val size = ActivityProactiveProbePromptTexts.size
    // Wraps any index, including negative ones, into the list range
    val safeIndex = ((index % size) + size) % size
    return ActivityProactiveProbePromptTexts[safeIndex]
}

internal fun activityProactiveProbePromptKey(activityId: String): String {
    return "$ACTIVITY_PROACTIVE_PROBE_SCENE:${normalizeActivityProbeActivityId(activityId)}"
}

internal fun normalizeActivityProbeActivityId(raw: String): String {
    // Blank, non-numeric, zero or negative ids become an empty string, and "007" becomes "7".
    return raw.trim()
        .toLongOrNull()
        ?.takeIf { it > 0L }
        ?.toString()
        .orEmpty()
}

// Proactive probing is currently turned off for every activity
internal fun shouldPromptActivityProactiveProbe(
    targetActivityId: String,
    handledPromptKeys: Set<String>,
): Boolean {
    return false
}
