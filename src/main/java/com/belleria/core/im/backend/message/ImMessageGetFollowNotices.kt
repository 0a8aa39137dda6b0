/*
 * Fetches follow notices for the signed-in session on the IO dispatcher and returns them as domain
 * objects, with any thrown exception wrapped in a failed Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getFollowNotices(limit: Int): Result<List<FollowNotice>> =
    withContext(Dispatchers.IO) {
        runCatching {
            // The limit is clamped to 1..100, so 0 becomes 1 and 250 becomes 100.
            val response = noticesTypedEnvelopeApi().getFollowsEnvelope(
                bearerToken(),
                accessToken(),
                limit.coerceIn(1, 100)
            )
            handle(response) { root ->
                typedNoticeJsonElementsFromRoot(root, "follows")
                    .mapNotNull { element ->
                        gson.fromJson(element, FollowNoticeDto::class.java).toDomain()
                    }
            }
        }
    }
