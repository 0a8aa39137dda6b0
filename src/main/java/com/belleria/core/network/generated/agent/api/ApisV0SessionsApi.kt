package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CreateResponse
import com.belleria.core.network.generated.agent.model.CreateSessionRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Creates a session by posting a CreateSessionRequest to agent/v0/sessions and returns the
 * CreateResponse.
 */
interface ApisV0SessionsApi {
    @POST("agent/v0/sessions")
    suspend fun createSession(
        @Body createSessionRequest: CreateSessionRequest,
    ): Response<CreateResponse>

}
