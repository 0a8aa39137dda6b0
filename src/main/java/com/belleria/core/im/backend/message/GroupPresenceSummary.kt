package com.belleria.core.im.backend.message

/**
 * Fields are non-null; groupId is empty when the response left it out.
 */
data class GroupPresenceSummary(
    val groupId: String,
    val onlineCount: Int,
    val presence: List<GroupPresenceMember>
)
