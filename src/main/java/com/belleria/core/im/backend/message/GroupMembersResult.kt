/*
 * Group member list with absent IDs as empty strings and members without memberID removed.
 */
package com.belleria.core.im.backend.message

data class GroupMembersResult(
    val managedGroupId: String,
    val groupId: String,
    val members: List<GroupMember>
)
