/*
 * Holds an elicitation's server, mode, URL, id and requested schema as raw JSON text.
 */
package com.belleria.feature.sidecar.domain

data class SidecarMcpElicitation(
    val serverName: String,
    val mode: String,
    val url: String,
    val elicitationId: String,
    val requestedSchemaJson: String,
)
