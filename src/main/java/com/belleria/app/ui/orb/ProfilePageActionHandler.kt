/*
 * Handles only the profile_understand_user action by asking the coordinator found for the scope
 * key; with no coordinator it still returns Handled, wrapping a failure result.
 */
package com.belleria.app.ui.orb

internal object ProfilePageActionHandler : OrbPageActionHandler {
    override suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult {
        if (context.action.id != "profile_understand_user") return OrbActionHandlingResult.NotHandled
        val delegate = OrbProfileUnderstandCoordinator.current(context.scopeKey)
        val result = delegate?.understandProfile()
            ?: Result.failure(IllegalStateException(OrbBubblePresenter.failureMessage(context.action.id)))
        return OrbActionHandlingResult.Handled(result)
    }
}
