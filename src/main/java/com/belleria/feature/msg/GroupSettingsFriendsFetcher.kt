package com.belleria.feature.msg

import com.belleria.core.im.backend.message.GroupInvitableFriendsResult
import com.belleria.core.im.backend.message.ImMessageGateway

internal class GroupSettingsFriendsFetcher(
    private val viewModel: GroupSettingsViewModel
) {
    /**
     * This fetches a single page of up to 200 invitable friends. Any friends beyond that are not
     * loaded here.
     */
    suspend fun fetch(): Result<GroupInvitableFriendsResult> {
        // Only the page size is set; the other parameters keep their defaults.
        return ImMessageGateway.getInvitableFriends(viewModel.groupId, showNumber = 200)
    }
}
