package com.belleria.app.analytics

import okhttp3.Interceptor
import okhttp3.Response

/**
 * An OkHttp interceptor that lets each request go through unchanged. After a 2xx response to a
 * POST or GET, it passes the request path and a peeked copy of the body to
 * InteractionAnalyticsUrlHook. Failed responses and other methods go straight back to the caller.
 */
object InteractionAnalyticsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.isSuccessful) {
            val method = request.method
            // encodedPath excludes the scheme, host and query string.
            val path = request.url.encodedPath
            // Read up to 1 MiB of the body without consuming the original stream
            val body = runCatching {
                response.peekBody(1024 * 1024).string()
            }.getOrDefault("")
            // Other methods, such as PUT or DELETE, reach neither hook.
            when {
                method.equals("POST", ignoreCase = true) -> {
                    InteractionAnalyticsUrlHook.trackPostSuccess(path, body)
                }

                method.equals("GET", ignoreCase = true) -> {
                    InteractionAnalyticsUrlHook.trackGetSuccess(path, body)
                }
            }
        }
        return response
    }
}
