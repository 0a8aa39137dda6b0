/*
 * Handles the activity_understand orb action by looking up a delegate for the action's scope and
 * showing a loading bubble while it awaits the delegate's understandActivity call. It then shows a
 * fixed explanation bubble or a failure result, and skips both if the page is no longer current.
 */
package com.belleria.app.ui.orb

internal object ActivityPageActionHandler : OrbPageActionHandler {
    override suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult {
        if (context.action.id != "activity_understand") return OrbActionHandlingResult.NotHandled
        val delegate = OrbActivityUnderstandCoordinator.current(context.scopeKey)
        // With no delegate for this scope, the action still counts as handled, but its result is a
        // failure carrying the presenter's message for this id.
        if (delegate == null) {
            return OrbActionHandlingResult.Handled(
                Result.failure(
                    IllegalStateException(OrbBubblePresenter.failureMessage(context.action.id))
                )
            )
        }

        OrbBubblePresenter.showLoading(context.action, context.startRouteKey)
        val result = delegate.understandActivity()
        // The user may have left the page while the request was running
        if (!context.isStillCurrent) return OrbActionHandlingResult.Handled(Result.success(Unit))
        // On failure, the throwable becomes a display message, and the Result from the presenter's
        // failureResult is the handled outcome.
        return result.fold(
            onSuccess = {
                OrbBubblePresenter.showExplanation(
                    context.action,
                    "我开始帮你看这个活动啦，完成后会告诉你",
                    context.startRouteKey
                )
                OrbActionHandlingResult.Handled(Result.success(Unit))
            },
            onFailure = {
                val message = it.pageActionDisplayMessage(context.action.id)
                OrbActionHandlingResult.Handled(
                    OrbBubblePresenter.failureResult(
                        context.action,
                        context.startRouteKey,
                        message
                    )
                )
            }
        )
    }
}
