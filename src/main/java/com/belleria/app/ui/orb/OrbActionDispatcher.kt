package com.belleria.app.ui.orb

/**
 * Runs an orb scene action through the page action handlers; the first handler that claims it
 * gives the result. The snapshot handler comes first, as it claims an action only when a context
 * snapshot was captured. An action no handler claims fails with its failure message.
 */
internal object OrbActionDispatcher {
    private val handlers: List<OrbPageActionHandler> = listOf(
        ContextSnapshotPageActionHandler,
        OrderPageActionHandler,
        ChatReplyPageActionHandler,
        ContentCommentPageActionHandler,
        ActivityPageActionHandler,
        ProfilePageActionHandler,
    )

    suspend fun dispatch(
        action: AppOrbAction,
        requestRouteKey: String,
        currentRouteKey: () -> String,
        contextSnapshotId: String? = null,
    ): Result<Any?> {
        val context = OrbActionExecutionContext(
            action = action,
            scopeKey = action.scopeKey.orEmpty(),
            startRouteKey = requestRouteKey,
            currentRouteKey = currentRouteKey,
            contextSnapshotId = contextSnapshotId.orEmpty(),
        )
        for (handler in handlers) {
            val handled = handler.handle(context) as? OrbActionHandlingResult.Handled ?: continue
            return handled.result
        }
        return Result.failure(IllegalStateException(OrbBubblePresenter.failureMessage(action.id)))
    }
}
