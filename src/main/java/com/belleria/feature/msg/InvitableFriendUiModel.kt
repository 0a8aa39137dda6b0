/*
 * Immutable per-friend UI state: identity, display data, group membership and selection flags.
 */
package com.belleria.feature.msg

data class InvitableFriendUiModel(
    val memberId: Long,
    val name: String,
    val avatarUrl: String?,
    val inGroup: Boolean,
    val isSelected: Boolean,
)
