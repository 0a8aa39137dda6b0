/*
 * Moshi maps the reply to a draft save into this class; ignored is null when the server omits it.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardDraftResponse(
    @param:Json(name = "ok") val ok: Boolean,
    @param:Json(name = "ignored") val ignored: Boolean? = null,
)
