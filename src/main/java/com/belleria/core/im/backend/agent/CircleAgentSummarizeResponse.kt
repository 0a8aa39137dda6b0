/*
 * Holds the summary text that the summarize call returns.
 */
package com.belleria.core.im.backend.agent

data class CircleAgentSummarizeResponse(
    val summary: String,
)
