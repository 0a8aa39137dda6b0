/*
 * Moshi-mapped request body of six Boolean settings flags. Each flag is nullable and defaults to
 * null, so a caller can build it with only the flags it names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Whether null flags are left out of the JSON or written as null depends on how the Moshi instance
 * that serializes this body is configured.
 */
data class PutInternalAgentSettingsRequest(
  @Json(name = "agentAutoReminderEnabled")
  val agentAutoReminderEnabled: kotlin.Boolean? = null,
  @Json(name = "autoFollowUpEnabled")
  val autoFollowUpEnabled: kotlin.Boolean? = null,
  @Json(name = "dailyAutoSummaryEnabled")
  val dailyAutoSummaryEnabled: kotlin.Boolean? = null,
  @Json(name = "digitalDistillEnabled")
  val digitalDistillEnabled: kotlin.Boolean? = null,
  @Json(name = "showActivitiesOnProfile")
  val showActivitiesOnProfile: kotlin.Boolean? = null,
  @Json(name = "showCirclesOnProfile")
  val showCirclesOnProfile: kotlin.Boolean? = null
)
