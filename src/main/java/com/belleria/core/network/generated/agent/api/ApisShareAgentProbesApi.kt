/*
 * Declares one GET that fetches a ShareProbeDetailResponse for a task id placed in the URL path.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ShareProbeDetailResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ApisShareAgentProbesApi {
    /**
     * Retrofit URL-encodes taskId by default, so a slash in it is sent as %2F and cannot add path
     * segments.
     */
    @GET("agent/share/agent-probes/by-task/{taskId}")
    suspend fun getShareProbeDetail(@Path("taskId") taskId: String): Response<ShareProbeDetailResponse>
}
