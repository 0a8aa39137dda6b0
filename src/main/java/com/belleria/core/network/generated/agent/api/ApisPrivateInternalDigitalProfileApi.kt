/*
 * Declares two internal digital-profile POST endpoints: a distill call that returns
 * PostDistillResponse, and an incremental push call that returns its own long-named response
 * model. Both are suspend functions whose Response wrapper carries error statuses without
 * throwing.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonRequestPostPushIncrementalDistillResponse
import com.belleria.core.network.generated.agent.model.PostDigitalProfileDistillRequest
import com.belleria.core.network.generated.agent.model.PostDistillResponse
import com.belleria.core.network.generated.agent.model.PostPushIncrementalDistillRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalDigitalProfileApi {
    @POST("agent/private/internal/digital-profile/distill")
    suspend fun postDigitalProfileDistill(@Body postDigitalProfileDistillRequest: PostDigitalProfileDistillRequest): Response<PostDistillResponse>

    /**
     * The path uses a single hyphenated distill-push-incremental segment rather than a segment
     * nested under distill, so it is a separate route from the one above.
     */
    @POST("agent/private/internal/digital-profile/distill-push-incremental")
    suspend fun postPushIncrementalDistill(@Body postPushIncrementalDistillRequest: PostPushIncrementalDistillRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonRequestPostPushIncrementalDistillResponse>
}
