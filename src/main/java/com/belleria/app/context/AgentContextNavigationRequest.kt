/*
 * Names a navigation target with string parameters, plus the page and scope it came from.
 */
package com.belleria.app.context

data class AgentContextNavigationRequest(
    val actionToken: String,
    val routeId: String,
    val params: Map<String, String>,
    val sourcePageType: String,
    val scopeKey: String,
)
