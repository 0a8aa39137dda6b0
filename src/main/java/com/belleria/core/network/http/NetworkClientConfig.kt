/*
 * Settings for building the HTTP client and the Retrofit instance. Only baseUrl is required.
 * Timeouts are in seconds, and serializeNulls makes the Moshi converter write null fields.
 */
package com.belleria.core.network.http

import com.belleria.core.network.auth.TokenRefreshCoordinator
import com.squareup.moshi.Moshi
import okhttp3.Interceptor

data class NetworkClientConfig(
    val baseUrl: String,
    val authInterceptor: AuthInterceptor? = null,
    val refreshCoordinator: TokenRefreshCoordinator? = null,
    val sessionExpiredInterceptor: SessionExpiredInterceptor? = null,
    val logging: NetworkLoggingConfig = NetworkLoggingConfig(),
    val appInterceptors: List<Interceptor> = emptyList(),
    val connectTimeoutSeconds: Long = 30,
    val readTimeoutSeconds: Long = 120,
    val writeTimeoutSeconds: Long = 600,
    val serializeNulls: Boolean = false,
    val moshi: Moshi = buildNetworkMoshi(),
)
