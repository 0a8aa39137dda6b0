/*
 * Searches members by nickname through the members API, passing limit to the server, and maps each
 * returned member to a domain result.
 */
package com.belleria.core.im.backend.message

internal suspend fun searchMembersByNickname(
    nickname: String,
    limit: Int,
): Result<List<MemberNicknameSearchResult>> = runCatching {
    val need = nickname.trim()
    // A blank nickname such as "  " trims to empty and returns an empty list without calling the
    // API.
    if (need.isEmpty()) return@runCatching emptyList()
    val response = ImMessageGateway.membersApi().getMemberSearch(
        authorization = ImMessageGateway.bearerToken(),
        accessToken = ImMessageGateway.accessToken(),
        limit = limit,
        nickname = need,
    )
    ImMessageGateway.handle(response) { body ->
        body.members.map { it.toDomain() }
    }
}
