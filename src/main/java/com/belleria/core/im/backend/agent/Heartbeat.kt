/*
 * Sends a bot heartbeat and wraps the reply's ok flag in a HeartbeatResponse. Failed statuses
 * become a HeartbeatException carrying the HTTP code, while a missing body becomes a plain
 * RuntimeException, and runCatching wraps both. A 401 gets one refresh attempt when the body marks
 * an expired token; otherwise the session is cleared.
 */
package com.belleria.core.im.backend.agent

import android.util.Log

import com.belleria.core.network.generated.agent.model.HeartbeatBotRequest

/** 发送 Bot 心跳。 */
internal suspend fun heartbeatRequest(memberID: Long, baseUrl: String, authToken: String): Result<HeartbeatResponse> = runCatching {
    // The member ID is sent as a string, so 42 becomes "42".
    val request = HeartbeatBotRequest(memberID = memberID.toString())
    var response = AgentRepository.heartbeatApi(baseUrl).heartbeatBot(request)
    if (response.code() == 401) {
        val body = response.errorBody()?.string()
        if (AgentRepository.isTokenExpiredResponse(body)) {
            Log.w("AgentRepository", "heartbeat 401 with auth-expired code, attempting token refresh...")
            val newToken = AgentRepository.tryRefreshToken(authToken)
            if (newToken != null) {
                // The same request object is sent again, and authToken is used here only for the
                // refresh call.
                response = AgentRepository.heartbeatApi(baseUrl).heartbeatBot(request)
            } else {
                AgentRepository.clearSessionForUnauthorized("heartbeat refresh failed")
                throw HeartbeatException(401, "token refresh failed")
            }
        } else {
            AgentRepository.clearSessionForUnauthorized("heartbeat non-auth-expired 401")
            throw HeartbeatException(401, body ?: "HTTP 401")
        }
    }
    if (!response.isSuccessful) {
        val code = response.code()
        val errorMsg = response.errorBody()?.string() ?: "HTTP $code"
        throw HeartbeatException(code, errorMsg)
    }
    val body = response.body() ?: throw RuntimeException("Heartbeat: empty response")
    HeartbeatResponse(body.ok)
}
