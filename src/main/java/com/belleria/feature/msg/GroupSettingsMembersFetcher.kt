/*
 * Fetches the member list for the view model's groupId and hands the gateway's Result to the
 * caller without mapping or retry.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.GroupMembersResult
import com.belleria.core.im.backend.message.ImMessageGateway

internal class GroupSettingsMembersFetcher(
    private val viewModel: GroupSettingsViewModel
) {
    suspend fun fetch(): Result<GroupMembersResult> {
        return ImMessageGateway.getGroupMembers(viewModel.groupId)
    }
}
