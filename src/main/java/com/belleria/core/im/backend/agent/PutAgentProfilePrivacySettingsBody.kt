/*
 * Sends the member's profile privacy flags (activities and circles visibility) to the agent
 * backend and reports the outcome as a Result. A 401 with an auth-expired body gets one token
 * refresh and one retry. Any other 401 clears the session and fails. The call succeeds only on an
 * HTTP success whose body has ok == true.
 */
package com.belleria.core.im.backend.agent

import android.util.Log

internal suspend fun putAgentProfilePrivacySettingsBody(
        showActivitiesOnProfile: Boolean?,
        showCirclesOnProfile: Boolean?,
        authToken: String,
        baseUrl: String,
): Result<Unit> = runCatching {
    // With neither flag given there is nothing to change, so it returns success without any
    // network call.
    if (showActivitiesOnProfile == null && showCirclesOnProfile == null) {
        return@runCatching
    }
    val request =
            PutAgentMemberSettingsRequest(
                    showActivitiesOnProfile = showActivitiesOnProfile,
                    showCirclesOnProfile = showCirclesOnProfile,
            )
    var response =
            AgentRepository.memberSettingsApi(baseUrl, authToken).putAgentMemberSettings(request)

    if (response.code() == 401) {
        // The error body is read once and kept here, since an OkHttp response body can be consumed
        // only once.
        val errorBody = response.errorBody()?.string()
        if (AgentRepository.isTokenExpiredResponse(errorBody)) {
            Log.w(
                    "AgentRepository",
                    "putAgentProfilePrivacySettings 401 with auth-expired code, attempting token refresh..."
            )
            val newToken = AgentRepository.tryRefreshToken(authToken)
            // A failed refresh clears the session before throwing, like the non-expired 401
            // branch.
            if (newToken == null) {
                AgentRepository.clearSessionForUnauthorized(
                        "putAgentProfilePrivacySettings refresh failed"
                )
                throw RuntimeException("PutAgentProfilePrivacySettings failed: token refresh failed")
            }
            // Only one retry is made: a 401 on the retried call is not refreshed again and fails
            // at the isSuccessful check below.
            response =
                    AgentRepository.memberSettingsApi(baseUrl, newToken)
                            .putAgentMemberSettings(request)
        } else {
            AgentRepository.clearSessionForUnauthorized(
                    "putAgentProfilePrivacySettings non-auth-expired 401"
            )
            throw RuntimeException(
                    "PutAgentProfilePrivacySettings failed: ${errorBody ?: "HTTP 401"}"
            )
        }
    }

    if (!response.isSuccessful) {
        throw RuntimeException(
                "PutAgentProfilePrivacySettings failed: ${response.errorBody()?.string() ?: "HTTP ${response.code()}"}"
        )
    }
    // A missing body counts as failure just like ok=false, even when the HTTP status is 2xx.
    if (response.body()?.ok != true) {
        throw RuntimeException("PutAgentProfilePrivacySettings failed: ok=false")
    }
}
