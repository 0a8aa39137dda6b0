/*
 * Fetches comment notices from a typed envelope and turns each "comments" element into a domain
 * notice through Gson.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getCommentNotices(limit: Int): Result<List<CommentNotice>> = runCatching {
    noticesTypedEnvelopeApi().getCommentsEnvelope(
        authorization = bearerToken(),
        accessToken = accessToken(),
        limit = limit.coerceIn(1, 100)
    ).handle { root ->
        typedNoticeJsonElementsFromRoot(root, "comments").mapNotNull { item ->
            gson.fromJson(item, CommentNoticeDto::class.java).toDomain()
        }
    }
}
