/*
 * Wraps a streamed chunk's content as a nullable string that defaults to null.
 */
package com.belleria.feature.aiChat

internal data class AgentStreamChunkEnvelope(
    val content: String? = null,
)
