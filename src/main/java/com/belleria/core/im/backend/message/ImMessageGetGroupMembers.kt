/*
 * Loads a group's member list on the IO dispatcher, and any exception becomes a failed Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getGroupMembers(groupId: String): Result<GroupMembersResult> =
    withContext(Dispatchers.IO) {
        runCatching {
            val response = groupsApi().getGroupMembers(groupId, bearerToken(), accessToken())
            handle(response) {
                // The parsed body is serialized back to JSON and read again as
                // GroupMembersResponseDto before it is converted to the domain type.
                gson.fromJson(gson.toJson(it), GroupMembersResponseDto::class.java).toDomain()
            }
        }
    }
