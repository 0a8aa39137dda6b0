/*
 * Delegates to the agent location coordinator and returns its Result unchanged.
 */
package com.belleria.app

internal suspend fun AppGraph.refreshAgentLocation(): Result<Unit> =
    agentLocationCoordinator.refresh()
