/*
 * Six Boolean agent and profile-visibility flags, each bound by Moshi to a JSON field of the same
 * name.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

/**
 * Built with no arguments, all four feature flags are off and both profile flags are on.
 */
data class AgentMemberSettings(
    @Json(name = "digitalDistillEnabled")
    val digitalDistillEnabled: Boolean = false,
    @Json(name = "agentAutoReminderEnabled")
    val agentAutoReminderEnabled: Boolean = false,
    @Json(name = "dailyAutoSummaryEnabled")
    val dailyAutoSummaryEnabled: Boolean = false,
    @Json(name = "autoFollowUpEnabled")
    val autoFollowUpEnabled: Boolean = false,
    @Json(name = "showActivitiesOnProfile")
    val showActivitiesOnProfile: Boolean = true,
    @Json(name = "showCirclesOnProfile")
    val showCirclesOnProfile: Boolean = true
)
