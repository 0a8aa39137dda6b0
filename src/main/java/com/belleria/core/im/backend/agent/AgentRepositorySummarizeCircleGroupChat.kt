/*
 * Asks the circle agent API to summarize a group chat and returns the trimmed summary text. A 401
 * is retried once, and only when isTokenExpiredResponse accepts the error body and tryRefreshToken
 * returns a token. Any other failure, or a blank summary, gives a failed Result.
 */
package com.belleria.core.im.backend.agent

internal suspend fun AgentRepository.summarizeCircleGroupChatRequest(
    conversationId: String,
    managedGroupId: Long?,
    hostBotUserID: String?,
    baseUrl: String,
    groupId: String,
): Result<String> =
    runCatching {
        val token = authTokenProvider?.invoke()
        val request =
            CircleAgentSummarizeRequest(
                conversationId = conversationId,
                managedGroupId = managedGroupId,
                hostBotUserID = hostBotUserID?.takeIf(String::isNotBlank),
            )
        val service = circleAgentApi(baseUrl, token)
        var response = service.summarize(groupId, request)
        if (response.code() == 401) {
            val errorPayload = response.errorBody()?.string()
            if (!isTokenExpiredResponse(errorPayload)) {
                throw RuntimeException(
                    "summarize failed: ${errorPayload ?: "HTTP 401"}",
                )
            }
            val newToken = tryRefreshToken(token)
            if (newToken == null) {
                throw RuntimeException(
                    "summarize failed: ${errorPayload ?: "HTTP 401"}",
                )
            }
            // newToken is only checked for null; the retry uses whatever authTokenProvider returns
            // now.
            val retryService = circleAgentApi(baseUrl, authTokenProvider?.invoke())
            response = retryService.summarize(groupId, request)
        }
        // A second 401 after the retry ends up here, reported by code only.
        if (!response.isSuccessful) {
            throw RuntimeException("summarize failed: HTTP ${response.code()}")
        }
        val summary = response.body()?.summary?.trim()
        // A summary made only of whitespace trims to empty and is rejected too.
        if (summary.isNullOrEmpty()) {
            throw RuntimeException("summarize empty body")
        }
        summary
    }
