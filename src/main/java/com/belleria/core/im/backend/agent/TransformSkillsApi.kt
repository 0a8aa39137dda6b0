/*
 * Retrofit calls for transform skills: list them, prepare one by ID, and wake the agent with one.
 * Each returns a `Response`, so callers check the HTTP status themselves instead of catching
 * errors.
 */
package com.belleria.core.im.backend.agent

import com.belleria.core.network.generated.agent.model.WakeupResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface TransformSkillsApi {
    @GET("agent/v0/transform-skills")
    suspend fun listTransformSkills(): Response<TransformSkillListResponse>

    @POST("agent/v0/transform-skills/{transformSkillId}/prepare")
    suspend fun prepareTransformSkill(
        @Path("transformSkillId") transformSkillId: Long
    ): Response<TransformSkillPrepareResponse>

    /**
     * Wakeup uses the v1 path, while the others use v0. Its result type is the imported generated
     * `WakeupResponse`, not the same-named class in this package.
     */
    @POST("agent/v1/wakeup")
    suspend fun wakeupTransformSkill(
        @Body request: TransformSkillWakeupRequest
    ): Response<WakeupResponse>
}
