/*
 * Application interceptor that reads every response body as text and clears the stored session
 * when that text contains a known expiry-code snippet. It then returns a rebuilt response carrying
 * the same text.
 */
package com.belleria.core.network.http

import com.belleria.core.common.store.SessionStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/** 响应体中表示登录失效的错误码片段 */
private val TOKEN_EXPIRED_CODE_SNIPPETS = setOf(
    "\"code\":1101",
    "\"code\":1208",
    "\"code\":401000000",
    "\"code\": 1101",
    "\"code\": 1208",
    "\"code\": 401000000",
)

class SessionExpiredInterceptor(
    private val sessionStore: SessionStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val responseBody = response.body ?: return response
        val contentType = responseBody.contentType()
        // string() consumes the original body, so the response is rebuilt from bodyString, which
        // holds the whole body in memory.
        val bodyString = responseBody.string()

        if (isTokenExpired(bodyString)) {
            // runBlocking holds the OkHttp thread until the clear finishes.
            runBlocking {
                // 清除登录态
                sessionStore.clear()
            }
        }

        return response.newBuilder()
            .body(bodyString.toResponseBody(contentType))
            .build()
    }

    private fun isTokenExpired(responseBody: String): Boolean =
        TOKEN_EXPIRED_CODE_SNIPPETS.any { responseBody.contains(it) }
}
