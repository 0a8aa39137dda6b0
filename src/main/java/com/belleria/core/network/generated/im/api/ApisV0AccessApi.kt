package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.AgentBootstrapRequest
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceAccessBootstrapResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Repository request
 */
interface ApisV0AccessApi {
    /**
     * agentBootstrap
     *
     * @param agentBootstrapRequest
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceAccessBootstrapResponse]
     */
    @POST("im/v0/access/agent-bootstrap")
    suspend fun agentBootstrap(@Body agentBootstrapRequest: AgentBootstrapRequest, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceAccessBootstrapResponse>

    /**
     * bootstrap
     *
     * @param agentBootstrapRequest
     * @param authorization
     * @param accessToken
     * @param timezone
     * @return [BelleRiaAppsServerImInternalServiceAccessBootstrapResponse]
     */
    @POST("im/v0/access/bootstrap")
    suspend fun bootstrap(@Body agentBootstrapRequest: AgentBootstrapRequest, @Header("Authorization") authorization: kotlin.String? = null, @Header("accessToken") accessToken: kotlin.String? = null, @Header("timezone") timezone: kotlin.String? = "Asia/Shanghai"): Response<BelleRiaAppsServerImInternalServiceAccessBootstrapResponse>

}
