/*
 * Immutable group list row whose member count, face URL and conversation ID may be absent.
 */
package com.belleria.core.im.backend.message

data class JoinedUserGroupListItem(
	val groupId: String,
	val groupName: String,
	val memberCount: Long?,
	val hostBotUserId: String,
	val faceUrl: String?,
	val conversationId: String?,
)
