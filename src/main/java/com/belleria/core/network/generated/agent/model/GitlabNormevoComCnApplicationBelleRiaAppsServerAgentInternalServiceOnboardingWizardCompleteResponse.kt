/*
 * Moshi maps the onboarding-complete reply into this class; ok must be present, and
 * proactivePending is null when the key is absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardCompleteResponse(
    @param:Json(name = "ok") val ok: Boolean,
    @param:Json(name = "proactivePending") val proactivePending: Boolean? = null,
)
