/*
 * Posts a quick text reply to a comment notice, identified by its notice ID, and converts the
 * API's answer into a CommentNoticeQuickReplyResult.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostCommentsQuickReplyRequest

internal suspend fun quickReplyCommentNotice(
    content: String,
    noticeId: String,
): Result<CommentNoticeQuickReplyResult> = runCatching {
    val response = ImMessageGateway.noticesApi().postCommentsQuickReply(
        postCommentsQuickReplyRequest = PostCommentsQuickReplyRequest(
            content = content,
            noticeID = noticeId,
        ),
        authorization = ImMessageGateway.bearerToken(),
        accessToken = ImMessageGateway.accessToken(),
    )
    ImMessageGateway.handle(response) { it.toDomain() }
}
