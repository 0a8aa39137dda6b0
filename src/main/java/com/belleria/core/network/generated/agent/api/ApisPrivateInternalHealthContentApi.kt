/*
 * Declares one internal POST that sends a PostGenerateRequest to health-content/generate and
 * returns HealthContentGenerateResponse inside a Retrofit Response, leaving the status check to
 * the caller.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.HealthContentGenerateResponse
import com.belleria.core.network.generated.agent.model.PostGenerateRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalHealthContentApi {
    @POST("agent/private/internal/health-content/generate")
    suspend fun postGenerate(@Body postGenerateRequest: PostGenerateRequest): Response<HealthContentGenerateResponse>
}
