/*
 * Retrofit calls that read and replace agent member settings at the same path. Both return the raw
 * Response, so callers check the status and error body themselves.
 */
package com.belleria.core.im.backend.agent

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

internal interface AgentV0MemberSettingsApi {
    @GET("agent/v0/agent-settings")
    suspend fun getAgentMemberSettings(
        @Query("ownerMemberID") ownerMemberID: Long? = null,
    ): Response<AgentMemberSettings>

    @PUT("agent/v0/agent-settings")
    suspend fun putAgentMemberSettings(
        @Body body: PutAgentMemberSettingsRequest,
    ): Response<PutAgentMemberSettingsResponse>
}
