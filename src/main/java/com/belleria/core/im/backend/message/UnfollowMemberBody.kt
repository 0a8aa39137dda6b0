/*
 * runCatching turns thrown errors and non-success responses into a failed Result, so neither
 * propagates to the caller.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostBlockRequest

/** Unfollows the given member through the IM contacts API. */
internal suspend fun unfollowMemberBody(
    targetMemberId: Long,
): Result<Unit> = runCatching {
    // Reuses PostBlockRequest as the body, with the member ID sent as a decimal string.
    val response = ImMessageGateway.contactsApi().postUnfollow(
        postBlockRequest = PostBlockRequest(targetMemberID = targetMemberId.toString()),
        authorization = ImMessageGateway.bearerToken(),
        accessToken = ImMessageGateway.accessToken(),
    )
    // A non-2xx status is converted by the gateway into an exception.
    if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
}
