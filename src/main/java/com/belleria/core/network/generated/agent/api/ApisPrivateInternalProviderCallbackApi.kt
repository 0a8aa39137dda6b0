/*
 * Declares one internal POST to provider-callbacks/task-runs that sends a
 * PostTaskRunCallbackRequest and returns the long-named task-run callback response model inside a
 * Retrofit Response. A rejected callback therefore surfaces as a non-2xx status rather than as a
 * thrown exception.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderCallbackTaskRunCallbackResponse
import com.belleria.core.network.generated.agent.model.PostTaskRunCallbackRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalProviderCallbackApi {
    @POST("agent/private/internal/provider-callbacks/task-runs")
    suspend fun postTaskRunCallback(@Body postTaskRunCallbackRequest: PostTaskRunCallbackRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderCallbackTaskRunCallbackResponse>
}
