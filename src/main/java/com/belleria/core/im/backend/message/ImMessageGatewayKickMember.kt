/*
 * Removes a member from a group by posting the target's numeric ID; any non-successful HTTP
 * response is thrown as the gateway's exception, which runCatching turns into a failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostKickRequest

internal suspend fun kickMember(groupId: String, targetMemberId: Long): Result<Unit> = runCatching {
    ImMessageGateway.groupsApi()
        .postKick(
            groupID = groupId,
            postKickRequest = PostKickRequest(targetMemberID = targetMemberId),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        ).let { response ->
            if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        }
}
