/*
 * Loads one circle by group ID with its recent active member count, mapped to detail info;
 * exceptions yield a failed Result.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getCircleDetail(groupId: String): Result<CircleDetailInfo> = runCatching {
    circlesApi().getCircle(
        groupID = groupId,
        authorization = bearerToken(),
        accessToken = accessToken(),
        includeRecentActiveMemberCount = true
    ).handle { circleListGroupItemToCircleDetailInfo(it) }
}
