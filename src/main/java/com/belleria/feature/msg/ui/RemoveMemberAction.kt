/*
 * Click callback that asks the view model to remove the captured member, identified by its
 * memberId.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.GroupMemberUiModel
import com.belleria.feature.msg.GroupSettingsViewModel

internal class RemoveMemberAction(
    private val viewModel: GroupSettingsViewModel,
    private val member: GroupMemberUiModel
) : () -> Unit {
    override fun invoke() {
        viewModel.removeMember(member.memberId)
    }
}
