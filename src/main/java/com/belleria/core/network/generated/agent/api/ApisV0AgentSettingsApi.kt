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
 * 最终用户使用的用户级 Agent 设置接口。
 */
interface ApisV0AgentSettingsApi {
    /**
     * 读取当前用户的 Agent 设置
     */
    @GET("agent/v0/agent-settings")
    suspend fun getAgentSettings(@Query("ownerMemberID") ownerMemberID: Long? = null): Response<GetAgentSettingsResponse>

    /**
     * 保存当前用户的 Agent 设置
     */
    @PUT("agent/v0/agent-settings")
    suspend fun putAgentSettings(@Body putInternalAgentSettingsRequest: PutInternalAgentSettingsRequest): Response<PutAgentSettingsResponse>
}
