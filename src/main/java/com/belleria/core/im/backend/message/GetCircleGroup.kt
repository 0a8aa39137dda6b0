package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getCircleGroup(groupId: String): Result<SystemGroupInfo> = runCatching {
    // Leaves fuzzy unset, unlike getCircleDetail, and maps into SystemGroupInfo instead.
    circlesApi().getCircle(
        groupId = groupId,
        bearerToken = bearerToken(),
        accessToken = accessToken()
    ).handle { it.circleGroupItemToSystemGroupInfo() }
}
