/*
 * Sends a digital-agent wakeup request on the IO dispatcher and returns the outcome as a Result
 * instead of throwing. A 401 whose error body marks token expiry triggers one token refresh and
 * one repeat of the same request. Any other 401, or a failed refresh, clears the session and
 * fails. Other failed codes and an empty body also fail, and a successful body is copied into a
 * WakeupResponse.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun wakeupDigitalAgentWithRetry(conversationID: String, ownerMemberID: String?, baseUrl: String): Result<WakeupResponse> {
    return withContext(Dispatchers.IO) {
        runCatching {
            val req = buildDigitalAgentWakeupRequest(conversationID, ownerMemberID)
            var resp = AgentRepository.wakeupApi(baseUrl).wakeupBotV1(req)
            if (resp.code() == 401) {
                // The error body is read once and kept, because a response body can only be
                // consumed once; it feeds both the expiry check and the failure message.
                val errBody = resp.errorBody()?.string()
                if (AgentRepository.isTokenExpiredResponse(errBody)) {
                    Log.w("AgentRepository", "wakeupDigitalAgent 401 with auth-expired code, attempting token refresh...")
                    // Refresh the expired token once, then repeat the request
                    AgentRepository.tryRefreshToken(AuthManager.token.value) ?: run {
                        AgentRepository.clearSessionForUnauthorized("wakeupDigitalAgent refresh failed")
                        throw RuntimeException("Wakeup digital agent failed: token refresh failed")
                    }
                    // A second 401 here is not refreshed again; it fails at the success check
                    // below.
                    resp = AgentRepository.wakeupApi(baseUrl).wakeupBotV1(req)
                } else {
                    AgentRepository.clearSessionForUnauthorized("wakeupDigitalAgent non-auth-expired 401")
                    throw RuntimeException("Wakeup digital agent failed: ${errBody ?: "HTTP 401"}")
                }
            }
            if (!resp.isSuccessful) {
                throw RuntimeException("Wakeup digital agent failed: ${resp.errorBody()?.string() ?: "HTTP ${resp.code()}"}")
            }
            val data = resp.body() ?: throw RuntimeException("Wakeup digital agent: empty response")
            WakeupResponse(
                conversationID = data.conversationID,
                agentImUserID = data.agentImUserID,
                isReady = data.isReady
            )
        }
    }
}
