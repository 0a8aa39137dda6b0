/*
 * Asks the transform skills API to prepare one skill on the IO dispatcher and maps the reply into
 * a TransformSkillPrepareResult. A 401 whose error body marks the token as expired triggers one
 * token refresh and one retry through an API built with the new token. Any other 401, or a failed
 * refresh, ends the call. Every error, including a non-positive id, is caught and returned as
 * Result.failure.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun prepareTransformSkillRequest(
    transformSkillId: Long,
    baseUrl: String,
    authToken: String
): Result<TransformSkillPrepareResult> = withContext(Dispatchers.IO) {
    try {
        require(transformSkillId > 0) { "请选择变身 Skill" }

        val api = AgentRepository.transformSkillsApi(baseUrl, authToken)
        var resp = api.prepareTransformSkill(transformSkillId)
        if (resp.code() == 401) {
            // The error body is read only once here, so the message for a non-expired 401 reuses
            // errBody.
            val errBody = resp.errorBody()?.string()
            // Only an auth-expired 401 is retried once with a refreshed token
            if (AgentRepository.isTokenExpiredResponse(errBody)) {
                Log.w("AgentRepository", "prepareTransformSkill 401 with auth-expired code, attempting token refresh...")
                val newToken = AgentRepository.tryRefreshToken(authToken)
                if (newToken != null) {
                    val freshApi = AgentRepository.transformSkillsApi(baseUrl, newToken)
                    resp = freshApi.prepareTransformSkill(transformSkillId)
                } else {
                    throw RuntimeException("Prepare transform skill failed: token refresh failed")
                }
            } else {
                throw RuntimeException("Prepare transform skill failed: ${errBody ?: "HTTP 401"}")
            }
        }
        // After a retry, resp holds the second reply, so a repeated 401 fails here and is not
        // refreshed again.
        if (!resp.isSuccessful) {
            throw RuntimeException("Prepare transform skill failed: ${resp.errorBody()?.string() ?: "HTTP ${resp.code()}"}")
        }
        val body = resp.body() ?: throw RuntimeException("Prepare transform skill: empty response")
        Result.success(mapTransformSkillPrepare(body))
    } catch (t: Throwable) {
        Result.failure(t)
    }
}
