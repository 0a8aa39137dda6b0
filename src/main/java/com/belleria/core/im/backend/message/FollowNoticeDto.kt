package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class FollowNoticeDto(
    @SerializedName("noticeID") val noticeId: String? = null,
    @SerializedName("actor") val actor: NoticeActorDto? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("isRead") val isRead: Boolean? = null,
    @SerializedName("isFollowingBack") val isFollowingBack: Boolean? = null,
) {
    /**
     * Returns null when noticeID or the actor is missing, so callers must drop those entries.
     * Other absent fields fall back to 0L or false.
     */
    fun toDomain(): FollowNotice? {
        val id = noticeId ?: return null
        val noticeActor = actor?.toDomain() ?: return null
        return FollowNotice(
            noticeId = id,
            actor = noticeActor,
            createdAt = createdAt ?: 0L,
            isRead = isRead ?: false,
            isFollowingBack = isFollowingBack ?: false,
        )
    }
}
