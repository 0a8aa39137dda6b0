/*
 * Pure helpers deciding what a bubble speaks, how long it stays shown, and whether a route change
 * dismisses it; each result depends only on its arguments.
 */
@file:JvmName("FloatingIPBubbleCenterKt")

package com.belleria.app.ui.orb

// Candidate actions whose first line may still be spoken as a summary.
private val protectedFloatingIPCandidateActionIds = setOf(
    "chat_reply_assist",
    "chat_opener_assist",
    "content_comment_assist",
    "content_comment_reply_assist",
)

fun floatingIPBubbleSpeechIntentFor(
    item: FloatingIPBubbleItem,
    generation: Long,
    nowMs: Long,
): FloatingIPBubbleSpeechIntent? {
    // && binds tighter than ||, so expiry is checked only when expiresAtMs is positive; a
    // generation of 0 or less yields no intent.
    if (generation <= 0L || item.expiresAtMs > 0L && item.expiresAtMs <= nowMs) return null
    val policy = when {
        item.kind == FloatingIPBubbleKind.ACTION_CANDIDATES &&
            item.sourceActionId in protectedFloatingIPCandidateActionIds -> {
            FloatingIPBubbleSpeechPolicy.CANDIDATE_SUMMARY
        }
        item.kind == FloatingIPBubbleKind.ACTION_CANDIDATES -> FloatingIPBubbleSpeechPolicy.NEVER
        else -> FloatingIPBubbleSpeechPolicy.FULL_TEXT
    }
    val text = when (policy) {
        FloatingIPBubbleSpeechPolicy.FULL_TEXT -> item.content.trim()
        // Empty content still yields one empty line, so the text becomes an empty string.
        FloatingIPBubbleSpeechPolicy.CANDIDATE_SUMMARY -> item.content.lineSequence().firstOrNull()?.trim().orEmpty()
        FloatingIPBubbleSpeechPolicy.NEVER -> ""
    }
    return FloatingIPBubbleSpeechIntent(
        announcementId = item.id,
        bubbleId = item.id,
        scene = item.scene.ifBlank { item.metadata["scene"].orEmpty() },
        kind = item.kind,
        sourceActionId = item.sourceActionId,
        speechPolicy = policy,
        speechText = text,
        candidateCount = item.candidateCount,
        routeKey = item.routeKey.ifBlank { item.metadata[FloatingIPBubbleRouteKeyMetadata].orEmpty() },
        expiresAtMs = item.expiresAtMs,
        connectionGeneration = generation,
    )
}

// Display time grows with the typewriter duration plus a reading buffer, clamped to fixed bounds.
fun floatingIPBubbleDisplayMillisFor(content: String): Long {
    // Counts code points, so a surrogate pair counts once; e.g. 100 units give 100*30+5000 = 8000
    // ms, 10 units give 5300 raised to 6000, and past 1833 units the result caps at 60000.
    val visibleUnits = content.codePointCount(0, content.length)
    val readingMillis = visibleUnits.toLong() * FloatingIPTypewriterMillisPerCodePoint +
        FloatingIPReadingBufferMillis
    return readingMillis
        .coerceAtLeast(FloatingIPBubbleMinDisplayMillis)
        .coerceAtMost(FloatingIPBubbleMaxDisplayMillis)
}

fun floatingIPBubbleShouldDismissForRouteChange(
    item: FloatingIPBubbleItem?,
    currentRouteKey: String,
): Boolean {
    // A null item, or a blank routeKey with no metadata entry, yields an empty bound route.
    val boundRoute = item?.routeKey
        ?.ifBlank { item?.metadata?.get(FloatingIPBubbleRouteKeyMetadata) }
        ?.trim()
        .orEmpty()
    if (boundRoute.isEmpty()) return false
    // Both sides are trimmed, so a bound "home " with current "home" does not dismiss.
    return boundRoute != currentRouteKey.trim()
}

const val FloatingIPBubbleRouteKeyMetadata = "routeKey"

private const val FloatingIPBubbleMinDisplayMillis = 6_000L
private const val FloatingIPBubbleMaxDisplayMillis = 60_000L
private const val FloatingIPTypewriterMillisPerCodePoint = 30L
private const val FloatingIPReadingBufferMillis = 5_000L
