/*
 * Asks the backend to wake up a chosen transform skill and returns the result as a WakeupResponse
 * wrapped in a Result, so thrown errors come back as a failed Result rather than escaping. The id
 * is trimmed and the request is built once, so a retry sends the same body. A 401 whose body is
 * judged token-expired gets one retry with a refreshed token. Any other 401, a failed refresh, a
 * non-success status or an empty body becomes an exception.
 */
package com.belleria.core.im.backend.agent

import android.util.Log

internal suspend fun wakeupTransformSkillRequest(
    transformSkillId: String,
    latitude: Double? = null,
    longitude: Double? = null,
    baseUrl: String,
    authToken: String,
): Result<WakeupResponse> {
    return runCatching {
        // An id that is blank or only whitespace fails the require check.
        val id = transformSkillId.trim()
        require(id.isNotEmpty()) { "请选择变身 Skill" }
        val request = buildTransformSkillWakeupRequest(
            transformSkillId = id,
            latitude = latitude,
            longitude = longitude,
        )
        val api = AgentRepository.transformSkillsApi(baseUrl = baseUrl, explicitToken = authToken)
        var resp = api.wakeupTransformSkill(request)
        // The retry replaces resp, so the success check below runs on the retried response. A
        // second 401 is not retried and ends in the non-success branch.
        if (resp.code() == 401) {
            val errorBody = resp.errorBody()?.string()
            if (AgentRepository.isTokenExpiredResponse(errorBody)) {
                Log.w("AgentRepository", "wakeupTransformSkill 401 with auth-expired code, attempting token refresh...")
                val newToken = AgentRepository.tryRefreshToken(authToken)
                if (newToken != null) {
                    val retryApi = AgentRepository.transformSkillsApi(baseUrl = baseUrl, explicitToken = newToken)
                    resp = retryApi.wakeupTransformSkill(request)
                } else {
                    throw RuntimeException("Wakeup transform skill failed: token refresh failed")
                }
            } else {
                throw RuntimeException("Wakeup transform skill failed: ${errorBody ?: "HTTP 401"}")
            }
        }
        if (!resp.isSuccessful) {
            // Falls back to the status code when there is no error body, for example "HTTP 500".
            val err = resp.errorBody()?.string() ?: "HTTP ${resp.code()}"
            throw RuntimeException("Wakeup transform skill failed: $err")
        }
        val body = resp.body() ?: throw RuntimeException("Wakeup transform skill: empty response")
        WakeupResponse(
            body.conversationID,
            body.agentImUserID,
            body.isReady,
        )
    }
}
