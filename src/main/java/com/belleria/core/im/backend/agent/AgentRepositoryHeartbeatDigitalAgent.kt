/*
 * Sends a digital-agent heartbeat to the API at baseUrl and returns the outcome as a Result;
 * runCatching turns every thrown exception into a failure. The 401 error body decides what happens
 * next: an expired-token reply gets one token refresh and one resend, and any other 401 clears the
 * session and fails.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.generated.agent.model.HeartbeatBotRequest

internal suspend fun AgentRepository.heartbeatDigitalAgentRequest(
    conversationId: String,
    ownerMemberId: String,
    baseUrl: String
): Result<HeartbeatResponse> {
    return runCatching {
        // Blank ids become null so the request carries no empty strings; for example, an owner id
        // of "  " is sent as null.
        val convId = conversationId.ifBlank { null }
        val ownerId = ownerMemberId.ifBlank { null }
        val reqBody = HeartbeatBotRequest(
            source = "digital_agent",
            conversationID = convId,
            ownerMemberID = ownerId
        )
        var response = heartbeatApi(baseUrl).heartbeatBot(reqBody)
        // Only the first reply is checked here. If the resent request also returns 401, it falls
        // through to the isSuccessful check below and fails with code 401, without a second
        // refresh.
        if (response.code() == 401) {
            val errorStr = response.errorBody()?.string()
            if (isTokenExpiredResponse(errorStr)) {
                Log.w("AgentRepository", "heartbeatDigitalAgent 401 with auth-expired code, attempting token refresh...")
                val oldToken = AuthManager.token.value
                val newToken = tryRefreshToken(oldToken)
                if (newToken != null) {
                    response = heartbeatApi(baseUrl).heartbeatBot(reqBody)
                } else {
                    clearSessionForUnauthorized("heartbeatDigitalAgent refresh failed")
                    throw HeartbeatException(401, "token refresh failed")
                }
            } else {
                clearSessionForUnauthorized("heartbeatDigitalAgent non-auth-expired 401")
                throw HeartbeatException(401, errorStr ?: "HTTP 401")
            }
        }
        if (!response.isSuccessful) {
            val code = response.code()
            val body = response.errorBody()?.string() ?: "HTTP $code"
            throw HeartbeatException(code, body)
        }
        val body = response.body() ?: throw RuntimeException("Heartbeat digital agent: empty response")
        HeartbeatResponse(ok = body.ok)
    }
}
