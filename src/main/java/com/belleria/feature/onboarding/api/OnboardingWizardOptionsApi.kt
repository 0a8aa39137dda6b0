/*
 * Retrofit declaration for loading the onboarding wizard options. It returns the raw Response, so
 * callers must check the status and body themselves.
 */
package com.belleria.feature.onboarding.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardOptionsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * When gender is null, Retrofit leaves the query parameter out of the request.
 */
interface OnboardingWizardOptionsApi {
    /** `GET`；`gender` 可选。 */
    @GET("agent/v0/onboarding/wizard/options")
    suspend fun getWizardOptions(
        @Query("gender") gender: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardOptionsResponse>
}
