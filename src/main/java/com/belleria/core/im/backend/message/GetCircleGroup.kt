/*
 * Fetches a circle by group ID, without asking for active member count, as system group info.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getCircleGroup(groupId: String): Result<SystemGroupInfo> = runCatching {
    circlesApi().getCircle(
        groupID = groupId,
        authorization = bearerToken(),
        accessToken = accessToken()
    ).handle { circleGroupItemToSystemGroupInfo(it) }
}
