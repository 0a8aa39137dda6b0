/*
 * Immutable result pairing group and host bot IDs with a joined flag.
 */
package com.belleria.core.im.backend.message

data class JoinByScanResult(
	val managedGroupID: String,
	val groupID: String,
	val hostBotUserID: String,
	val joined: Boolean,
	val joinedAt: String?,
	val memberRole: String?,
)
