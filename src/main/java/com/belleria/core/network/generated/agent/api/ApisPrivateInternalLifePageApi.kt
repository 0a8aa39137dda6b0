/*
 * Declares one internal POST that sends a PostLifePageGenerateRequest to life-page/generate and
 * returns LifePageGenerateResponse inside a Retrofit Response, leaving the status check to the
 * caller.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.LifePageGenerateResponse
import com.belleria.core.network.generated.agent.model.PostLifePageGenerateRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalLifePageApi {
    @POST("agent/private/internal/life-page/generate")
    suspend fun postLifePageGenerate(@Body postLifePageGenerateRequest: PostLifePageGenerateRequest): Response<LifePageGenerateResponse>
}
