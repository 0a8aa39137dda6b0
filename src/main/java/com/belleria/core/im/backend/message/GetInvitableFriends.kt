/*
 * Requests one page of friends who can be invited to a group and converts the reply into a domain
 * result, wrapping failures in `Result`.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getInvitableFriends(
    groupId: String,
    pageNumber: Int,
    showNumber: Int,
    name: String?,
): Result<GroupInvitableFriendsResult> = runCatching {
    // `showNumber` is clamped to the range 1..200, so 0 becomes 1 and 500 becomes 200.
    // `pageNumber` is passed unchanged. A blank name is sent as null.
    ImMessageGateway.handle(
        ImMessageGateway.groupsApi().getInvitableFriends(
            groupID = groupId,
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            pageNumber = pageNumber,
            showNumber = showNumber.coerceIn(1, 200),
            name = name?.trim()?.takeIf { it.isNotEmpty() },
        )
    ) { d ->
        val json = ImMessageGateway.gson.toJson(d)
        // The payload is serialized back to JSON and parsed as the DTO, so only the fields the DTO
        // declares survive.
        val response = ImMessageGateway.gson.fromJson(json, GroupInvitableFriendsResponseDto::class.java)
        response.toDomain()
    }
}
