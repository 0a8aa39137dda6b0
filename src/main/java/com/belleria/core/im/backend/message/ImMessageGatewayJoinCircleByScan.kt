/*
 * Joins a circle with a scanned token by posting it along with the gateway's bearer and access
 * tokens, and maps the success body into a JoinByScanResult.
 */
package com.belleria.core.im.backend.message

internal suspend fun joinCircleByScan(token: String): Result<JoinByScanResult> = runCatching {
    ImMessageGateway.circlesApi()
        .postCircleScanJoin(
            token = token,
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        ).let { response ->
            ImMessageGateway.handle(response) {
                // A null joinedAt or memberRole stays null rather than becoming the text "null".
                JoinByScanResult(
                    managedGroupID = it.managedGroupID,
                    groupID = it.groupID,
                    hostBotUserID = it.hostBotUserID,
                    joined = it.joined,
                    joinedAt = it.joinedAt?.toString(),
                    memberRole = it.memberRole?.toString(),
                )
            }
        }
}
