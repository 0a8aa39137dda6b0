package com.belleria.app.context

/**
 * Identifies the page and object an event describes; blank titles are omitted.
 */
internal data class AgentContextEventTarget(
    val pageType: String,
    val route: String,
    val primaryObjectType: String,
    val primaryObjectId: String,
    val scopeKey: String,
    val title: String = "",
)
