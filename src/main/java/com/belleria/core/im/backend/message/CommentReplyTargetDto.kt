/*
 * Holds a comment reply target as read by Gson and maps it to the domain type.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class CommentReplyTargetDto(
    @SerializedName("signalId")
    val signalId: String? = null,
    @SerializedName("parentCommentId")
    val parentCommentId: String? = null,
    @SerializedName("mentionMemberId")
    val mentionMemberId: String? = null
) {
    fun toDomain(): CommentReplyTarget? {
        // The elvis returns exit early with null when signalId or parentCommentId is missing;
        // mentionMemberId passes through even when null.
        return CommentReplyTarget(
            signalId = signalId ?: return null,
            parentCommentId = parentCommentId ?: return null,
            mentionMemberId = mentionMemberId
        )
    }
}
