/*
 * Follows a member through the contacts API using the gateway's tokens, sending the numeric id as
 * a decimal string.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostBlockRequest

/** 关注成员：请求体与 block 请求同型（`memberID`）。 */
internal suspend fun followMemberResult(targetMemberId: Long): Result<Unit> = runCatching {
    val response =
        ImMessageGateway.contactsApi().postFollow(
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            postBlockRequest = PostBlockRequest(targetMemberID = targetMemberId.toString()),
        )
    // The body is not read; any non-success status fails the Result.
    if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
}
