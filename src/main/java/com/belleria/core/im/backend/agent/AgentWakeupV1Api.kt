/*
 * Declares a Retrofit call that posts a wakeup request and returns the raw HTTP response.
 */
package com.belleria.core.im.backend.agent

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AgentWakeupV1Api {
    @POST("agent/v1/wakeup")
    suspend fun wakeup(@Body request: AgentWakeupV1Request): Response<AgentWakeupV1Response>
}
