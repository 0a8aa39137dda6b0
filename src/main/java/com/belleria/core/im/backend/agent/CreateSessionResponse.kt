/*
 * Session data with no defaults and no nullable fields, so a value must be given for each one.
 */
package com.belleria.core.im.backend.agent

data class CreateSessionResponse(
    val sessionID: String,
    val wsPath: String,
    val expiresAt: Long,
    val callID: String,
    val resumeToken: String,
    val protocolVersion: Int,
    val resumeWindowMs: Long,
)
