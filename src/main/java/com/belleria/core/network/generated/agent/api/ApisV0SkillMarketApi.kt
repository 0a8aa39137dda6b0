package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketMarketListResult

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Lists published skills from agent/v0/skill_market with optional category, status and offset/size
 * paging.
 */
interface ApisV0SkillMarketApi {
    @GET("agent/v0/skill_market")
    suspend fun listPublishedSkills(
        @Query("category") category: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("size") size: Int? = null,
        @Query("status") status: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketMarketListResult>

}
