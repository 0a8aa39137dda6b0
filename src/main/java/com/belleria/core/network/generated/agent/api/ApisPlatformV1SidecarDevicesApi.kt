/*
 * Declares the endpoints for sidecar devices: one call trades a member access token and a request
 * body for an account session, and the rest act on a device named by deviceId in the path to
 * exchange or refresh a transport session, refresh credentials or revoke the device. Every
 * deviceId call sends the same Authorization plus X-Device nonce, signature and timestamp headers.
 * Transport-session exchange and refresh return ExchangeResponse, the type the mobile installation
 * API also uses.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ExchangeResponse
import com.belleria.core.network.generated.agent.model.ExchangeSidecarAccountSessionRequest
import com.belleria.core.network.generated.agent.model.ExchangeSidecarAccountSessionResponse
import com.belleria.core.network.generated.agent.model.RefreshSidecarAccessResponse
import com.belleria.core.network.generated.agent.model.RevokeResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ApisPlatformV1SidecarDevicesApi {
    /**
     * This call has no Authorization or device signature headers and no device id in the path, so
     * the member access token is the only credential it carries.
     */
    @POST("agent/v1/sidecar-device-sessions/exchange")
    suspend fun exchangeSidecarAccountSession(
        @Header("X-Member-Access-Token") xMemberAccessToken: String?,
        @Body exchangeSidecarAccountSessionRequest: ExchangeSidecarAccountSessionRequest,
    ): Response<ExchangeSidecarAccountSessionResponse>

    @POST("agent/v1/sidecar-devices/{deviceId}/transport-session/exchange")
    suspend fun exchangeSidecarTransportSession(
        @Path("deviceId") deviceId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<ExchangeResponse>

    @POST("agent/v1/sidecar-devices/{deviceId}/credentials/refresh")
    suspend fun refreshSidecarAccess(
        @Path("deviceId") deviceId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<RefreshSidecarAccessResponse>

    @POST("agent/v1/sidecar-devices/{deviceId}/transport-session/refresh")
    suspend fun refreshSidecarTransportSession(
        @Path("deviceId") deviceId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<ExchangeResponse>

    /**
     * Revoke is a POST with no request body; the result comes back typed as RevokeResponse inside
     * the Response wrapper.
     */
    @POST("agent/v1/sidecar-devices/{deviceId}/revoke")
    suspend fun revoke(
        @Path("deviceId") deviceId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<RevokeResponse>

}
