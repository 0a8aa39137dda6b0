/*
 * Reports onboarding progress: a completed flag and status string, plus an optional draft and
 * display name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * draft and preferredDisplayName default to null, so a status without them still constructs.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponse(
    @Json(name = "completed")
    val completed: Boolean,
    @Json(name = "wizardStatus")
    val wizardStatus: String,
    @Json(name = "draft")
    val draft: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponseDraft? = null,
    @Json(name = "preferredDisplayName")
    val preferredDisplayName: String? = null,
)
