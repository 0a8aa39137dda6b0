/*
 * Wraps one nullable content string, left null when constructed without arguments.
 */
package com.belleria.feature.aiChat

internal data class AgentPhaseEnvelope(
    val content: String? = null,
)
