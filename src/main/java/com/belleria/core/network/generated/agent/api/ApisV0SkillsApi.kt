/*
 * Maps skill create, read, list, edit and delete onto Retrofit suspend calls under
 * agent/v0/skills. Each returns a raw Response, so an HTTP error status does not throw: the caller
 * checks isSuccessful before reading the body, which is null on failure. Create and update send
 * their request object through the configured converter and get the full skill back. Delete
 * returns Response<Unit>, so only its status carries meaning.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CreateSkillRequest
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillsWithPager
import com.belleria.core.network.generated.agent.model.UpdateSkillRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL, which must end in a
 * slash. In listSkills every query is optional, and a null one is left out of the URL. For
 * example, offset 20 and size 10 with the rest null give agent/v0/skills?offset=20&size=10. A
 * network failure still surfaces as an exception from the suspend call.
 */
interface ApisV0SkillsApi {

    /**
     * 手动安装 Skill
     *
     * @param createSkillRequest
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill]
     */
    @POST("agent/v0/skills")
    suspend fun createSkill(@Body createSkillRequest: CreateSkillRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill>

    /**
     * 删除 Skill
     *
     * @param skillId
     */
    @DELETE("agent/v0/skills/{skillId}")
    suspend fun deleteSkill(@Path("skillId") skillId: kotlin.Long): Response<Unit>

    /**
     * Skill 详情
     *
     * @param skillId
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill]
     */
    @GET("agent/v0/skills/{skillId}")
    suspend fun getSkill(@Path("skillId") skillId: kotlin.Long): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill>

    /**
     * Skill 列表
     *
     * @param category  (optional)
     * @param offset  (optional)
     * @param size  (optional)
     * @param status  (optional)
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillsWithPager]
     */
    @GET("agent/v0/skills")
    suspend fun listSkills(@Query("category") category: kotlin.String? = null, @Query("offset") offset: kotlin.Int? = null, @Query("size") size: kotlin.Int? = null, @Query("status") status: kotlin.String? = null): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillsWithPager>

    /**
     * 编辑 Skill
     *
     * @param skillId  
     * @param updateSkillRequest 
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill]
     */
    @PUT("agent/v0/skills/{skillId}")
    suspend fun updateSkill(@Path("skillId") skillId: kotlin.Long, @Body updateSkillRequest: UpdateSkillRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill>

}
