package com.belleria.core.im.backend.message

/**
 * Non-null member; text fields are empty strings when the server omitted them.
 */
data class GroupMember(
    val memberId: Long,
    val openImUserId: String,
    val role: String,
    val status: String
)
