/*
 * Sends a HeartbeatBotRequest as JSON to agent/v0/heartbeat and returns the HeartbeatResponse,
 * unthrown on HTTP errors.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.HeartbeatBotRequest
import com.belleria.core.network.generated.agent.model.HeartbeatResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisV0HeartbeatApi {
    @POST("agent/v0/heartbeat")
    suspend fun heartbeatBot(
        @Body heartbeatBotRequest: HeartbeatBotRequest,
    ): Response<HeartbeatResponse>

}
