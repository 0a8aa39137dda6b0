/*
 * Declares one POST that sends a ConvertTextRequest to audio/convert/text and returns
 * ConvertTextResponse inside a Retrofit Response.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ConvertTextRequest
import com.belleria.core.network.generated.agent.model.ConvertTextResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisV0AudioApi {
    @POST("agent/v0/audio/convert/text")
    suspend fun convertText(@Body convertTextRequest: ConvertTextRequest): Response<ConvertTextResponse>
}
