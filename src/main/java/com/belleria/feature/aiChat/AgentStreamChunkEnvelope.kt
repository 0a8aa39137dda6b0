package com.belleria.feature.aiChat

/**
 * The only field, content, is nullable and defaults to null when absent.
 */
private data class AgentStreamChunkEnvelope(
    val content: String? = null,
)
