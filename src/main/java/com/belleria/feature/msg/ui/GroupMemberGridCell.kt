/*
 * Sealed, so a when over a cell covers all four kinds without an else; only Member carries data,
 * the others are singletons.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.GroupMemberUiModel

/** 成员宫格单元：成员头像、邀请/移除按钮或空位 */
internal sealed class GroupMemberGridCell {
    data class Member(val model: GroupMemberUiModel) : GroupMemberGridCell()
    object Invite : GroupMemberGridCell()
    object Remove : GroupMemberGridCell()
    object Empty : GroupMemberGridCell()
}
