/*
 * Asks the heartbeat endpoint to close a digital agent and returns only the reply's ok flag. The
 * request is built from the conversation and owner IDs. On a 401 whose error body marks the token
 * as expired, the token is refreshed once and the call retried. Any other 401, or a failed
 * refresh, clears the session and then fails. All errors come back as a failed Result.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.generated.agent.model.HeartbeatBotRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AgentRepository.closeDigitalAgentRequest(
    conversationID: String,
    ownerMemberID: String,
    baseUrl: String
): Result<HeartbeatResponse> = withContext(Dispatchers.IO) {
    runCatching {
        // Blank IDs are sent as null rather than as empty strings, and the other optional slots
        // stay null.
        val request = HeartbeatBotRequest(
            true,
            conversationID.ifBlank { null },
            null,
            null,
            null,
            null,
            ownerMemberID.ifBlank { null },
            "digital_agent",
        )

        var response = heartbeatApi(baseUrl).heartbeatBot(request)

        // 401：令牌过期时刷新后重试一次，否则清除会话
        if (response.code() == 401) {
            // The error body is read once here and reused for the exception message below.
            val errorBody = response.errorBody()?.string()
            if (isTokenExpiredResponse(errorBody)) {
                Log.w("AgentRepository", "closeDigitalAgent 401 with auth-expired code, attempting token refresh...")
                val currentToken = AuthManager.token.value
                val newToken = tryRefreshToken(currentToken)
                if (newToken != null) {
                    // The retried response skips this 401 branch, so a second 401 falls to the
                    // generic status check and fails with a HeartbeatException carrying code 401.
                    response = heartbeatApi(baseUrl).heartbeatBot(request)
                } else {
                    clearSessionForUnauthorized("closeDigitalAgent refresh failed")
                    throw HeartbeatException(401, "token refresh failed")
                }
            } else {
                clearSessionForUnauthorized("closeDigitalAgent non-auth-expired 401")
                throw HeartbeatException(401, errorBody ?: "HTTP 401")
            }
        }

        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string() ?: "HTTP ${response.code()}"
            throw HeartbeatException(response.code(), errorBody)
        }

        // A successful reply without a body is still treated as a failure.
        val body = response.body() ?: throw RuntimeException("Close digital agent: empty response")
        HeartbeatResponse(body.ok)
    }
}
