/*
 * Reads a user's agent summary, and posts a consume request for a task summary. Both calls address
 * the user by a numeric id in the path.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ConsumeTaskSummaryRequest
import com.belleria.core.network.generated.agent.model.ConsumeTaskSummaryResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Both calls return the raw Response, so an error status arrives as isSuccessful false with a null
 * body rather than as an exception. Only transport failures throw from the suspend call.
 */
interface ApisV0UsersAgentSummaryApi {

    /**
     * 消费任务摘要
     *
     * @param userId
     * @param consumeTaskSummaryRequest
     * @return [ConsumeTaskSummaryResponse]
     */
    @POST("agent/v0/users/{userId}/agent-summary/task-summary/consume")
    suspend fun consumeTaskSummary(@Path("userId") userId: kotlin.Long, @Body consumeTaskSummaryRequest: ConsumeTaskSummaryRequest?): Response<ConsumeTaskSummaryResponse>

    /**
     * 获取 Agent 摘要
     *
     * @param userId
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponse]
     */
    @GET("agent/v0/users/{userId}/agent-summary")
    suspend fun getAgentSummary(@Path("userId") userId: kotlin.Long): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponse>

}
