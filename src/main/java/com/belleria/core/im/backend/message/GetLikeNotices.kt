/*
 * Fetches like notices through the typed envelope API and turns the elements under "likes" into
 * domain notices, wrapping failures in `Result`.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getLikeNotices(limit: Int): Result<List<LikeNotice>> =
    runCatching {
        // `limit` is clamped to 1..100, so 0 becomes 1 and 250 becomes 100.
        ImMessageGateway.handle(
            ImMessageGateway.noticesTypedEnvelopeApi().getLikesEnvelope(
                authorization = ImMessageGateway.bearerToken(),
                accessToken = ImMessageGateway.accessToken(),
                limit = limit.coerceIn(1, 100),
            )
        ) { raw ->
            ImMessageGateway.typedNoticeJsonElementsFromRoot(raw, "likes").mapNotNull {
                ImMessageGateway.gson.fromJson(it, LikeNoticeDto::class.java).toDomain()
            }
        }
    }
