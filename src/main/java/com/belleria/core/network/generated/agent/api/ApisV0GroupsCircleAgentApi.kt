/*
 * Posts a summarize request for one group, which is named by the encoded groupId path segment,
 * with the remaining input in the JSON body. The SummarizeResponse comes back inside a raw
 * Retrofit Response.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PostSummarizeRequest
import com.belleria.core.network.generated.agent.model.SummarizeResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ApisV0GroupsCircleAgentApi {
    @POST("agent/v0/groups/{groupId}/circle-agent/summarize")
    suspend fun postSummarize(
        @Path("groupId") groupId: String,
        @Body postSummarizeRequest: PostSummarizeRequest,
    ): Response<SummarizeResponse>

}
