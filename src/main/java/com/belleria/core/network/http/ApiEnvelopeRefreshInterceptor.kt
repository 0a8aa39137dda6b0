/*
 * Retries a request once with a new token when its JSON reply carries an expired-token code. A
 * copy of the buffered body is searched for a "code" field. On a match in TOKEN_EXPIRED_CODES, the
 * coordinator is called, blocking the thread. The request is then resent with the new token and a
 * marker header that stops a second retry.
 */
package com.belleria.core.network.http

import com.belleria.core.network.auth.TokenRefreshCoordinator
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiEnvelopeRefreshInterceptor(
    private val coordinator: TokenRefreshCoordinator,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!shouldRefresh(response)) {
            return response
        }

        val request = response.request
        // Either header spelling is read, and the value is null when the request carried neither.
        val failedToken = request.header("accessToken") ?: request.header("accesstoken")
        val refreshedToken = runBlocking {
            coordinator.refreshIfNeeded(failedToken)
        } ?: return response

        // OkHttp requires the first response to be closed before the chain is called again.
        response.close()
        return chain.proceed(
            request.newBuilder()
                .header("accessToken", refreshedToken)
                .header("accesstoken", refreshedToken)
                .header("Authorization", "Bearer $refreshedToken")
                .header(RETRIED_ON_1101_HEADER, "1")
                .build(),
        )
    }

    private fun shouldRefresh(response: Response): Boolean {
        val request = response.request
        if (request.header(RETRIED_ON_1101_HEADER) == "1") {
            return false
        }
        // Refresh calls are never retried, so the refresh request cannot trigger another refresh.
        if (request.url.encodedPath.endsWith(REFRESH_TOKEN_PATH)) {
            return false
        }

        val body = response.readBody().trim()
        if (!body.startsWith("{")) {
            return false
        }
        // The code may be sent either as a quoted string (group 1) or as a bare number (group 2).
        val code = API_CODE_REGEX.find(body)
            ?.groupValues
            ?.let { values ->
                values.getOrNull(1)?.ifBlank { null } ?: values.getOrNull(2)
            }
            ?.toIntOrNull()
        return code in TOKEN_EXPIRED_CODES
    }

    private fun Response.readBody(): String {
        val responseBody = body ?: return ""
        val source = responseBody.source()
        // Buffers the whole body and reads from a clone, so the caller can still read the body.
        source.request(Long.MAX_VALUE)
        val charset = responseBody.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        return source.buffer.clone().readString(charset)
    }
}
