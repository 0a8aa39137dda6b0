package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.WakeupBotV1Request
import com.belleria.core.network.generated.agent.model.WakeupResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The result comes back as a Response, so an HTTP error status does not throw.
 */
interface ApisV1WakeupApi {

    /**
     * 唤醒 Agent（v1）
     *
     * @param wakeupBotV1Request
     * @return [WakeupResponse]
     */
    @POST("agent/v1/wakeup")
    suspend fun wakeupBotV1(@Body wakeupBotV1Request: WakeupBotV1Request): Response<WakeupResponse>

}
