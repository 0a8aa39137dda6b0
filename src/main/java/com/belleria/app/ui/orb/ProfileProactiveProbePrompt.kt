/*
 * Decides whether to offer a proactive profile probe for a target member and presents it as a
 * floating bubble with decline and accept actions that does not dismiss itself. Member ids go
 * through one normalization, so the bubble id, the handled-key check and the metadata agree on one
 * id form. Prompt text comes from a fixed list by wrapped index.
 */
package com.belleria.app.ui.orb

import kotlin.random.Random

const val PROFILE_PROACTIVE_PROBE_SCENE = "profile_proactive_probe"

const val PROFILE_PROACTIVE_PROBE_DWELL_MILLIS = 2_000L

const val PROFILE_PROACTIVE_PROBE_ACTION_ACCEPT = "profile_probe_accept"

const val PROFILE_PROACTIVE_PROBE_ACTION_DECLINE = "profile_probe_decline"

private val ProfileProactiveProbePromptTexts = listOf(
    "要不要我先帮你了解一下 TA？",
    "我可以先帮你看看 TA，想试试吗？",
    "要我帮你提前了解一下 TA 吗？",
    "这个 TA 我可以帮你快速看一下。",
    "想让我先帮你了解一下 TA 吗？",
)

/**
 * With the default Random each text is equally likely; passing a seeded Random makes the pick
 * repeatable.
 */
fun randomProfileProactiveProbePrompt(random: Random = Random.Default): String {
    return profileProactiveProbePromptAt(random.nextInt(ProfileProactiveProbePromptTexts.size))
}

/**
 * bubbleId defaults to profileProactiveProbePromptKey, the same key
 * shouldShowProfileProactiveProbePrompt looks for among handled keys.
 */
fun presentProfileProactiveProbeBubble(
    targetMemberId: String,
    displayName: String,
    routeKey: String,
    bubbleId: String = profileProactiveProbePromptKey(targetMemberId),
    content: String = randomProfileProactiveProbePrompt(),
    extraMetadata: Map<String, String> = emptyMap(),
) {
    val normalizedTargetMemberId = normalizeProfileProbeMemberId(targetMemberId)
    // Fixed metadata entries come after extraMetadata in the map sum, so on a key clash they
    // override the caller's values; targetMemberId is stored normalized while routeKey is stored
    // as given.
    FloatingIPBubbleCenter.present(
        FloatingIPBubbleItem(
            id = bubbleId,
            content = content,
            scene = "user_profile",
            kind = FloatingIPBubbleKind.PROACTIVE_PROMPT,
            sourceActionId = "profile_understand_user",
            routeKey = routeKey,
            metadata = extraMetadata + mapOf(
                "scene" to PROFILE_PROACTIVE_PROBE_SCENE,
                "targetMemberId" to normalizedTargetMemberId,
                "targetDisplayName" to displayName.trim(),
                "routeKey" to routeKey,
            ),
            actions = listOf(
                FloatingIPBubbleAction(
                    id = PROFILE_PROACTIVE_PROBE_ACTION_DECLINE,
                    label = "先不用",
                ),
                FloatingIPBubbleAction(
                    id = PROFILE_PROACTIVE_PROBE_ACTION_ACCEPT,
                    label = "帮我看看",
                    primary = true,
                ),
            ),
            autoDismiss = false,
        ),
    )
}

/**
 * Any index is wrapped into range; with five texts, index 7 gives 2 and -1 gives 4.
 */
fun profileProactiveProbePromptAt(index: Int): String {
    return ProfileProactiveProbePromptTexts[
        index.modPositiveProfileProbe(ProfileProactiveProbePromptTexts.size)
    ]
}

fun shouldShowProfileProactiveProbePrompt(
    targetMemberId: String,
    currentMemberId: String,
    handledPromptKeys: Set<String>,
): Boolean {
    val normalizedTargetMemberId = normalizeProfileProbeMemberId(targetMemberId)
    val normalizedCurrentMemberId = normalizeProfileProbeMemberId(currentMemberId)
    // A blank id on either side never shows the prompt, nor does a target equal to the current
    // member.
    if (normalizedTargetMemberId.isBlank() || normalizedCurrentMemberId.isBlank()) return false
    if (normalizedTargetMemberId == normalizedCurrentMemberId) return false
    return profileProactiveProbePromptKey(normalizedTargetMemberId) !in handledPromptKeys
}

fun profileProactiveProbePromptKey(targetMemberId: String): String {
    return "profile_proactive_probe:${normalizeProfileProbeMemberId(targetMemberId)}"
}

/**
 * A positive numeric id is reparsed, so " 007 " becomes "7"; zero, negatives and non-numeric ids
 * are only trimmed, so "-3" stays "-3".
 */
fun normalizeProfileProbeMemberId(raw: String): String {
    val trimmed = raw.trim()
    return trimmed.toLongOrNull()?.takeIf { it > 0 }?.toString() ?: trimmed
}

private fun Int.modPositiveProfileProbe(size: Int): Int {
    // Kotlin % keeps the dividend's sign, so -1 % 5 is -1; adding size and taking % again yields
    // 4, and size must not be zero.
    return ((this % size) + size) % size
}

const val FLOATING_IP_DECLINE_COUNTDOWN_SECONDS_META = "declineCountdownSeconds"
