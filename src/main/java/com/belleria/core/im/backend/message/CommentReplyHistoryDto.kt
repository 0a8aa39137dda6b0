package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class CommentReplyHistoryDto(
    @SerializedName("replyId")
    val replyId: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("createdAt")
    val createdAt: Long? = null
) {
    fun toDomain(): CommentReplyHistoryItem? {
        // A null result here lets CommentNoticeDto drop the entry through mapNotNull.
        val nonNullReplyId = replyId ?: return null
        return CommentReplyHistoryItem(
            replyId = nonNullReplyId,
            content = content.orEmpty(),
            createdAt = createdAt ?: 0L
        )
    }
}
