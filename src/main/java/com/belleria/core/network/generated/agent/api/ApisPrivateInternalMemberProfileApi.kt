/*
 * Declares one internal POST to member-profile/summary that sends a PostSummaryRequest as the body
 * and reads the reply as the long-named profile summary model, wrapped in a Retrofit Response
 * whose status the caller must check.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileSummary
import com.belleria.core.network.generated.agent.model.PostSummaryRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateInternalMemberProfileApi {
    @POST("agent/private/internal/member-profile/summary")
    suspend fun postSummary(@Body postSummaryRequest: PostSummaryRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileSummary>
}
