package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class CommentNoticeDto(
    @SerializedName("noticeID")
    val noticeId: String? = null,
    @SerializedName("noticeType")
    val noticeType: String? = null,
    @SerializedName("actionType")
    val actionType: String? = null,
    @SerializedName("actor")
    val actor: NoticeActorDto? = null,
    @SerializedName("target")
    val target: NoticeTargetDto? = null,
    @SerializedName("commentContent")
    val commentContent: String? = null,
    @SerializedName("replyTarget")
    val replyTarget: CommentReplyTargetDto? = null,
    @SerializedName("replyHistory")
    val replyHistory: List<CommentReplyHistoryDto>? = null,
    @SerializedName("createdAt")
    val createdAt: Long? = null,
    @SerializedName("isRead")
    val isRead: Boolean? = null
) {
    fun toDomain(): CommentNotice? {
        // For example, JSON that has an actor but no "noticeID" yields null, and the whole notice
        // is discarded.
        val nonNullNoticeId = noticeId ?: return null
        val nonNullActor = actor?.toDomain() ?: return null
        // A missing createdAt becomes 0L and a missing isRead becomes false, so 0L can't be told
        // apart from an absent timestamp.
        return CommentNotice(
            noticeId = nonNullNoticeId,
            noticeType = noticeType.orEmpty(),
            actionType = actionType.orEmpty(),
            actor = nonNullActor,
            target = target?.toDomain(),
            commentContent = commentContent.orEmpty(),
            replyTarget = replyTarget?.toDomain(),
            replyHistory = replyHistory.orEmpty().mapNotNull { it.toDomain() },
            createdAt = createdAt ?: 0L,
            isRead = isRead ?: false
        )
    }
}
