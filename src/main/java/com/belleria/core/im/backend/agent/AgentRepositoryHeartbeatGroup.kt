/*
 * Sends a group heartbeat to the API at baseUrl and returns the outcome as a Result; runCatching
 * turns every thrown exception into a failure. It handles a 401 the same way as the digital-agent
 * heartbeat: an expired token gets one refresh and resend, and otherwise the session is cleared
 * and the call fails.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.generated.agent.model.HeartbeatBotRequest

internal suspend fun AgentRepository.heartbeatGroupRequest(
    hostBotUserId: String?,
    groupScope: String?,
    conversationId: String?,
    groupId: String?,
    baseUrl: String
): Result<HeartbeatResponse> {
    return runCatching {
        // Only the host bot id and group scope are blank-filtered to null. conversationId and
        // groupId go into the request unchanged, so an empty string is sent as is.
        val hostId = hostBotUserId?.takeIf { it.isNotBlank() }
        val scope = groupScope?.takeIf { it.isNotBlank() }
        val reqBody = HeartbeatBotRequest(
            conversationID = conversationId,
            groupID = groupId,
            groupScope = scope,
            hostBotUserID = hostId
        )
        var response = heartbeatApi(baseUrl).heartbeatBot(reqBody)
        if (response.code() == 401) {
            val errorStr = response.errorBody()?.string()
            if (isTokenExpiredResponse(errorStr)) {
                Log.w("AgentRepository", "heartbeatGroup 401 with auth-expired code, attempting token refresh...")
                val oldToken = AuthManager.token.value
                val newToken = tryRefreshToken(oldToken)
                if (newToken != null) {
                    response = heartbeatApi(baseUrl).heartbeatBot(reqBody)
                } else {
                    clearSessionForUnauthorized("heartbeatGroup refresh failed")
                    throw HeartbeatException(401, "token refresh failed")
                }
            } else {
                clearSessionForUnauthorized("heartbeatGroup non-auth-expired 401")
                throw HeartbeatException(401, errorStr ?: "HTTP 401")
            }
        }
        if (!response.isSuccessful) {
            val code = response.code()
            val body = response.errorBody()?.string() ?: "HTTP $code"
            throw HeartbeatException(code, body)
        }
        // A successful reply with no body still counts as a failure, so callers only get a
        // HeartbeatResponse when the server returned its ok flag.
        val body = response.body() ?: throw RuntimeException("Heartbeat group: empty response")
        HeartbeatResponse(ok = body.ok)
    }
}
