/*
 * Domain page of friends invitable to a group, with its paging counts.
 */
package com.belleria.core.im.backend.message

data class GroupInvitableFriendsResult(
    val groupId: String,
    val pageNumber: Int,
    val showNumber: Int,
    val total: Long,
    val friends: List<GroupInvitableFriend>,
)
