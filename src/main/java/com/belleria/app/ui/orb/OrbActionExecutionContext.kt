/*
 * Decides whether an Orb action's run still applies to the page where it started, and shows what
 * the run produced. `isStillCurrent` compares the live route with the start route, and for some
 * action ids it also checks that a delegate is still registered for the scope.
 * `presentCandidateResult` cleans up the generated texts, then either shows them as candidates or
 * returns a failure.
 */
package com.belleria.app.ui.orb

import com.belleria.core.ui.orb.OrbChatReplyCoordinator

data class OrbActionExecutionContext(
    val action: AppOrbAction,
    val scopeKey: String,
    val startRouteKey: String,
    val currentRouteKey: () -> String,
    val contextSnapshotId: String
) {
    /**
     * For `PageBoundInteraction` actions, this is true only while the trimmed live route equals
     * the trimmed start route and, for the listed ids, the matching coordinator still holds a
     * delegate under `scopeKey`. Any other policy, and any unlisted id, counts as current.
     */
    val isStillCurrent: Boolean
        get() = when (actionResultPolicy(action.id)) {
            AppOrbActionResultPolicy.PageBoundInteraction -> {
                // `currentRouteKey` is a function, so each read of `isStillCurrent` sees the route
                // at that moment and the answer can change between reads.
                currentRouteKey().trim() == startRouteKey.trim() && when (action.id) {
                    "activity_understand" -> OrbActivityUnderstandCoordinator.hasDelegate(scopeKey)
                    "chat_reply_assist", "chat_opener_assist" -> OrbChatReplyCoordinator.hasDelegate(scopeKey)
                    "order_status_explain" -> OrbOrderStatusExplainCoordinator.hasDelegate(scopeKey)
                    "content_comment_reply_assist" -> OrbContentCommentCoordinator.hasDelegate(scopeKey)
                    "content_comment_assist" -> OrbContentCommentCoordinator.hasDelegate(scopeKey)
                    else -> true
                }
            }
            else -> true
        }
}

/**
 * Shows the generated candidates for this action, or a failure bubble when generation failed or
 * gave no usable candidate; the failure is returned with the shown message.
 */
internal fun OrbActionExecutionContext.presentCandidateResult(result: Result<List<String>>): Result<Unit> {
    // A failed result gives an empty list here. Blank entries are dropped, so a success holding
    // only " " and "" is treated the same as a failure.
    val candidates = result.getOrNull()?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    if (candidates.isEmpty()) {
        // When the result succeeded but held no usable text, `exceptionOrNull` is null, so no
        // display message is passed.
        return OrbBubblePresenter.failureResult(
            action,
            startRouteKey,
            result.exceptionOrNull()?.pageActionDisplayMessage(action.id),
        )
    }
    OrbBubblePresenter.showCandidates(action, scopeKey, candidates, startRouteKey)
    return Result.success(Unit)
}
