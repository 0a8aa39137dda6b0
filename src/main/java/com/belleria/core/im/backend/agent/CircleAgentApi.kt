/*
 * Asks the backend to summarize a group conversation: groupId fills the URL path and the body
 * names the conversation.
 */
package com.belleria.core.im.backend.agent

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CircleAgentApi {
    /**
     * Returns the raw Response, so callers check the status before reading the body.
     */
    @POST("agent/v0/groups/{groupId}/circle-agent/summarize")
    suspend fun summarize(
        @Path("groupId") groupId: String,
        @Body body: CircleAgentSummarizeRequest,
    ): Response<CircleAgentSummarizeResponse>
}
