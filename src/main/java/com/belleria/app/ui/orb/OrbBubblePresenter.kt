package com.belleria.app.ui.orb

import com.belleria.core.ui.orb.OrbChatReplyCoordinator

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

    fun failureResult(
        action: AppOrbAction,
        routeKey: String,
        message: String? = null,
    ): Result<Nothing> {
        // A null or blank message falls back to the per-action default, so the shown bubble and
        // the returned failure carry the same text.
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

    fun showExplanation(sourceAction: AppOrbAction, text: String, routeKey: String) {
        val item = buildPageExplanationBubble(sourceAction, text, routeKey)
        if (item != null) {
            FloatingIPBubbleCenter.present(item)
        }
    }

    /**
     * The bubble is dismissed only after a successful apply; on false it stays open.
     */
    fun applyCandidate(item: FloatingIPBubbleItem, actionId: String) {
        val applied = applyPageCandidate(item, actionId)
        if (applied) {
            FloatingIPBubbleCenter.dismiss()
        }
    }

    /**
     * Returns true only when a coordinator for the bubble's scopeKey took the candidate. A
     * non-numeric index, a missing or blank candidate, an unknown sourceActionId or no live
     * coordinator all give false.
     */
    internal fun applyPageCandidate(
        item: FloatingIPBubbleItem,
        actionId: String,
    ): Boolean {
        // The action id carries the index of the candidate stored in the bubble metadata.
        val index = actionId.removePrefix("page_candidate:").toIntOrNull()
            ?: return false
        // Keys are "candidate.<index>" as written by buildPageCandidatesBubble, so an index past
        // the list finds nothing.
        val candidate = item.metadata["candidate.$index"]?.trim()?.takeIf { it.isNotEmpty() }
            ?: return false
        // A missing scopeKey becomes an empty string for the coordinator lookup.
        val scopeKey = item.metadata["scopeKey"]?.trim().orEmpty()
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
     * Ids without an entry here, such as profile_understand_user, get the generic text.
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
     * Zero and three or more share the generic wording, so an empty list still gets an intro line.
     */
    internal fun candidateIntro(count: Int): String = when (count) {
        1 -> "我整理了一句，你看看："
        2 -> "我整理了两句，你选一条："
        else -> "我整理了几句，你选一条："
    }
}

internal fun buildPageLoadingBubble(action: AppOrbAction, routeKey: String): FloatingIPBubbleItem {
    return FloatingIPBubbleItem(
        message = OrbBubblePresenter.loadingMessage(action.id),
        sourceType = FloatingIPBubbleSourceType.PAGE_ACTION,
        kindLabel = PageOrbActionGate.GUARDED_PAGE_LABEL + "处理中",
        trustHint = PageOrbActionGate.trustHint(routeKey),
        actions = listOf(
            FloatingIPBubbleAction(
                label = PageOrbActionGate.CANCEL_LABEL,
                actionId = PageOrbActionGate.CANCEL_ACTION_ID,
            )
        ),
    )
}

internal fun buildPageFailureBubble(
    action: AppOrbAction,
    routeKey: String,
    message: String?,
): FloatingIPBubbleItem {
    // Whitespace-only text counts as empty and gets the per-action default.
    return FloatingIPBubbleItem(
        message = message?.trim()?.takeIf { it.isNotEmpty() } ?: OrbBubblePresenter.failureMessage(action.id),
        sourceType = FloatingIPBubbleSourceType.PAGE_ACTION,
        kindLabel = PageOrbActionGate.GUARDED_PAGE_LABEL + "暂不可用",
        trustHint = PageOrbActionGate.trustHint(routeKey, reviewPlaceholder = true),
        durationMs = 6_000L,
    )
}

internal fun buildPageCandidatesBubble(
    sourceAction: AppOrbAction,
    scopeKey: String,
    candidates: List<String>,
    routeKey: String,
): FloatingIPBubbleItem {
    // Ids are zero-based and labels one-based: with three candidates, ids page_candidate:0 to
    // page_candidate:2 carry labels 应用第 1 条 to 应用第 3 条, and the close action always comes last.
    val showActions = candidates.mapIndexed { index, _ ->
        FloatingIPBubbleAction(
            label = "应用第 ${index + 1} 条",
            actionId = "page_candidate:$index",
        )
    } + FloatingIPBubbleAction(
        label = PageOrbActionGate.CLOSE_LABEL,
        actionId = PageOrbActionGate.CANCEL_ACTION_ID,
    )
    val intro = OrbBubblePresenter.candidateIntro(candidates.size)
    val body = candidates.mapIndexed { index, candidate ->
        "${index + 1}. $candidate"
    }.joinToString("\n")
    return FloatingIPBubbleItem(
        message = "$intro\n$body",
        sourceType = FloatingIPBubbleSourceType.PAGE_ACTION,
        kindLabel = PageOrbActionGate.GUARDED_PAGE_LABEL + "候选",
        trustHint = PageOrbActionGate.trustHint(routeKey),
        actions = showActions,
        reviewHint = PageOrbActionGate.REVIEW_HINT,
        metadata = buildMap {
            put("scopeKey", scopeKey)
            put("sourceActionId", sourceAction.id)
            // These keys must keep the format applyPageCandidate parses.
            candidates.forEachIndexed { index, candidate ->
                put("candidate.$index", candidate)
            }
        },
    )
}

internal fun buildPageExplanationBubble(
    sourceAction: AppOrbAction,
    text: String,
    routeKey: String,
): FloatingIPBubbleItem? {
    // Blank text yields null, and showExplanation then presents nothing.
    val message = text.trim().takeIf { it.isNotEmpty() } ?: return null
    return FloatingIPBubbleItem(
        message = message,
        sourceType = FloatingIPBubbleSourceType.PAGE_ACTION,
        kindLabel = sourceAction.label + "说明",
        trustHint = PageOrbActionGate.trustHint(routeKey),
        actions = listOf(
            FloatingIPBubbleAction(
                label = "我知道了",
                actionId = PageOrbActionGate.CANCEL_ACTION_ID,
            )
        ),
    )
}
