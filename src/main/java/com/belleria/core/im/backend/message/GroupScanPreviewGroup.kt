/*
 * Group details for a scan preview; faceUrl, notification, introduction, conversationId and
 * memberRole may be null, and the other fields may not.
 */
package com.belleria.core.im.backend.message

data class GroupScanPreviewGroup(
    val managedGroupId: String,
    val groupId: String,
    val scope: String,
    val groupName: String,
    val faceUrl: String?,
    val notification: String?,
    val introduction: String?,
    val hostBotUserID: String,
    val ownerMemberId: Long,
    val conversationId: String?,
    val joined: Boolean,
    val memberRole: String?
)
