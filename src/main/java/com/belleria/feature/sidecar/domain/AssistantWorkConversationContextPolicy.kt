/*
 * Chooses the route and directory, preferring the active conversation context over draft choices.
 */
package com.belleria.feature.sidecar.domain

object AssistantWorkConversationContextPolicy {
    fun effectiveRoute(
        activeContext: AssistantWorkActiveConversationContext?,
        draftRoute: SidecarNewTaskRoute?,
    ): SidecarNewTaskRoute? = activeContext?.route ?: draftRoute

    /**
     * A present context wins even when its directory is null, so the draft is then ignored, unlike
     * the route fallback.
     */
    fun effectiveDirectory(
        activeContext: AssistantWorkActiveConversationContext?,
        draftDirectory: AssistantWorkDirectoryOption?,
    ): AssistantWorkDirectoryOption? = if (activeContext != null) activeContext.directory else draftDirectory
}
