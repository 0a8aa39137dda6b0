/*
 * Offers two one-shot POSTs under agent/v0/oneshot. One sends a ChatReplyCandidatesRequest and
 * gets reply candidates back, and the other sends a GenerateRequest and gets a
 * OneshotGenerateResponse.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ChatReplyCandidatesRequest
import com.belleria.core.network.generated.agent.model.ChatReplyCandidatesResponse
import com.belleria.core.network.generated.agent.model.GenerateRequest
import com.belleria.core.network.generated.agent.model.OneshotGenerateResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisV0OneshotApi {
    @POST("agent/v0/oneshot/chat-reply-candidates")
    suspend fun chatReplyCandidates(
        @Body chatReplyCandidatesRequest: ChatReplyCandidatesRequest,
    ): Response<ChatReplyCandidatesResponse>

    @POST("agent/v0/oneshot/generate")
    suspend fun generate(
        @Body generateRequest: GenerateRequest,
    ): Response<OneshotGenerateResponse>

}
