/*
 * Handles the order explanation action: it finds the order-status delegate for the action's scope
 * key, shows a loading bubble, and awaits the explanation. It then presents either the explanation
 * or a failure in a bubble tied to the route where the action started.
 */
package com.belleria.app.ui.orb

object OrderPageActionHandler : OrbPageActionHandler {
    override suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult {
        if (context.action.id != "order_status_explain") return OrbActionHandlingResult.NotHandled
        // Without a delegate for this scope, the action still counts as handled, but with a
        // failure and no loading bubble.
        val delegate = OrbOrderStatusExplainCoordinator.current(context.scopeKey)
            ?: return OrbActionHandlingResult.Handled(
                Result.failure(IllegalStateException(OrbBubblePresenter.failureMessage(context.action.id))),
            )
        OrbBubblePresenter.showLoading(context.action, context.startRouteKey)
        val result = delegate.explainOrderStatus()
        // If the start page is no longer current after the wait, nothing is presented and success
        // is reported.
        if (!context.isStillCurrent) return OrbActionHandlingResult.Handled(Result.success(Unit))
        val outcome = result.fold(
            onSuccess = { explanation ->
                OrbBubblePresenter.showExplanation(context.action, explanation, context.startRouteKey)
                Result.success(Unit)
            },
            onFailure = { throwable ->
                OrbBubblePresenter.failureResult(
                    action = context.action,
                    routeKey = context.startRouteKey,
                    message = throwable.pageActionDisplayMessage(context.action.id),
                )
            },
        )
        return OrbActionHandlingResult.Handled(outcome)
    }
}
