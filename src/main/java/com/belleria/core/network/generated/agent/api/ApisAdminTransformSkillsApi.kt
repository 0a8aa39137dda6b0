/*
 * Declares the admin Retrofit endpoints for transform skills: create, fetch, list with filters and
 * paging, update, update the skill part, delete, and publish or unpublish. Each existing record is
 * addressed by a Long id placed in the URL path. Most calls return the record as
 * TransformSkillResponse, so callers can read its state after a change without a second fetch.
 * Authorization and accessToken headers are optional and are left out of the request when null.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.AdminCreateRequest
import com.belleria.core.network.generated.agent.model.AdminUpdateRequest
import com.belleria.core.network.generated.agent.model.AdminUpdateSkillRequest
import com.belleria.core.network.generated.agent.model.TransformSkillPageResponse
import com.belleria.core.network.generated.agent.model.TransformSkillResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApisAdminTransformSkillsApi {
    @POST("agent/admin/transform-skills")
    suspend fun adminCreate(
        @Body adminCreateRequest: AdminCreateRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<TransformSkillResponse>

    /**
     * Delete returns Response<Unit>, so only the status code carries the outcome and any body the
     * server sends is discarded.
     */
    @DELETE("agent/admin/transform-skills/{transformSkillId}")
    suspend fun adminDelete(
        @Path("transformSkillId") transformSkillId: Long,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<Unit>

    @GET("agent/admin/transform-skills/{transformSkillId}")
    suspend fun adminGet(
        @Path("transformSkillId") transformSkillId: Long,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<TransformSkillResponse>

    /**
     * Every filter and paging parameter defaults to null, and Retrofit does not add a null query
     * value to the URL, so a call with no arguments sends no filters or paging at all. Because the
     * headers come first in the parameter list, pass filters such as offset and size by name.
     */
    @GET("agent/admin/transform-skills")
    suspend fun adminList(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Query("keyword") keyword: String? = null,
        @Query("offset") offset: Int? = null,
        @Query("publishStatus") publishStatus: String? = null,
        @Query("size") size: Int? = null,
        @Query("status") status: String? = null,
    ): Response<TransformSkillPageResponse>

    /**
     * Publish and unpublish send no request body; the path segment after the id selects the
     * action, and the updated record comes back in the response.
     */
    @POST("agent/admin/transform-skills/{transformSkillId}/publish")
    suspend fun adminPublish(
        @Path("transformSkillId") transformSkillId: Long,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<TransformSkillResponse>

    @POST("agent/admin/transform-skills/{transformSkillId}/unpublish")
    suspend fun adminUnpublish(
        @Path("transformSkillId") transformSkillId: Long,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<TransformSkillResponse>

    /**
     * adminUpdate and adminUpdateSkill both use PUT on the same id but target different paths with
     * different body types, so choosing the wrong one sends a body the endpoint does not expect.
     */
    @PUT("agent/admin/transform-skills/{transformSkillId}")
    suspend fun adminUpdate(
        @Path("transformSkillId") transformSkillId: Long,
        @Body adminUpdateRequest: AdminUpdateRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<TransformSkillResponse>

    @PUT("agent/admin/transform-skills/{transformSkillId}/skill")
    suspend fun adminUpdateSkill(
        @Path("transformSkillId") transformSkillId: Long,
        @Body adminUpdateSkillRequest: AdminUpdateSkillRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
    ): Response<TransformSkillResponse>

}
