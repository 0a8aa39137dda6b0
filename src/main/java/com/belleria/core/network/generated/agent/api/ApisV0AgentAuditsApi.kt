/*
 * Declares three GET endpoints over agent audit records: listAll and listMine return the same
 * paged model, and stats returns an aggregate result model. Every filter is a nullable query
 * parameter that defaults to null, and Retrofit leaves null query values out of the URL, so an
 * unset filter is simply absent from the request.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsAgentAuditsWithPager
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentauditStatsResult

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApisV0AgentAuditsApi {
    /**
     * Paging uses offset and size. For example, offset = 40 with size = 20 produces
     * ?offset=40&size=20, followed by whichever other filters are non-null.
     */
    @GET("agent/v0/agent-audits/all")
    suspend fun listAll(
        @Query("actorUserID") actorUserID: Long? = null,
        @Query("agentType") agentType: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("resultStatus") resultStatus: String? = null,
        @Query("sessionID") sessionID: Long? = null,
        @Query("size") size: Int? = null,
        @Query("tenantID") tenantID: Long? = null,
        @Query("toolName") toolName: String? = null,
        @Query("userVisibleOnly") userVisibleOnly: Boolean? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsAgentAuditsWithPager>

    /**
     * Accepts only part of listAll's filters, with no actorUserID, tenantID, agentType or
     * userVisibleOnly, yet it returns the same paged model.
     */
    @GET("agent/v0/agent-audits/mine")
    suspend fun listMine(
        @Query("offset") offset: Int? = null,
        @Query("resultStatus") resultStatus: String? = null,
        @Query("sessionID") sessionID: Long? = null,
        @Query("size") size: Int? = null,
        @Query("toolName") toolName: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsAgentAuditsWithPager>

    /**
     * Takes listAll's filters except offset, size and userVisibleOnly, so this call has no paging
     * parameters.
     */
    @GET("agent/v0/agent-audits/stats")
    suspend fun stats(
        @Query("actorUserID") actorUserID: Long? = null,
        @Query("agentType") agentType: String? = null,
        @Query("resultStatus") resultStatus: String? = null,
        @Query("sessionID") sessionID: Long? = null,
        @Query("tenantID") tenantID: Long? = null,
        @Query("toolName") toolName: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentauditStatsResult>
}
