/*
 * Covers the onboarding question-and-answer calls under agent/v0/onboarding/qa. Status is read
 * with a GET, start and skip are POSTs with no body, and turn and finish send request bodies. Each
 * call returns its own result model wrapped in a Retrofit Response, so callers check isSuccessful
 * before reading the body. Nothing in this interface enforces an order between the calls, so any
 * ordering the server expects must be kept by the caller.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaFinishResult
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaSkipResult
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaStartResult
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaStatusResult
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaTurnResult
import com.belleria.core.network.generated.agent.model.PostFinishRequest
import com.belleria.core.network.generated.agent.model.PostTurnRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApisV0OnboardingQaApi {
    @GET("agent/v0/onboarding/qa/status")
    suspend fun getStatus(): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaStatusResult>

    @POST("agent/v0/onboarding/qa/finish")
    suspend fun postFinish(
        @Body postFinishRequest: PostFinishRequest,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaFinishResult>

    @POST("agent/v0/onboarding/qa/skip")
    suspend fun postSkip(): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaSkipResult>

    @POST("agent/v0/onboarding/qa/start")
    suspend fun postStart(): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaStartResult>

    @POST("agent/v0/onboarding/qa/turn")
    suspend fun postTurn(
        @Body postTurnRequest: PostTurnRequest,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOnboardingQaTurnResult>

}
