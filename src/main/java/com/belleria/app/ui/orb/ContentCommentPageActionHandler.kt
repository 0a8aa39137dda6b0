/*
 * Handles only the content-comment action. It asks the scope's comment coordinator for three
 * candidates with an empty requirement, shows loading first, and presents the result only while
 * the context is still current.
 */
package com.belleria.app.ui.orb

internal object ContentCommentPageActionHandler : OrbPageActionHandler {
    override suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult {
        if (context.action.id != "content_comment_assist") return OrbActionHandlingResult.NotHandled
        val delegate = OrbContentCommentCoordinator.current(context.scopeKey)
        // A missing coordinator is reported as handled with a failure, not as NotHandled.
        if (delegate == null) {
            return OrbActionHandlingResult.Handled(
                Result.failure(IllegalStateException(OrbBubblePresenter.failureMessage(context.action.id))),
            )
        }
        OrbBubblePresenter.showLoading(context.action, context.startRouteKey)
        val result = delegate.generateCandidates(requirement = "", 3)
        return if (!context.isStillCurrent) {
            OrbActionHandlingResult.Handled(Result.success(Unit))
        } else {
            OrbActionHandlingResult.Handled(context.presentCandidateResult(result))
        }
    }
}
