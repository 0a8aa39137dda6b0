/*
 * Declares one POST that sends a GenerateCommentAgentRequest to comment-agent/generate and returns
 * GenerateResponse inside a Retrofit Response, whose status the caller must check.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GenerateCommentAgentRequest
import com.belleria.core.network.generated.agent.model.GenerateResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisV0CommentAgentApi {
    @POST("agent/v0/comment-agent/generate")
    suspend fun generateCommentAgent(@Body generateCommentAgentRequest: GenerateCommentAgentRequest): Response<GenerateResponse>
}
