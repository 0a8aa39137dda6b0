/*
 * Holds the agent settings screen state: four feature toggles that default to off, plus loading,
 * saving and error fields, with loading starting true.
 */
package com.belleria.app.ui.agent

data class AgentSettingsUiState(
    val loading: Boolean = true,
    val saving: Boolean = false,
    val error: String? = null,
    val agentAutoReminderEnabled: Boolean = false,
    val dailyAutoSummaryEnabled: Boolean = false,
    val autoFollowUpEnabled: Boolean = false,
    val digitalDistillEnabled: Boolean = false,
)
