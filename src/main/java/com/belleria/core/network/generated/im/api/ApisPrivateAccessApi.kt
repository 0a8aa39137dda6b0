/*
 * Declares one Retrofit call that posts an agent start-up init request to
 * im/private/access/agent-init and returns the access bootstrap response, resolved against the
 * base URL of whichever Retrofit instance builds it.
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceAccessBootstrapResponse
import com.belleria.core.network.generated.im.model.PrivateAgentInitRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApisPrivateAccessApi {

    /**
     * Agent 启动初始化。
     * @param privateAgentInitRequest
     * @return OK
     */
    @POST("im/private/access/agent-init")
    suspend fun privateAgentInit(@Body privateAgentInitRequest: PrivateAgentInitRequest?): Response<BelleRiaAppsServerImInternalServiceAccessBootstrapResponse>

}
