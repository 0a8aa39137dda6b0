/*
 * Holds the data for a member card, where avatar and introduction may be null.
 */
package com.belleria.core.im.card

data class IMCardMemberPayload(
    val memberId: String,
    val nickname: String,
    val avatar: String?,
    val introduction: String?
)
