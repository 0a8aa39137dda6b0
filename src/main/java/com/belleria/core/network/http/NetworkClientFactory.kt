/*
 * Builds Retrofit instances from a NetworkClientConfig, using the OkHttp client made by
 * buildNetworkClient.
 */
package com.belleria.core.network.http

import com.belleria.core.network.auth.TokenRefreshCoordinator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkClientFactory {
    fun create(config: NetworkClientConfig): Retrofit {
        val converterFactory = MoshiConverterFactory.create(config.moshi).let { factory ->
            if (config.serializeNulls) factory.withNullSerialization() else factory
        }

        return Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(buildNetworkClient(config))
            .addConverterFactory(OffsetDateTimeQueryStringConverterFactory)
            .addConverterFactory(converterFactory)
            .build()
    }

    /**
     * Shortcut that, unlike the config defaults, turns serializeNulls on and requires both the
     * auth interceptor and the refresh coordinator.
     */
    fun create(
        baseUrl: String,
        authInterceptor: AuthInterceptor,
        refreshCoordinator: TokenRefreshCoordinator,
        sessionExpiredInterceptor: SessionExpiredInterceptor? = null,
    ): Retrofit = create(
        NetworkClientConfig(
            baseUrl = baseUrl,
            authInterceptor = authInterceptor,
            refreshCoordinator = refreshCoordinator,
            sessionExpiredInterceptor = sessionExpiredInterceptor,
            serializeNulls = true,
        ),
    )

    /**
     * Returns the OkHttpClient built from the same config, without wrapping it in Retrofit.
     */
    fun createClient(config: NetworkClientConfig): OkHttpClient = buildNetworkClient(config)
}
