/*
 * Wakes a bot for a group conversation on the IO dispatcher and returns the outcome as a Result,
 * with the same 401 handling as the digital-agent wakeup. A 401 whose error body marks token
 * expiry leads to one token refresh and one retry of the same request. Any other 401, or a failed
 * refresh, clears the session and fails. Other failed codes and an empty body also fail, and a
 * successful body is copied into a WakeupResponse.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.generated.agent.model.WakeupBotV1Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun wakeupGroupWithRetry(
    hostBotUserID: String?,
    groupScope: String?,
    conversationID: String,
    groupID: String,
    baseUrl: String
): Result<WakeupResponse> {
    return withContext(Dispatchers.IO) {
        runCatching {
            // Blank scope or host bot IDs become null, so a value such as "  " is sent the same
            // way as an absent one.
            val req = WakeupBotV1Request(
                conversationID = conversationID,
                groupID = groupID,
                groupScope = groupScope?.takeIf { it.isNotBlank() },
                hostBotUserID = hostBotUserID?.takeIf { it.isNotBlank() }
            )
            var resp = AgentRepository.wakeupApi(baseUrl).wakeupBotV1(req)
            if (resp.code() == 401) {
                // The body is stored because it can be read only once, and it is used both for the
                // expiry check and for the failure message.
                val errBody = resp.errorBody()?.string()
                if (AgentRepository.isTokenExpiredResponse(errBody)) {
                    Log.w("AgentRepository", "wakeupGroup 401 with auth-expired code, attempting token refresh...")
                    // Refresh the expired token once, then repeat the request
                    AgentRepository.tryRefreshToken(AuthManager.token.value) ?: run {
                        AgentRepository.clearSessionForUnauthorized("wakeupGroup refresh failed")
                        throw RuntimeException("Wakeup group failed: token refresh failed")
                    }
                    // The retry reuses the same request object, and a repeated 401 is left to the
                    // success check below.
                    resp = AgentRepository.wakeupApi(baseUrl).wakeupBotV1(req)
                } else {
                    AgentRepository.clearSessionForUnauthorized("wakeupGroup non-auth-expired 401")
                    throw RuntimeException("Wakeup group failed: ${errBody ?: "HTTP 401"}")
                }
            }
            if (!resp.isSuccessful) {
                throw RuntimeException("Wakeup group failed: ${resp.errorBody()?.string() ?: "HTTP ${resp.code()}"}")
            }
            val data = resp.body() ?: throw RuntimeException("Wakeup group: empty response")
            WakeupResponse(
                conversationID = data.conversationID,
                agentImUserID = data.agentImUserID,
                isReady = data.isReady
            )
        }
    }
}
