/*
 * Answers OkHttp auth challenges by asking the coordinator for a new token, passing it the token
 * the failed request sent, and replaying that request with the new value in three headers.
 */
package com.belleria.core.network.http

import com.belleria.core.network.auth.TokenRefreshCoordinator
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val coordinator: TokenRefreshCoordinator,
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // A count of 2 means a retried request failed again, so null stops further retries.
        if (responseCount(response) >= 2) return null
        val reqToken = response.request.header("accessToken")
        // Blocks this thread until the refresh ends; a null token from the coordinator gives up.
        val newToken = runBlocking { coordinator.refreshIfNeeded(reqToken) } ?: return null
        return response.request.newBuilder()
            .header("accessToken", newToken)
            .header("accesstoken", newToken)
            .header("Authorization", "Bearer $newToken")
            .build()
    }

    private fun responseCount(response: Response): Int {
        var count = 1
        var r = response.priorResponse
        while (r != null) {
            count++
            r = r.priorResponse
        }
        return count
    }
}
