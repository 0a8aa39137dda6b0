package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getCircleDetail(groupId: String): Result<CircleDetailInfo> = runCatching {
    // Same endpoint as getCircleGroup, but with fuzzy set to true.
    circlesApi().getCircle(
        groupId = groupId,
        bearerToken = bearerToken(),
        accessToken = accessToken(),
        fuzzy = true
    ).handle { it.circleListGroupItemToCircleDetailInfo() }
}
