/*
 * Assembles the networking stack. It builds a Moshi instance with the project's own adapters, and
 * an OkHttpClient whose timeouts and interceptor chain come from NetworkClientConfig, including a
 * logging interceptor built from its logging settings.
 */
package com.belleria.core.network.http

import android.util.Log
import com.belleria.core.network.api.SignalOnlineActivityParticipationItemJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Adapters added with add are consulted before the reflective factory appended with addLast, so
 * they take precedence for their types.
 */
fun buildNetworkMoshi(): Moshi =
    Moshi.Builder()
        .add(SignalOnlineActivityParticipationItemJsonAdapter())
        .add(Rfc3339SecondsOffsetDateTimeMoshiAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()

fun buildNetworkLoggingInterceptor(config: NetworkLoggingConfig): HttpLoggingInterceptor {
    val loggingInterceptor = HttpLoggingInterceptor { message ->
        val chunkSize = 3000
        // Splits each message into Log.d calls of at most 3000 chars: 7000 chars give 0-3000,
        // 3000-6000 and 6000-7000, and when the length is an exact multiple, the empty last range
        // is skipped by start < end.
        for (i in 0..message.length / chunkSize) {
            val start = i * chunkSize
            val end = ((i + 1) * chunkSize).coerceAtMost(message.length)
            if (start < end) Log.d(config.tag, message.substring(start, end))
        }
    }.apply {
        level = config.level
    }
    config.redactedHeaders.forEach(loggingInterceptor::redactHeader)
    return loggingInterceptor
}

fun buildNetworkClient(config: NetworkClientConfig): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
    .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS)
    .writeTimeout(config.writeTimeoutSeconds, TimeUnit.SECONDS)
    .apply {
        // Application interceptors run in the order they are added, so requests pass
        // appInterceptors, then logging, then the optional interceptors.
        config.appInterceptors.forEach { addInterceptor(it) }
        addInterceptor(buildNetworkLoggingInterceptor(config.logging))
        config.authInterceptor?.let { addInterceptor(it) }
        config.sessionExpiredInterceptor?.let { addInterceptor(it) }
        config.refreshCoordinator?.let { coordinator ->
            addInterceptor(ApiEnvelopeRefreshInterceptor(coordinator))
            authenticator(TokenAuthenticator(coordinator))
        }
    }
    .build()
