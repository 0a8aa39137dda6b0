/*
 * Declares a health check: a GET that carries no headers or parameters of its own and returns
 * GetHealthResponse.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetHealthResponse
import retrofit2.Response
import retrofit2.http.GET

interface ApisPlatformV1HealthApi {
    @GET("agent/v1/health")
    suspend fun getHealth(): Response<GetHealthResponse>

}
