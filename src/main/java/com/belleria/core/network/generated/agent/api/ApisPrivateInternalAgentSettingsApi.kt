package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetAgentSettingsResponse
import com.belleria.core.network.generated.agent.model.PutAgentSettingsResponse
import com.belleria.core.network.generated.agent.model.PutInternalAgentSettingsRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 内部 Agent 设置读写接口。
 */
interface ApisPrivateInternalAgentSettingsApi {
    /**
     * 读取 Agent 设置
     */
    @GET("agent/private/internal/agent-settings")
    suspend fun getInternalAgentSettings(
        @Query("ownerMemberID") ownerMemberID: Long,
    ): Response<GetAgentSettingsResponse>

    /**
     * 保存 Agent 设置
     */
    @PUT("agent/private/internal/agent-settings")
    suspend fun putInternalAgentSettings(
        @Query("ownerMemberID") ownerMemberID: Long,
        @Body putInternalAgentSettingsRequest: PutInternalAgentSettingsRequest,
    ): Response<PutAgentSettingsResponse>
}
