/*
 * Declares the Retrofit endpoints an admin client uses to manage system prompt sections: list the
 * section catalog, list and read revisions, create a revision, activate a chosen or the latest
 * revision, and fetch a preview of the assembled prompt. Every method is a suspend call that
 * returns Retrofit's Response wrapper, so an HTTP error status comes back as a response to check
 * with isSuccessful rather than as a thrown exception. Each method also takes optional
 * Authorization and accessToken headers, and a null value leaves that header out of the request.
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
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them under the path of the configured base
 * URL, which must end in a slash.
 */
interface ApisAdminSystemPromptSectionsApi {
    /**
     * Activation calls return Response<Unit>, so the status code alone reports the outcome and any
     * response body is discarded.
     */
    @POST("agent/admin/system_prompt_sections/activate_latest")
    suspend fun adminActivateLatest(
        @Body adminActivateLatestRequest: AdminActivateLatestRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<Unit>

    @POST("agent/admin/system_prompt_sections/activate")
    suspend fun adminActivate(
        @Body adminActivateRequest: AdminActivateRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<Unit>

    /**
     * The body is typed as Any, so its runtime shape depends on the JSON converter installed on
     * the Retrofit instance, and callers must inspect it before use.
     */
    @POST("agent/admin/system_prompt_sections/create_revision")
    suspend fun adminCreateRevision(
        @Body adminCreateRevisionRequest: AdminCreateRevisionRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<Any>

    @GET("agent/admin/system_prompt_sections/revision_detail")
    suspend fun adminGetRevisionDetail(
        @Query("revisionID") revisionID: String,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<Any>

    @GET("agent/admin/system_prompt_sections/catalog")
    suspend fun adminListCatalog(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsCatalogRow>>

    /**
     * sectionKey is nullable but has no default, so callers must pass it explicitly; a null value
     * drops the query parameter from the URL entirely.
     */
    @GET("agent/admin/system_prompt_sections/revisions")
    suspend fun adminListRevisions(
        @Query("sectionKey") sectionKey: String?,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<Any>

    @GET("agent/admin/system_prompt_sections/single_system_prompt_preview")
    suspend fun adminSingleSystemPromptPreview(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsSingleSystemPromptPreview>

}
