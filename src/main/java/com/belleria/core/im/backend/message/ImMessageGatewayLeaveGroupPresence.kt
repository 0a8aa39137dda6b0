/*
 * Posts a presence-leave for the given group; a non-successful response is thrown and comes back
 * as a failed Result.
 */
package com.belleria.core.im.backend.message

internal suspend fun leaveGroupPresence(groupId: String): Result<Unit> = runCatching {
    ImMessageGateway.groupsApi()
        .postGroupPresenceLeave(
            groupID = groupId,
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        ).let { response ->
            if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        }
}
