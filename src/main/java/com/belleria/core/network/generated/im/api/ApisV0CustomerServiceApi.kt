/*
 * Declares the IM customer-service session endpoints as a Retrofit interface. Three POST calls
 * each send a dedicated request body to create, close or transfer a session and return a typed
 * result, while listOnlineAgents is a GET without a body. All share the optional Authorization and
 * accessToken headers, which are left off when null, and a timezone header that defaults to
 * "Asia/Shanghai".
 */
package com.belleria.core.network.generated.im.api

import com.belleria.core.network.generated.im.model.CloseSessionRequest
import com.belleria.core.network.generated.im.model.CreateSessionRequest
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceCustomerServiceCloseCustomerServiceSessionResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceCustomerServiceCreateCustomerServiceSessionResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceCustomerServiceListOnlineCustomerServiceAgentsResponse
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceCustomerServiceTransferCustomerServiceSessionResponse
import com.belleria.core.network.generated.im.model.TransferSessionRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface ApisV0CustomerServiceApi {

    /**
     * Posts to the bare customer-service path, while close and transfer are separate sub-paths
     * that are also reached with POST.
     */
    @POST("im/v0/customer-service")
    suspend fun createSession(
        @Body createSessionRequest: CreateSessionRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceCustomerServiceCreateCustomerServiceSessionResponse>

    @POST("im/v0/customer-service/close")
    suspend fun closeSession(
        @Body closeSessionRequest: CloseSessionRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceCustomerServiceCloseCustomerServiceSessionResponse>

    /**
     * The result is a typed Response, so the caller checks isSuccessful before reading body(),
     * which is null on an error status.
     */
    @POST("im/v0/customer-service/transfer")
    suspend fun transferSession(
        @Body transferSessionRequest: TransferSessionRequest,
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceCustomerServiceTransferCustomerServiceSessionResponse>

    /**
     * Takes no parameters beyond the shared headers, so the request carries neither a body nor a
     * query string.
     */
    @GET("im/v0/customer-service/online-agents")
    suspend fun listOnlineAgents(
        @Header("Authorization") authorization: String? = null,
        @Header("accessToken") accessToken: String? = null,
        @Header("timezone") timezone: String = "Asia/Shanghai",
    ): Response<BelleRiaAppsServerImInternalServiceCustomerServiceListOnlineCustomerServiceAgentsResponse>
}
