/*
 * Fetches a member's agent settings and returns them as a Result, with runCatching turning every
 * thrown error into a failure. On a 401 whose error body marks an expired token, the token is
 * refreshed and the call is repeated with the new token. If the 401 is not an expired-token error,
 * or the refresh returns null, the session is cleared and the call fails.
 */
package com.belleria.core.im.backend.agent

import android.util.Log

/** 获取成员的 Agent 设置。 */
internal suspend fun getAgentSettingsRequest(
    authToken: String,
    baseUrl: String,
    ownerMemberID: Long?,
): Result<AgentMemberSettings> = runCatching {
    var response = AgentRepository.memberSettingsApi(baseUrl, authToken).getAgentMemberSettings(ownerMemberID)
    // Only the first response is checked for 401, so a 401 from the repeated call falls through to
    // the generic failure below.
    if (response.code() == 401) {
        val body = response.errorBody()?.string()
        if (AgentRepository.isTokenExpiredResponse(body)) {
            Log.w("AgentRepository", "getAgentSettings 401 with auth-expired code, attempting token refresh...")
            val newToken = AgentRepository.tryRefreshToken(authToken)
            if (newToken != null) {
                response = AgentRepository.memberSettingsApi(baseUrl, newToken).getAgentMemberSettings(ownerMemberID)
            } else {
                AgentRepository.clearSessionForUnauthorized("getAgentSettings refresh failed")
                throw RuntimeException("GetAgentSettings failed: token refresh failed")
            }
        } else {
            AgentRepository.clearSessionForUnauthorized("getAgentSettings non-auth-expired 401")
            throw RuntimeException("GetAgentSettings failed: ${body ?: "HTTP 401"}")
        }
    }
    if (!response.isSuccessful) {
        val errorMsg = response.errorBody()?.string() ?: "HTTP ${response.code()}"
        throw RuntimeException("GetAgentSettings failed: $errorMsg")
    }
    response.body() ?: throw RuntimeException("GetAgentSettings: empty response")
}
