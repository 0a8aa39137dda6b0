/*
 * Holds six on/off member settings; both profile-visibility flags default to true and the other
 * four to false.
 */
package com.belleria.app.ui.agentlab

data class AgentMemberSettingsDto(
    val digitalDistillEnabled: Boolean = false,
    val agentAutoReminderEnabled: Boolean = false,
    val dailyAutoSummaryEnabled: Boolean = false,
    val autoFollowUpEnabled: Boolean = false,
    val showActivitiesOnProfile: Boolean = true,
    val showCirclesOnProfile: Boolean = true
)
