/*
 * Declares the Retrofit endpoints under agent/v0/context. Three GETs read capability,
 * decision-audit and decision-metric data, and five POSTs send JSON request bodies. Each call is a
 * suspend function that returns a raw Retrofit Response. A non-2xx status therefore comes back as
 * a Response with a null body rather than as an exception, while connection failures are thrown.
 * The paths have no leading slash, so they resolve beneath the base URL's own path only when that
 * URL ends in a slash.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CommentSuggestionGenerateResponse
import com.belleria.core.network.generated.agent.model.GetDecisionAuditsResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalog
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshot
import com.belleria.core.network.generated.agent.model.PostContextCommentSuggestionGenerateRequest
import com.belleria.core.network.generated.agent.model.PostContextEventRequest
import com.belleria.core.network.generated.agent.model.PostContextFeedbackRequest
import com.belleria.core.network.generated.agent.model.PostContextSnapshotRequest
import com.belleria.core.network.generated.agent.model.PostContextSnapshotRequestRequest
import com.belleria.core.network.generated.agent.model.PostRequestResponse

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApisV0ContextApi {
    @GET("agent/v0/context/capabilities")
    suspend fun getContextCapabilities(): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalog>

    @GET("agent/v0/context/decision-audits")
    suspend fun getContextDecisionAudits(
        @Query("limit") limit: Int? = null,
    ): Response<GetDecisionAuditsResponse>

    @GET("agent/v0/context/decision-metrics")
    suspend fun getContextDecisionMetrics(
        @Query("day") day: String? = null,
    ): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshot>

    @POST("agent/v0/context/comment-suggestion/generate")
    suspend fun postContextCommentSuggestionGenerate(
        @Body postContextCommentSuggestionGenerateRequest: PostContextCommentSuggestionGenerateRequest,
    ): Response<CommentSuggestionGenerateResponse>

    @POST("agent/v0/context/event")
    suspend fun postContextEvent(
        @Body postContextEventRequest: PostContextEventRequest,
    ): Response<Unit>

    @POST("agent/v0/context/feedback")
    suspend fun postContextFeedback(
        @Body postContextFeedbackRequest: PostContextFeedbackRequest,
    ): Response<Unit>

    @POST("agent/v0/context/snapshot")
    suspend fun postContextSnapshot(
        @Body postContextSnapshotRequest: PostContextSnapshotRequest,
    ): Response<Unit>

    /**
     * This path differs from postContextSnapshot only by the /request suffix. Unlike that call, it
     * returns a PostRequestResponse instead of Unit.
     */
    @POST("agent/v0/context/snapshot/request")
    suspend fun postContextSnapshotRequest(
        @Body postContextSnapshotRequestRequest: PostContextSnapshotRequestRequest,
    ): Response<PostRequestResponse>

}
