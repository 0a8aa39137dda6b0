/*
 * Maps a conversation-summary JSON record, whose fields may all be absent, into a
 * ConversationSummary, filling defaults for missing values and discarding records without a usable
 * conversation ID.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class ConversationSummaryDto(
    @SerializedName("conversationID") val conversationId: String? = null,
    @SerializedName("conversationType") val conversationType: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("lastMessagePreview") val lastMessagePreview: String? = null,
    @SerializedName("lastMessageAt") val lastMessageAt: Long? = null,
    @SerializedName("unreadCount") val unreadCount: Long? = null,
    @SerializedName("muteOverride") val muteOverride: Boolean? = null,
    @SerializedName("peerUserID") val peerUserId: String? = null,
    @SerializedName("groupID") val groupId: String? = null,
    @SerializedName("maxSeq") val maxSeq: Long? = null,
    @SerializedName("lastMessageType") val lastMessageType: String? = null,
) {
    /**
     * Returns null when the ID is unusable. Otherwise missing strings become empty, missing
     * counts, timestamps and maxSeq become 0, and a missing muteOverride becomes false, while
     * title, avatar, peerUserId and groupId stay nullable.
     */
    fun toDomain(): ConversationSummary? {
        // A whitespace-only ID counts as missing.
        val id = conversationId?.takeIf { it.isNotBlank() } ?: return null
        return ConversationSummary(
            conversationId = id,
            conversationType = conversationType.orEmpty(),
            displayName = displayName.orEmpty(),
            title = title,
            avatar = avatar,
            lastMessagePreview = lastMessagePreview.orEmpty(),
            lastMessageAt = lastMessageAt ?: 0L,
            unreadCount = unreadCount ?: 0L,
            muteOverride = muteOverride ?: false,
            peerUserId = peerUserId,
            groupId = groupId,
            maxSeq = maxSeq ?: 0L,
            lastMessageType = lastMessageType.orEmpty(),
        )
    }
}
