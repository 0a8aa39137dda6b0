/*
 * Declares three internal circle-agent POST endpoints, each sending a request object as the body
 * and declaring Response<Unit>, so callers get only the status and headers and judge success from
 * isSuccessful or code.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PostCircleAgentEnsureConfigRequest
import com.belleria.core.network.generated.agent.model.PostCircleAgentWelcomeRequest
import com.belleria.core.network.generated.agent.model.PostRelayRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Because the body type is Unit, Retrofit discards any content the server returns.
 */
interface ApisPrivateInternalCircleAgentApi {
    @POST("agent/private/internal/circle-agent/config/ensure")
    suspend fun postCircleAgentEnsureConfig(@Body postCircleAgentEnsureConfigRequest: PostCircleAgentEnsureConfigRequest): Response<Unit>

    @POST("agent/private/internal/circle-agent/welcome")
    suspend fun postCircleAgentWelcome(@Body postCircleAgentWelcomeRequest: PostCircleAgentWelcomeRequest): Response<Unit>

    @POST("agent/private/internal/circle-agent/relay")
    suspend fun postRelay(@Body postRelayRequest: PostRelayRequest): Response<Unit>
}
