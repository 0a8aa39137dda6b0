/*
 * Exposes the Retrofit calls that manage revisions of system prompt sections. They read the
 * section catalog, list one section's revisions, read a single revision, create a revision, and
 * move a section's ACTIVE pointer either to a chosen revision or to the latest one. A separate
 * preview call returns a typed preview object. Both activate calls return Response<Unit>, so their
 * success is read only from the status code.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.AdminActivateLatestRequest
import com.belleria.core.network.generated.agent.model.AdminActivateRequest
import com.belleria.core.network.generated.agent.model.AdminCreateRevisionRequest
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsCatalogRow
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsSingleSystemPromptPreview
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Three calls, createRevision, getRevisionDetail and listRevisions, are typed Response<Any>. The
 * converter therefore yields an untyped body, and callers have to inspect its shape themselves.
 * Revision ids and section keys travel as required String query parameters, and Retrofit
 * percent-encodes them. Every call returns the raw Response instead of throwing on HTTP errors.
 */
interface ApisV0SystemPromptSectionsApi {

    /**
     * Admin 切换 ACTIVE 指针
     *
     * @param adminActivateRequest 
     */
    @POST("agent/v0/system_prompt_sections/activate")
    suspend fun activate(@Body adminActivateRequest: AdminActivateRequest): Response<Unit>

    /**
     * 一键将指定节的 ACTIVE 指针切到最新修订
     *
     * @param adminActivateLatestRequest 
     */
    @POST("agent/v0/system_prompt_sections/activate_latest")
    suspend fun activateLatest(@Body adminActivateLatestRequest: AdminActivateLatestRequest): Response<Unit>

    /**
     * Admin 创建修订
     *
     * @param adminCreateRevisionRequest 
     * @return [kotlin.Any]
     */
    @POST("agent/v0/system_prompt_sections/create_revision")
    suspend fun createRevision(@Body adminCreateRevisionRequest: AdminCreateRevisionRequest): Response<kotlin.Any>

    /**
     * 修订详情
     *
     * @param revisionID 
     * @return [kotlin.Any]
     */
    @GET("agent/v0/system_prompt_sections/revision_detail")
    suspend fun getRevisionDetail(@Query("revisionID") revisionID: kotlin.String): Response<kotlin.Any>

    /**
     * 节目录
     *
     * @return [kotlin.collections.List&lt;GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsCatalogRow&gt;]
     */
    @GET("agent/v0/system_prompt_sections/catalog")
    suspend fun listCatalog(): Response<kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsCatalogRow>>

    /**
     * 某节历史修订
     *
     * @param sectionKey 
     * @return [kotlin.Any]
     */
    @GET("agent/v0/system_prompt_sections/revisions")
    suspend fun listRevisions(@Query("sectionKey") sectionKey: kotlin.String): Response<kotlin.Any>

    /**
     * 单段提示词预览
     *
     * @return [GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsSingleSystemPromptPreview]
     */
    @GET("agent/v0/system_prompt_sections/single_system_prompt_preview")
    suspend fun singleSystemPromptPreview(): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsSingleSystemPromptPreview>

}
