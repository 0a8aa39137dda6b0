/*
 * Serves a user's skills and skill candidates, all under agent/v0/users/{userId}. Skills are
 * listed from the user's catalog, optionally filtered by roleId. They are installed from the
 * market by posting a request and uninstalled by name. Candidates are paged with offset and size
 * and filtered by status. They can also be read one at a time, or moved to another state by
 * posting a transition request that returns the updated candidate.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillCandidate
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketInstallResult
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketUninstallResult
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillsUserSkillItem
import com.belleria.core.network.generated.agent.model.InstallUserSkillRequest
import com.belleria.core.network.generated.agent.model.SkillCandidatePageResponse
import com.belleria.core.network.generated.agent.model.SkillCandidateResponse
import com.belleria.core.network.generated.agent.model.TransitionSkillCandidateRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit binds each path value by name, not by position. So getSkillCandidate(7, 42) fills
 * {candidateId} with 7 and {userId} with 42, giving agent/v0/users/42/skill-candidates/7, even
 * though candidateId is declared first. Swapping the two arguments would quietly address a
 * different user and candidate. The uninstall name is a String and is percent-encoded, so a name
 * holding a slash stays one path segment. Optional queries default to null and are then left out.
 * Each call returns the raw Response for the caller to check.
 */
interface ApisV0UsersApi {

    /**
     * 获取候选详情
     *
     * @param candidateId
     * @param userId
     * @return [SkillCandidateResponse]
     */
    @GET("agent/v0/users/{userId}/skill-candidates/{candidateId}")
    suspend fun getSkillCandidate(@Path("candidateId") candidateId: kotlin.Long, @Path("userId") userId: kotlin.Long): Response<SkillCandidateResponse>

    /**
     * 安装市场 Skill
     *
     * @param userId
     * @param installUserSkillRequest
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketInstallResult]
     */
    @POST("agent/v0/users/{userId}/skills/install")
    suspend fun installUserSkill(@Path("userId") userId: kotlin.Long, @Body installUserSkillRequest: InstallUserSkillRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketInstallResult>

    /**
     * 列出候选（分页）
     *
     * @param userId
     * @param offset  (optional)
     * @param size  (optional)
     * @param status  (optional)
     * @return [SkillCandidatePageResponse]
     */
    @GET("agent/v0/users/{userId}/skill-candidates")
    suspend fun listSkillCandidates(@Path("userId") userId: kotlin.Long, @Query("offset") offset: kotlin.Int? = null, @Query("size") size: kotlin.Int? = null, @Query("status") status: kotlin.String? = null): Response<SkillCandidatePageResponse>

    /**
     * 查询用户 Skill 目录
     *
     * @param userId
     * @param roleId  (optional)
     * @return [kotlin.collections.List&lt;GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillsUserSkillItem&gt;]
     */
    @GET("agent/v0/users/{userId}/skills")
    suspend fun queryUserSkills(@Path("userId") userId: kotlin.Long, @Query("roleId") roleId: kotlin.String? = null): Response<kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillsUserSkillItem>>

    /**
     * 候选状态迁移
     *
     * @param candidateId
     * @param userId
     * @param transitionSkillCandidateRequest
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillCandidate]
     */
    @POST("agent/v0/users/{userId}/skill-candidates/{candidateId}/transition")
    suspend fun transitionSkillCandidate(@Path("candidateId") candidateId: kotlin.Long, @Path("userId") userId: kotlin.Long, @Body transitionSkillCandidateRequest: TransitionSkillCandidateRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillCandidate>

    /**
     * 卸载市场 Skill
     *
     * @param name
     * @param userId
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketUninstallResult]
     */
    @DELETE("agent/v0/users/{userId}/skills/installed/{name}")
    suspend fun uninstallUserSkill(@Path("name") name: kotlin.String, @Path("userId") userId: kotlin.Long): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketUninstallResult>

}
