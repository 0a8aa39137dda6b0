package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GetConversationResponseDto(
    @SerializedName("conversationID") val conversationId: String? = null,
    @SerializedName("conversationType") val conversationType: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("userID") val userId: String? = null,
    @SerializedName("groupID") val groupId: String? = null,
    @SerializedName("maxSeq") val maxSeq: Long? = null,
    @SerializedName("lastReadSeqOverride") val lastReadSeqOverride: Long? = null,
    @SerializedName("muteOverride") val muteOverride: Boolean? = null,
    @SerializedName("isTopOverride") val isTopOverride: Boolean? = null,
) {
    /**
     * Never returns null. A missing conversationID, conversationType or title becomes an empty
     * string, missing maxSeq and lastReadSeqOverride become 0L, and missing override flags become
     * false, while avatar, userId and groupId stay nullable; an empty conversationId therefore
     * looks the same as an absent one.
     */
    fun toDomain(): ConversationDetail {
        return ConversationDetail(
            conversationId = conversationId.orEmpty(),
            conversationType = conversationType.orEmpty(),
            title = title.orEmpty(),
            avatar = avatar,
            userId = userId,
            groupId = groupId,
            maxSeq = maxSeq ?: 0L,
            lastReadSeqOverride = lastReadSeqOverride ?: 0L,
            muteOverride = muteOverride ?: false,
            isTopOverride = isTopOverride ?: false,
        )
    }
}
