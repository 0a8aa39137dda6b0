/*
 * Request body listing optional on/off switches for an agent member's settings, with Moshi @Json
 * names fixing each key.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

/**
 * Each of the six switches defaults to null, so a caller can build a request that sets only some
 * of them.
 */
data class PutAgentMemberSettingsRequest(
    @param:Json(name = "digitalDistillEnabled") val digitalDistillEnabled: Boolean? = null,
    @param:Json(name = "agentAutoReminderEnabled") val agentAutoReminderEnabled: Boolean? = null,
    @param:Json(name = "dailyAutoSummaryEnabled") val dailyAutoSummaryEnabled: Boolean? = null,
    @param:Json(name = "autoFollowUpEnabled") val autoFollowUpEnabled: Boolean? = null,
    @param:Json(name = "showActivitiesOnProfile") val showActivitiesOnProfile: Boolean? = null,
    @param:Json(name = "showCirclesOnProfile") val showCirclesOnProfile: Boolean? = null,
)
