/*
 * Only the standalone route sends the message with creation; only the project route needs a start
 * afterwards.
 */
package com.belleria.feature.sidecar.domain

object SidecarConversationCreationPolicy {
    fun lifecycleInitialUserMessage(route: SidecarNewTaskRoute, message: String): String =
        if (route == SidecarNewTaskRoute.STANDALONE) message else ""

    fun requiresStartAfterCreation(route: SidecarNewTaskRoute): Boolean =
        route == SidecarNewTaskRoute.PROJECT
}
