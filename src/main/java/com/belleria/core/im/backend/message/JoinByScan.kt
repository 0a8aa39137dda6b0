/*
 * Joins a group using a scanned token and maps the response body into a JoinByScanResult, with any
 * thrown error captured in the Result.
 */
package com.belleria.core.im.backend.message

/** Joins a group with a scanned token. */
internal suspend fun joinByScan(token: String): Result<JoinByScanResult> = runCatching {
    ImMessageGateway.groupsApi().postJoinByScan(
        token = token,
        authorization = ImMessageGateway.bearerToken(),
        accessToken = ImMessageGateway.accessToken(),
    ).let {
        // joinedAt and memberRole are converted with toString and stay null when the body leaves
        // them null.
        ImMessageGateway.handle(it) { body ->
            JoinByScanResult(
                managedGroupID = body.managedGroupID,
                groupID = body.groupID,
                hostBotUserID = body.hostBotUserID,
                joined = body.joined,
                joinedAt = body.joinedAt?.toString(),
                memberRole = body.memberRole?.toString(),
            )
        }
    }
}
