/*
 * Declares one GET that lists devices and returns a ListResponse; its Authorization and X-Device
 * nonce, signature and timestamp headers have no defaults, so every caller passes all four, and a
 * null value omits that header.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.ListResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface ApisPlatformV1DevicesApi {
    @GET("agent/v1/devices")
    suspend fun listDevices(
        @Header("Authorization") authorization: String?,
        @Header("X-Device-Nonce") xDeviceNonce: String?,
        @Header("X-Device-Signature") xDeviceSignature: String?,
        @Header("X-Device-Timestamp") xDeviceTimestamp: String?,
    ): Response<ListResponse>

}
