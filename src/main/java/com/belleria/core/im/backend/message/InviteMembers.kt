/*
 * Invites members into a group, calling the circles endpoint when isCircleGroup is true and the
 * groups endpoint otherwise, and reports the outcome as a Result<Unit>.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostCircleInviteRequest
import com.belleria.core.network.generated.im.model.PostInviteRequest

/** Invites members into a group or circle; sends nothing when the id list is empty. */
internal suspend fun inviteMembers(
    inviteeMemberIds: List<Long>,
    isCircleGroup: Boolean,
    groupId: String,
): Result<Unit> = runCatching {
    // Duplicates are removed first, so [5, 5, 7] sends [5, 7]; an empty list returns a successful
    // Result without any request.
    val ids = inviteeMemberIds.distinct()
    if (ids.isEmpty()) return@runCatching
    val response = if (isCircleGroup) {
        ImMessageGateway.circlesApi().postCircleInvite(
            groupID = groupId,
            postCircleInviteRequest = PostCircleInviteRequest(inviteeMemberIDs = ids),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
    } else {
        ImMessageGateway.groupsApi().postInvite(
            groupID = groupId,
            postInviteRequest = PostInviteRequest(inviteeMemberIDs = ids),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
    }
    // No response body is read; a status outside 2xx is thrown as the exception from
    // buildHttpException, which runCatching turns into a failed Result.
    if (!response.isSuccessful) {
        throw ImMessageGateway.buildHttpException(response)
    }
}
