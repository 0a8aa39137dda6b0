package com.belleria.app.ui.orb

import android.os.Bundle

internal const val GLOBAL_ORB_POSITION_KEY = "app.global"

private const val PAGE_ACTION_LOADING_SCENE = "page_orb.loading"
private const val PAGE_ACTION_FAILURE_SCENE = "page_orb.failure"
private const val PAGE_EXPLANATION_SCENE = "page_orb.explanation"
private const val PAGE_CANDIDATE_SCENE = "page_orb.candidates"
internal const val PAGE_CANDIDATE_ACTION_PREFIX = "page_candidate:"

/**
 * Private chat page type wins over any group scope. The scope is trimmed and matched
 * case-insensitively, and an unknown or missing combination falls back to "private_chat".
 */
internal fun resolveFloatingIPGroupSpeechScene(
    pageType: String?,
    managedGroupScope: String?,
): String {
    if (pageType?.trim() == "private_chat") {
        return "private_chat"
    }
    return when (managedGroupScope?.trim()?.uppercase()) {
        "ACTIVITY" -> "activity_group"
        "CIRCLE" -> "circle_group"
        else ->
            when (pageType?.trim()) {
                "group_chat" -> "group_chat"
                else -> "private_chat"
            }
    }
}

// Messages starting with "还剩" are shown as they are; anything else gets the generic failure text.
internal fun Throwable.pageActionDisplayMessage(actionId: String): String {
    val explicitMessage = message?.trim().orEmpty()
    return when {
        explicitMessage.startsWith("还剩") -> explicitMessage
        else -> OrbBubblePresenter.failureMessage(actionId)
    }
}

/**
 * The id has no timestamp, so repeated loading bubbles for the same action and scope share one id,
 * unlike the failure, explanation and candidate bubbles.
 */
internal fun buildPageLoadingBubble(
    action: AppOrbAction,
    routeKey: String,
): FloatingIPBubbleItem =
    FloatingIPBubbleItem(
        id = "page.loading:${action.id}:${action.scopeKey.orEmpty()}",
        content = OrbBubblePresenter.loadingMessage(action.id),
        scene = action.sceneForAction(),
        kind = FloatingIPBubbleKind.ACTION_LOADING,
        relatedActionId = action.id,
        routeKey = routeKey,
        metadata =
            routeBoundMetadata(
                mapOf(
                    "scene" to PAGE_ACTION_LOADING_SCENE,
                    "sourceActionId" to action.id,
                    "scopeKey" to action.scopeKey.orEmpty(),
                ),
                routeKey,
            ),
        candidateActions = emptyList(),
        emphasized = false,
    )

/**
 * A null or blank message falls back to the generic failure text for the action.
 */
internal fun buildPageFailureBubble(
    action: AppOrbAction,
    routeKey: String,
    message: String?,
): FloatingIPBubbleItem =
    FloatingIPBubbleItem(
        id = "page.failure:${action.id}:${action.scopeKey.orEmpty()}:${System.currentTimeMillis()}",
        content = message?.takeIf { it.isNotBlank() } ?: OrbBubblePresenter.failureMessage(action.id),
        scene = action.sceneForAction(),
        kind = FloatingIPBubbleKind.ACTION_FAILURE,
        relatedActionId = action.id,
        routeKey = routeKey,
        metadata =
            routeBoundMetadata(
                mapOf(
                    "scene" to PAGE_ACTION_FAILURE_SCENE,
                    "sourceActionId" to action.id,
                    "scopeKey" to action.scopeKey.orEmpty(),
                ),
                routeKey,
            ),
        candidateActions = emptyList(),
        emphasized = true,
    )

internal fun buildPageExplanationBubble(
    sourceAction: AppOrbAction,
    text: String,
    routeKey: String,
): FloatingIPBubbleItem? {
    // Whitespace-only text yields null, so no empty bubble is built.
    val content = text.trim()
    if (content.isBlank()) {
        return null
    }
    return FloatingIPBubbleItem(
        id = "page.explain:${sourceAction.id}:${sourceAction.scopeKey.orEmpty()}:${System.currentTimeMillis()}",
        content = content,
        scene = sourceAction.sceneForAction(),
        kind = FloatingIPBubbleKind.ACTION_RESULT,
        relatedActionId = sourceAction.id,
        routeKey = routeKey,
        metadata =
            routeBoundMetadata(
                mapOf(
                    "scene" to PAGE_EXPLANATION_SCENE,
                    "sourceActionId" to sourceAction.id,
                    "scopeKey" to sourceAction.scopeKey.orEmpty(),
                ),
                routeKey,
            ),
        candidateActions = emptyList(),
        emphasized = false,
    )
}

internal fun buildPageCandidatesBubble(
    sourceAction: AppOrbAction,
    scopeKey: String,
    candidates: List<String>,
    routeKey: String,
): FloatingIPBubbleItem {
    // Trimming happens before distinct, so " a" and "a" merge. For example, [" a", "a", "", "b",
    // "c", "d"] becomes [a, b, c].
    val normalizedCandidates =
        candidates
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(3)
    // Throws IllegalStateException when nothing usable remains, so callers must handle it.
    if (normalizedCandidates.isEmpty()) {
        error("暂时没有生成可用候选")
    }
    // The intro is followed by numbered lines, e.g. intro + "\n1. a\n2. b".
    val content =
        buildString {
            append(OrbBubblePresenter.candidateIntro(normalizedCandidates.size))
            normalizedCandidates.forEachIndexed { index, candidate ->
                append('\n')
                append(index + 1)
                append(". ")
                append(candidate)
            }
        }
    return FloatingIPBubbleItem(
        id = "page.candidates:${sourceAction.id}:$scopeKey:${System.currentTimeMillis()}",
        content = content,
        scene = sourceAction.sceneForAction(),
        kind = FloatingIPBubbleKind.ACTION_CANDIDATES,
        relatedActionId = sourceAction.id,
        candidateCount = normalizedCandidates.size,
        routeKey = routeKey,
        metadata =
            routeBoundMetadata(
                buildMap {
                    put(
                        "scene",
                        PAGE_CANDIDATE_SCENE,
                    )
                    put("sourceActionId", sourceAction.id)
                    put("scopeKey", scopeKey)
                    // Only keys starting with "context" are copied, so source metadata cannot
                    // overwrite scene, sourceActionId, scopeKey or the candidate entries.
                    sourceAction.metadata
                        .filterKeys { it.startsWith("context") }
                        .forEach { (key, value) ->
                            put(key, value)
                        }
                    // The index in "candidate.N" matches the index in the "page_candidate:N"
                    // action id below, so an action id names its candidate text.
                    normalizedCandidates.forEachIndexed { index, candidate ->
                        put("candidate.$index", candidate)
                    }
                },
                routeKey,
            ),
        candidateActions =
            normalizedCandidates.mapIndexed { index, _ ->
                FloatingIPBubbleAction(
                    id = "$PAGE_CANDIDATE_ACTION_PREFIX$index",
                    label = if (normalizedCandidates.size == 1) "使用" else "选 ${index + 1}",
                    primary = index == 0,
                )
            },
        emphasized = false,
    )
}

internal fun FloatingIPBubbleItem.isPageCandidateBubble(): Boolean =
    metadata["scene"] == PAGE_CANDIDATE_SCENE

/**
 * The content hash makes a bubble that keeps its id but changes its text count as a new
 * completion.
 */
internal fun FloatingIPBubbleItem.typewriterCompletionKey(): String = "$id:${content.hashCode()}"

/**
 * Unknown action ids use the action's pageType, or "watch_feed" when it is missing or blank.
 */
private fun AppOrbAction.sceneForAction(): String =
    when (id) {
        "chat_opener_assist",
        "chat_reply_assist",
        -> resolveFloatingIPGroupSpeechScene(
            pageType = metadata["pageType"],
            managedGroupScope = metadata["managedGroupScope"],
        )
        "activity_understand" -> "activity_group"
        "content_comment_assist",
        "content_comment_reply_assist",
        -> "signal_detail"
        "profile_understand_user" -> "user_profile"
        else -> metadata["pageType"].orEmpty().ifBlank { "watch_feed" }
    }

/**
 * Null arguments still leave the separator, so ("home", null) gives "home|".
 */
internal fun floatingIPRouteKey(route: String, arguments: String?): String =
    listOf(route.trim(), arguments?.trim().orEmpty()).joinToString("|")

internal fun routeBoundMetadata(metadata: Map<String, String>, routeKey: String): Map<String, String> {
    val normalizedRouteKey = routeKey.trim()
    // A blank route key leaves the map untouched. Otherwise the "routeKey" entry is added and
    // replaces any existing one.
    if (normalizedRouteKey.isEmpty()) {
        return metadata
    }
    return metadata + ("routeKey" to normalizedRouteKey)
}

/**
 * Keys are sorted so insertion order does not change the fingerprint. Each value contributes its
 * string form.
 */
internal fun Bundle.orbArgumentFingerprint(): String =
    keySet()
        .sorted()
        .joinToString("|") { key ->
            "$key=${get(key)}"
        }
