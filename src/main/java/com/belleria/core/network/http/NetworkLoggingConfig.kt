/*
 * Settings read by buildNetworkLoggingInterceptor: the log tag, the level (off by default) and the
 * header names whose values the interceptor masks.
 */
package com.belleria.core.network.http

import okhttp3.logging.HttpLoggingInterceptor

data class NetworkLoggingConfig(
    val tag: String = "NetLog",
    val level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE,
    val redactedHeaders: Set<String> = setOf(
        "Authorization",
        "accessToken",
        "refreshToken",
        "X-Customer-Id",
    ),
)
