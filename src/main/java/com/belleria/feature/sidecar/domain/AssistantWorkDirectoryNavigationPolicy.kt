/*
 * Decides subdirectory drill-down, and whether the route comes from the cache or the agent.
 */
package com.belleria.feature.sidecar.domain

/** Pure rules for sidecar directory drill-down and route synchronization. */
object AssistantWorkDirectoryNavigationPolicy {
    /**
     * A null or non-STANDALONE route blocks drill-down, even when the directory is expandable.
     */
    fun shouldBrowseSubdirectory(
        route: SidecarNewTaskRoute?,
        expandable: Boolean,
    ): Boolean = route == SidecarNewTaskRoute.STANDALONE && expandable

    /**
     * A non-null cached route overrides the agent's route.
     */
    fun resolveRoute(
        cachedRoute: SidecarNewTaskRoute?,
        agentRoute: SidecarNewTaskRoute?,
    ): SidecarNewTaskRoute? = cachedRoute ?: agentRoute

    fun shouldSyncRouteFromAgent(isSessionContextLocked: Boolean): Boolean = !isSessionContextLocked
}
