/*
 * Loads a group's presence summary on the IO dispatcher, and any exception becomes a failed
 * Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getGroupPresence(groupId: String): Result<GroupPresenceSummary> =
    withContext(Dispatchers.IO) {
        runCatching {
            val response = groupsApi().getGroupPresence(groupId, bearerToken(), accessToken())
            handle(response) {
                // The body is round-tripped through JSON so it can be read as
                // GroupPresenceResultDto, which is then converted to the domain summary.
                gson.fromJson(gson.toJson(it), GroupPresenceResultDto::class.java).toDomain()
            }
        }
    }
