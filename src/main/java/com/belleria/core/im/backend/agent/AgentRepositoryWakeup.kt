/*
 * Sends an agent wakeup request, optionally asking for a realtime voice connection and passing
 * location, and maps the reply into a WakeupResponse. The token is chosen by selectWakeupAuthToken
 * from the caller's snapshot and AuthManager's current token. If that yields none, a non-blank
 * token from authTokenProvider is used; with neither, the call fails. A 401 is handled before the
 * general success check: a token-expired body gets one refresh and one retry, while other 401s may
 * clear the session. Every failure is thrown inside runCatching and returned as a failed Result.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AgentRepository.wakeupRequest(
    authToken: String,
    requestRealtimeConnection: Boolean,
    latitude: Double?,
    longitude: Double?,
    baseUrl: String,
): Result<WakeupResponse> {
    return withContext(Dispatchers.IO) {
        runCatching {
            val wakeupToken = selectWakeupAuthToken(
                tokenSnapshot = authToken,
                currentToken = AuthManager.token.value,
                fallbackToken = null,
            )
                ?: authTokenProvider?.invoke()?.takeIf { it.isNotBlank() }
                ?: throw IllegalStateException("Wakeup failed: missing auth token")
            // mode is null unless a realtime connection was requested, so a plain wakeup sends no
            // mode value.
            val request = AgentWakeupV1Request(
                mode = if (requestRealtimeConnection) "realtime_voice" else null,
                latitude = latitude,
                longitude = longitude,
            )

            var response = directWakeupApi(baseUrl, wakeupToken).wakeup(request)
            // On 401, retry once after a token refresh if the token expired; otherwise clear the session (if still current).
            if (response.code() == 401) {
                val errBody = response.errorBody()?.string()
                if (isTokenExpiredResponse(errBody)) {
                    Log.w("AgentRepository", "wakeup 401 with auth-expired code, attempting token refresh...")
                    val newToken = tryRefreshToken(wakeupToken)
                    if (newToken != null) {
                        // The retried response is not checked for 401 again; it falls through to
                        // the general success check, so a second 401 fails without another
                        // refresh.
                        response = directWakeupApi(baseUrl, newToken).wakeup(request)
                    } else {
                        // A failed refresh clears the session unconditionally, unlike the
                        // non-expired branch below, which first checks whether the token is still
                        // current.
                        clearSessionForUnauthorized("wakeup refresh failed")
                        throw RuntimeException("Wakeup failed: token refresh failed")
                    }
                } else {
                    // A 401 for a token that is no longer the current one (a request still running from a session signed
                    // out since) leaves the current session alone.
                    if (AuthManager.token.value.let { it.isNullOrBlank() || it == wakeupToken }) {
                        clearSessionForUnauthorized("wakeup non-auth-expired 401")
                    }
                    throw RuntimeException("Wakeup failed: ${errBody ?: "HTTP 401"}")
                }
            }
            if (!response.isSuccessful) {
                val errBody = response.errorBody()?.string() ?: "HTTP ${response.code()}"
                throw RuntimeException("Wakeup failed: $errBody")
            }
            val body = response.body() ?: throw RuntimeException("Wakeup: empty response")
            WakeupResponse(
                conversationID = body.conversationID,
                agentImUserID = body.agentImUserID,
                isReady = body.isReady,
                agentRealtimeConnection = body.agentRealtimeConnection,
            )
        }
    }
}
