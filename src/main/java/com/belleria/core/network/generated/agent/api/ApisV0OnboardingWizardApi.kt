/*
 * Drives the onboarding wizard under agent/v0/onboarding/wizard. Two GETs read the available
 * options and the current status. Three POSTs then save a preferred name, store a draft, and
 * complete the wizard, each with its own request and response model. All five calls are suspend
 * functions returning raw Retrofit Responses, so HTTP errors surface through the status code
 * rather than as exceptions.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardCompleteResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardDraftResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardOptionsResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponse
import com.belleria.core.network.generated.agent.model.PostPreferredNameRequest
import com.belleria.core.network.generated.agent.model.PostWizardCompleteRequest
import com.belleria.core.network.generated.agent.model.PostWizardDraftRequest
import com.belleria.core.network.generated.agent.model.PreferredNameResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApisV0OnboardingWizardApi {
    @GET("agent/v0/onboarding/wizard/options")
    suspend fun getWizardOptions(
        @Query("gender") gender: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardOptionsResponse>

    @GET("agent/v0/onboarding/wizard/status")
    suspend fun getWizardStatus(): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardWizardStatusResponse>

    @POST("agent/v0/onboarding/wizard/preferred-name")
    suspend fun postPreferredName(
        @Body postPreferredNameRequest: PostPreferredNameRequest,
    ): Response<PreferredNameResponse>

    @POST("agent/v0/onboarding/wizard/complete")
    suspend fun postWizardComplete(
        @Body postWizardCompleteRequest: PostWizardCompleteRequest,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardCompleteResponse>

    @POST("agent/v0/onboarding/wizard/draft")
    suspend fun postWizardDraft(
        @Body postWizardDraftRequest: PostWizardDraftRequest,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingWizardDraftResponse>

}
