/*
 * Moshi decodes one onboarding option item into this class; only imageUrl may be omitted and is
 * then null, while display, key and the integer sort are required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardOptionItem(
    @param:Json(name = "display") val display: String,
    @param:Json(name = "key") val key: String,
    @param:Json(name = "sort") val sort: Int,
    @param:Json(name = "imageUrl") val imageUrl: String? = null,
)
