/*
 * Sends a group's name, introduction and notification to the groups API in one patch request,
 * authenticated with the gateway's bearer and access tokens.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PatchGroupRequest

internal suspend fun patchGroupInfo(
    groupId: String,
    groupName: String?,
    introduction: String?,
    notification: String?,
): Result<Unit> = runCatching {
    val response = ImMessageGateway.groupsApi().patchGroup(
        groupID = groupId,
        patchGroupRequest = PatchGroupRequest(
            groupName = groupName,
            introduction = introduction,
            notification = notification,
        ),
        authorization = ImMessageGateway.bearerToken(),
        accessToken = ImMessageGateway.accessToken(),
    )
    // An unsuccessful HTTP response is thrown here, so runCatching returns it as a failed Result
    // instead of success.
    if (!response.isSuccessful) {
        throw ImMessageGateway.buildHttpException(response)
    }
    Unit
}
