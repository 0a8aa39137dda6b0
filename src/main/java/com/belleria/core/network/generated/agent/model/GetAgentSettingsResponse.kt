/*
 * Reads agent settings as six non-null Boolean flags, each bound by @Json to a JSON key of the
 * same name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * With no defaults, Moshi rejects a response that lacks any flag.
 */
data class GetAgentSettingsResponse(
    @Json(name = "agentAutoReminderEnabled")
    val agentAutoReminderEnabled: Boolean,
    @Json(name = "autoFollowUpEnabled")
    val autoFollowUpEnabled: Boolean,
    @Json(name = "dailyAutoSummaryEnabled")
    val dailyAutoSummaryEnabled: Boolean,
    @Json(name = "digitalDistillEnabled")
    val digitalDistillEnabled: Boolean,
    @Json(name = "showActivitiesOnProfile")
    val showActivitiesOnProfile: Boolean,
    @Json(name = "showCirclesOnProfile")
    val showCirclesOnProfile: Boolean
)
