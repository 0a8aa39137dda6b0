/*
 * Builds and shows the floating bubbles for page-level orb actions: top-level builders assemble
 * loading, failure, candidate and explanation bubbles, and the OrbBubblePresenter object hands
 * them to FloatingIPBubbleCenter. Each builder tags metadata with a scene, the source action id
 * and a scope key, and routeBoundMetadata appends the route key when one is given. A candidate
 * bubble stores each candidate under "candidate.<index>" and gives its matching button the id
 * "page_candidate:<index>". From that button id, applyPageCandidate recovers the text and passes
 * it to the chat or content-comment coordinator for the stored scope key.
 */
package com.belleria.app.ui.orb

import com.belleria.core.ui.orb.OrbChatReplyCoordinator
import android.os.Bundle

object OrbBubblePresenter {

    fun showLoading(action: AppOrbAction, routeKey: String) {
        FloatingIPBubbleCenter.present(buildPageLoadingBubble(action, routeKey))
    }

    fun showFailure(
        action: AppOrbAction,
        routeKey: String,
        message: String? = null,
    ) {
        FloatingIPBubbleCenter.present(buildPageFailureBubble(action, routeKey, message))
    }

    /**
     * Shows the failure bubble and also returns a failed Result wrapping
     * PageActionPresentedFailure with the same text, so callers can propagate the error after the
     * user has already been told.
     */
    fun failureResult(
        action: AppOrbAction,
        routeKey: String,
        message: String? = null,
    ): Result<Nothing> {
        // A null or blank message is replaced here rather than left to the builder, so the bubble
        // text and the returned exception message are identical.
        val safeMessage = message?.takeUnless { it.isBlank() } ?: failureMessage(action.id)
        showFailure(action, routeKey, safeMessage)
        return Result.failure(PageActionPresentedFailure(safeMessage))
    }

    fun showCandidates(
        sourceAction: AppOrbAction,
        scopeKey: String,
        candidates: List<String>,
        routeKey: String,
    ) {
        FloatingIPBubbleCenter.present(buildPageCandidatesBubble(sourceAction, scopeKey, candidates, routeKey))
    }

    /**
     * A blank explanation yields a null item, and then nothing is presented.
     */
    fun showExplanation(sourceAction: AppOrbAction, text: String, routeKey: String) {
        val item = buildPageExplanationBubble(sourceAction, text, routeKey)
        if (item != null) {
            FloatingIPBubbleCenter.present(item)
        }
    }

    /**
     * The bubble is dismissed only when a coordinator took the candidate; if parsing or routing
     * fails, it stays open.
     */
    fun applyCandidate(item: FloatingIPBubbleItem, actionId: String) {
        val applied = applyPageCandidate(item, actionId)
        if (applied) {
            FloatingIPBubbleCenter.dismiss()
        }
    }

    internal fun applyPageCandidate(
        item: FloatingIPBubbleItem,
        actionId: String,
    ): Boolean {
        // The action id carries the index of the candidate stored in the bubble metadata.
        val index = actionId.removePrefix("page_candidate:").toIntOrNull()
            ?: return false
        // For "page_candidate:1" the index is 1 and the text is read from "candidate.1"; a
        // non-numeric suffix, a missing key or a whitespace-only value returns false.
        val candidate = item.metadata["candidate.$index"]?.trim()?.takeIf { it.isNotEmpty() }
            ?: return false
        val scopeKey = item.metadata["scopeKey"]?.trim().orEmpty()
        // Chat actions go to OrbChatReplyCoordinator and comment actions to
        // OrbContentCommentCoordinator, each looked up by scope key; a null lookup or null apply
        // result counts as unhandled, as does any other source action.
        val handled = when (item.metadata["sourceActionId"]) {
            "chat_reply_assist", "chat_opener_assist" ->
                OrbChatReplyCoordinator.current(scopeKey)?.applyCandidate(candidate) != null
            "content_comment_reply_assist", "content_comment_assist" ->
                OrbContentCommentCoordinator.current(scopeKey)?.applyCandidate(candidate) != null
            else -> false
        }
        if (!handled) return false
        return true
    }

    /**
     * Per-action fallback text for failures, with a generic default for unknown ids;
     * failureResult, buildPageFailureBubble and pageActionDisplayMessage all fall back to it.
     */
    fun failureMessage(actionId: String): String {
        return when (actionId) {
            "chat_reply_assist" -> "暂时没法生成回复候选，稍后再试试"
            "chat_opener_assist" -> "暂时没法生成开场候选，稍后再试试"
            "content_comment_reply_assist" -> "暂时没法生成评论回复，稍后再试试"
            "content_comment_assist" -> "暂时没法生成评论候选，稍后再试试"
            "order_status_explain" -> "暂时没法解释这个订单，稍后再试试"
            "profile_understand_user" -> "暂时没能了解 TA，稍后再试试"
            "activity_understand" -> "暂时没能理解这个活动，稍后再试试"
            else -> "暂时处理不了，稍后再试试"
        }
    }

    /**
     * Ids not listed here, profile_understand_user included, get the generic loading text.
     */
    internal fun loadingMessage(actionId: String): String {
        return when (actionId) {
            "chat_reply_assist" -> "我正在整理几句回复..."
            "chat_opener_assist" -> "我正在想几句自然的开场白..."
            "content_comment_reply_assist" -> "我正在帮你写回复..."
            "content_comment_assist" -> "我正在生成几条评论候选..."
            "order_status_explain" -> "我正在看这个订单..."
            "activity_understand" -> "我正在看这个活动..."
            else -> "正在处理..."
        }
    }

    /**
     * The builder only passes 1 to 3, but any other count also takes the else branch.
     */
    internal fun candidateIntro(count: Int): String = when (count) {
        1 -> "我整理了一句，你看看："
        2 -> "我整理了两句，你选一条："
        else -> "我整理了几句，你选一条："
    }
}

/**
 * Unlike the other bubble ids, this id carries no timestamp, so repeated loading for the same
 * action and scope produces the same id.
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
        sourceActionId = action.id,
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
        actions = emptyList(),
    )

/**
 * The id includes the current time, so two failures for the same action get distinct ids.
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
        sourceActionId = action.id,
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
        actions = emptyList(),
    )

internal fun buildPageCandidatesBubble(
    sourceAction: AppOrbAction,
    scopeKey: String,
    candidates: List<String>,
    routeKey: String,
): FloatingIPBubbleItem {
    // Example: ["  hi ", "hi", "", "a", "b", "c"] trims to ["hi","hi","","a","b","c"], drops the
    // empty entry, dedupes to ["hi","a","b","c"] and keeps the first three, ["hi","a","b"].
    val normalizedCandidates =
        candidates
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(3)
    // error throws IllegalStateException, so showCandidates throws when every candidate is blank
    // or the list is empty.
    if (normalizedCandidates.isEmpty()) {
        error("暂时没有生成可用候选")
    }
    // For the example above, the text is the intro for 3, then "\n1. hi\n2. a\n3. b".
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
        sourceActionId = sourceAction.id,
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
                    // Forwards every source-action metadata entry whose key starts with "context"
                    // into the bubble.
                    sourceAction.metadata
                        .filterKeys { it.startsWith("context") }
                        .forEach { (key, value) ->
                            put(key, value)
                        }
                    // These indices match the button ids built below, which lets
                    // applyPageCandidate map a tapped button back to its text. Indices run from 0,
                    // while the visible numbering and the "选 n" labels start at 1. The first
                    // button is primary.
                    normalizedCandidates.forEachIndexed { index, candidate ->
                        put("candidate.$index", candidate)
                    }
                },
                routeKey,
            ),
        actions =
            normalizedCandidates.mapIndexed { index, _ ->
                FloatingIPBubbleAction(
                    id = "$PAGE_CANDIDATE_ACTION_PREFIX$index",
                    label = if (normalizedCandidates.size == 1) "使用" else "选 ${index + 1}",
                    primary = index == 0,
                )
            },
    )
}

/**
 * Text is trimmed before use; empty or whitespace-only text returns null instead of a bubble.
 */
internal fun buildPageExplanationBubble(
    sourceAction: AppOrbAction,
    text: String,
    routeKey: String,
): FloatingIPBubbleItem? {
    val content = text.trim()
    if (content.isBlank()) {
        return null
    }
    return FloatingIPBubbleItem(
        id = "page.explain:${sourceAction.id}:${sourceAction.scopeKey.orEmpty()}:${System.currentTimeMillis()}",
        content = content,
        scene = sourceAction.sceneForAction(),
        kind = FloatingIPBubbleKind.ACTION_RESULT,
        sourceActionId = sourceAction.id,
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
        actions = emptyList(),
    )
}

internal const val GLOBAL_ORB_POSITION_KEY = "app.global"

private const val PAGE_ACTION_LOADING_SCENE = "page_orb.loading"
private const val PAGE_ACTION_FAILURE_SCENE = "page_orb.failure"
private const val PAGE_EXPLANATION_SCENE = "page_orb.explanation"
private const val PAGE_CANDIDATE_SCENE = "page_orb.candidates"
/**
 * This must equal the literal prefix stripped in applyPageCandidate, or taps will not parse.
 */
internal const val PAGE_CANDIDATE_ACTION_PREFIX = "page_candidate:"

/**
 * A private_chat page type wins first. Otherwise a trimmed, upper-cased group scope of ACTIVITY or
 * CIRCLE decides. Only after that does a group_chat page type count, and anything else, null
 * included, is private_chat. Example: pageType "group_chat" with scope " circle " gives
 * "circle_group".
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
    // A null message becomes empty and therefore falls through to the generic failure text.
    val explicitMessage = message?.trim().orEmpty()
    return when {
        explicitMessage.startsWith("还剩") -> explicitMessage
        else -> OrbBubblePresenter.failureMessage(actionId)
    }
}

internal fun FloatingIPBubbleItem.isPageCandidateBubble(): Boolean =
    metadata["scene"] == PAGE_CANDIDATE_SCENE

/**
 * The key changes whenever the content changes, so the same bubble id with new text counts as a
 * new completion.
 */
internal fun FloatingIPBubbleItem.typewriterCompletionKey(): String = "$id:${content.hashCode()}"

/**
 * Chat assists derive the scene from the page and group metadata, and comment assists map to
 * "signal_detail". Unlisted actions use their pageType metadata, or "watch_feed" when it is
 * missing or blank.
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
 * ("chat", " id=5 ") gives "chat|id=5"; null arguments give "chat|", so the separator is always
 * present.
 */
internal fun floatingIPRouteKey(route: String, arguments: String?): String =
    listOf(route.trim(), arguments?.trim().orEmpty()).joinToString("|")

/**
 * A blank route key leaves the map unchanged; otherwise the trimmed key is added, replacing any
 * existing "routeKey" entry.
 */
internal fun routeBoundMetadata(metadata: Map<String, String>, routeKey: String): Map<String, String> {
    val normalizedRouteKey = routeKey.trim()
    if (normalizedRouteKey.isEmpty()) {
        return metadata
    }
    return metadata + ("routeKey" to normalizedRouteKey)
}

/**
 * Keys are sorted, so the fingerprint does not depend on insertion order: a bundle with b=2 and
 * a=1 gives "a=1|b=2". Values are rendered through string templates.
 */
internal fun Bundle.orbArgumentFingerprint(): String =
    keySet()
        .sorted()
        .joinToString("|") { key ->
            "$key=${get(key)}"
        }
