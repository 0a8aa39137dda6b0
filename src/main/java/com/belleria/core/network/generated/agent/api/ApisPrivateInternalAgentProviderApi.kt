/*
 * Declares the Retrofit service for the internal provider endpoints under
 * agent/private/internal/providers, with one GET that lists providers and five POSTs that each
 * send a request object as the body. Every method is a suspend function returning
 * retrofit2.Response, so a non-2xx status comes back as a Response whose isSuccessful is false
 * instead of as an exception, while connection failures are thrown to the caller. The paths have
 * no leading slash, so Retrofit resolves them against the base URL's path rather than replacing
 * it.
 */
package com.belleria.core.network.generated.agent.api

import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolDrainProviderResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolHeartbeatProviderResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRefreshOpenIMTokenResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRegisterProviderResponse
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolResolveProviderMediaResponse
import com.belleria.core.network.generated.agent.model.ListProvidersResponse
import com.belleria.core.network.generated.agent.model.PostDrainProviderRequest
import com.belleria.core.network.generated.agent.model.PostHeartbeatProviderRequest
import com.belleria.core.network.generated.agent.model.PostRefreshOpenIMTokenRequest
import com.belleria.core.network.generated.agent.model.PostRegisterProviderRequest
import com.belleria.core.network.generated.agent.model.PostResolveProviderMediaRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit.create supplies the implementation, and callers must check isSuccessful before reading
 * body(), which is null for an error status.
 */
interface ApisPrivateInternalAgentProviderApi {
    /**
     * Takes no arguments, so the request carries no query string and no body.
     */
    @GET("agent/private/internal/providers")
    suspend fun getProviders(): Response<ListProvidersResponse>

    @POST("agent/private/internal/providers/drain")
    suspend fun postDrainProvider(@Body postDrainProviderRequest: PostDrainProviderRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolDrainProviderResponse>

    @POST("agent/private/internal/providers/heartbeat")
    suspend fun postHeartbeatProvider(@Body postHeartbeatProviderRequest: PostHeartbeatProviderRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolHeartbeatProviderResponse>

    /**
     * This route sits two segments below providers (openim-token/refresh), unlike the
     * single-segment drain, heartbeat and register routes.
     */
    @POST("agent/private/internal/providers/openim-token/refresh")
    suspend fun postRefreshOpenIMToken(@Body postRefreshOpenIMTokenRequest: PostRefreshOpenIMTokenRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRefreshOpenIMTokenResponse>

    @POST("agent/private/internal/providers/register")
    suspend fun postRegisterProvider(@Body postRegisterProviderRequest: PostRegisterProviderRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolRegisterProviderResponse>

    /**
     * Like the token refresh, this route nests two segments below providers, here
     * media/preview-url.
     */
    @POST("agent/private/internal/providers/media/preview-url")
    suspend fun postResolveProviderMedia(@Body postResolveProviderMediaRequest: PostResolveProviderMediaRequest): Response<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedSdkAgentProviderGoProtocolResolveProviderMediaResponse>
}
