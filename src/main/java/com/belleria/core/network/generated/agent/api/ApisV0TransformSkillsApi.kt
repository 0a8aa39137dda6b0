/*
 * Two Retrofit calls for transform skills: one lists the published ones, and one asks the server
 * to prepare an upload spec for a given id.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.PrepareResponse
import com.belleria.core.network.generated.agent.model.PublishedListResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The transformSkillId is a Long placed in the path. Prepare sends no body, so the POST carries
 * only that id.
 */
interface ApisV0TransformSkillsApi {

    /**
     * List published transform skills
     *
     * @return [PublishedListResponse]
     */
    @GET("agent/v0/transform-skills")
    suspend fun listPublished(): Response<PublishedListResponse>

    /**
     * Prepare transform skill upload spec
     *
     * @param transformSkillId
     * @return [PrepareResponse]
     */
    @POST("agent/v0/transform-skills/{transformSkillId}/prepare")
    suspend fun prepare(@Path("transformSkillId") transformSkillId: kotlin.Long): Response<PrepareResponse>

}
