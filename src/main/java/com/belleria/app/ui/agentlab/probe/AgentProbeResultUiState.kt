/*
 * Holds the probe result screen state, which starts out loading with no error and no result.
 */
package com.belleria.app.ui.agentlab.probe

import com.belleria.app.repo.ProbeResultUiModel

data class AgentProbeResultUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val result: ProbeResultUiModel? = null,
)
