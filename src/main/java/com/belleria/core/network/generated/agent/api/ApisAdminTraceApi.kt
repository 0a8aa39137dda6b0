/*
 * Declares one admin endpoint that posts a single-chat trace request and returns the result as
 * RunSingleChatTraceResponse inside Retrofit's Response, with optional Authorization and
 * accessToken headers that are omitted when null.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PostSingleChatTraceRequest
import com.belleria.core.network.generated.agent.model.RunSingleChatTraceResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ApisAdminTraceApi {
    @POST("agent/admin/trace/single-chat")
    suspend fun postSingleChatTrace(
        @Body postSingleChatTraceRequest: PostSingleChatTraceRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<RunSingleChatTraceResponse>

}
