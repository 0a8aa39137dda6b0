/*
 * Declares one GET that reads the AI third-party consent client configuration.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GetAIThirdPartyConsentResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApisV0ClientConfigApi {
    /**
     * Both query parameters are non-null Strings, so every call must supply app_version and
     * platform.
     */
    @GET("agent/v0/client-config/ai-third-party-consent")
    suspend fun getAIThirdPartyConsent(
        @Query("app_version") appVersion: String,
        @Query("platform") platform: String,
    ): Response<GetAIThirdPartyConsentResponse>
}
