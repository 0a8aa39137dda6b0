/*
 * Carries run result screen state; it starts as loading, with text fields empty.
 */
package com.belleria.app.ui.agentlab

data class AgentTaskRunResultUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val taskId: String = "",
    val runId: String = "",
    val title: String = "",
    val status: String = "",
    val finishedAt: String = "",
    val summary: String = "",
)
