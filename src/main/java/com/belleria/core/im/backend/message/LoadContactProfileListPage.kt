/*
 * Loads one cursor-paged list of members related to ownerMemberId, chosen by kind: those they
 * follow, their followers, or mutual follows. Each branch calls its own contacts endpoint with the
 * same tokens, cursor and clamped limit. The response is mapped into a ContactProfileListPage that
 * carries the server's next cursor and hasMore flag, and any throwable becomes a failed Result.
 */
package com.belleria.core.im.backend.message

internal suspend fun loadContactProfileListPage(
    limit: Int,
    kind: ContactProfileListKind,
    cursor: String?,
    ownerMemberId: Long,
): Result<ContactProfileListPage> {
    return try {
        // Limit is clamped to 1..100, so a limit of 0 is sent as 1 and 150 is sent as 100.
        val safeLimit = limit.coerceIn(1, 100)
        // This when is used as an expression and has no else branch, so a new
        // ContactProfileListKind variant will not compile until it gets a branch here.
        val resp = when (kind) {
            ContactProfileListKind.FOLLOWING ->
                ImMessageGateway.contactsApi().getFollowing(
                    authorization = ImMessageGateway.bearerToken(),
                    accessToken = ImMessageGateway.accessToken(),
                    cursor = cursor,
                    limit = safeLimit,
                    targetMemberID = ownerMemberId.toString(),
                )
            ContactProfileListKind.FOLLOWERS ->
                ImMessageGateway.contactsApi().getFollowers(
                    authorization = ImMessageGateway.bearerToken(),
                    accessToken = ImMessageGateway.accessToken(),
                    cursor = cursor,
                    limit = safeLimit,
                    targetMemberID = ownerMemberId.toString(),
                )
            ContactProfileListKind.MUTUAL ->
                ImMessageGateway.contactsApi().getMutualFollowing(
                    authorization = ImMessageGateway.bearerToken(),
                    accessToken = ImMessageGateway.accessToken(),
                    cursor = cursor,
                    limit = safeLimit,
                    targetMemberID = ownerMemberId.toString(),
                )
        }
        Result.success(
            ImMessageGateway.handle(resp) { payload ->
                val members = payload.members
                val next = payload.nextCursor
                val hasMore = payload.hasMore
                ContactProfileListPage(
                    // Members whose id is not numeric are skipped.
                    items = members.mapNotNull { item ->
                        item.memberID.toLongOrNull()?.let { memberId ->
                            ContactProfileListItem(
                                memberId = memberId,
                                name = item.name,
                                avatar = item.avatar,
                                relationType = item.relationType,
                            )
                        }
                    },
                    nextCursor = next,
                    hasMore = hasMore,
                )
            },
        )
    } catch (t: Throwable) {
        Result.failure(t)
    }
}
