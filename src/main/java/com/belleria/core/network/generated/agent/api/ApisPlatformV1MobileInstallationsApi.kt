/*
 * Declares the endpoints a mobile installation uses to enroll with the agent server and then
 * manage its sessions. Only createChallenge and register send nothing but a JSON body; every other
 * call names the installation in the path and carries Authorization plus X-Device nonce, signature
 * and timestamp headers. The account-session exchange alone also sends a member access token,
 * logout removes that account session with DELETE, and the transport-session exchange and refresh
 * both return the same ExchangeResponse type that the sidecar API uses.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.CreateChallengeRequest
import com.belleria.core.network.generated.agent.model.CreateChallengeResponse
import com.belleria.core.network.generated.agent.model.ExchangeControllerAccountSessionRequest
import com.belleria.core.network.generated.agent.model.ExchangeControllerAccountSessionResponse
import com.belleria.core.network.generated.agent.model.ExchangeResponse
import com.belleria.core.network.generated.agent.model.LogoutControllerAccountSessionResponse
import com.belleria.core.network.generated.agent.model.RefreshMobileAccessResponse
import com.belleria.core.network.generated.agent.model.RegisterRequest
import com.belleria.core.network.generated.agent.model.RegisterResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * No header parameter here has a default, so callers pass each one explicitly; Retrofit leaves a
 * header out of the request when its value is null.
 */
interface ApisPlatformV1MobileInstallationsApi {
    @POST("agent/v1/mobile-installation-challenges")
    suspend fun createChallenge(
        @Body createChallengeRequest: CreateChallengeRequest,
    ): Response<CreateChallengeResponse>

    /**
     * The body comes last, after the headers, and X-Member-Access-Token is the only header this
     * call adds to the usual installation set. Retrofit URL-encodes the path value by default, so
     * a slash inside mobileInstallationId is escaped rather than adding a path segment.
     */
    @POST("agent/v1/mobile-installations/{mobileInstallationId}/account-session/exchange")
    suspend fun exchangeControllerAccountSession(
        @Path("mobileInstallationId") mobileInstallationId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
        @Header("X-Member-Access-Token") xMemberAccessToken: String?,
        @Body exchangeControllerAccountSessionRequest: ExchangeControllerAccountSessionRequest,
    ): Response<ExchangeControllerAccountSessionResponse>

    @POST("agent/v1/mobile-installations/{mobileInstallationId}/transport-session/exchange")
    suspend fun exchangeControllerTransportSession(
        @Path("mobileInstallationId") mobileInstallationId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<ExchangeResponse>

    /**
     * The DELETE sends no body and returns a LogoutControllerAccountSessionResponse, so callers
     * read the result from the typed body rather than the status alone.
     */
    @DELETE("agent/v1/mobile-installations/{mobileInstallationId}/account-session")
    suspend fun logoutControllerAccountSession(
        @Path("mobileInstallationId") mobileInstallationId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<LogoutControllerAccountSessionResponse>

    /**
     * Transport-session refresh and credentials refresh share the same headers but hit different
     * paths and return different types, ExchangeResponse here and RefreshMobileAccessResponse
     * below.
     */
    @POST("agent/v1/mobile-installations/{mobileInstallationId}/transport-session/refresh")
    suspend fun refreshControllerTransportSession(
        @Path("mobileInstallationId") mobileInstallationId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<ExchangeResponse>

    @POST("agent/v1/mobile-installations/{mobileInstallationId}/credentials/refresh")
    suspend fun refreshMobileAccess(
        @Path("mobileInstallationId") mobileInstallationId: String,
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<RefreshMobileAccessResponse>

    /**
     * Like createChallenge, registration carries no credential headers, only the JSON body.
     */
    @POST("agent/v1/mobile-installations")
    suspend fun register(
        @Body registerRequest: RegisterRequest,
    ): Response<RegisterResponse>

}
