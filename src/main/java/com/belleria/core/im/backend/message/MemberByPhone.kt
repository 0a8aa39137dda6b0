/*
 * Immutable phone lookup result with member and IM user IDs, name, phone and friend flag.
 */
package com.belleria.core.im.backend.message

data class MemberByPhone(
	val memberId: Long,
	val openImUserId: String,
	val name: String,
	val phone: String,
	val isFriend: Boolean,
)
