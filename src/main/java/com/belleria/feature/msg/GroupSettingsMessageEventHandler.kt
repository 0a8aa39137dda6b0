/*
 * On a conversation message event, reloads members and invitable friends, but only when the view
 * model's shouldRefreshMembers check accepts the event.
 */
package com.belleria.feature.msg

import com.belleria.core.im.runtime.ImEventRepository

internal class GroupSettingsMessageEventHandler(
    private val viewModel: GroupSettingsViewModel
) {
    suspend fun handle(event: ImEventRepository.ImConversationMessageEvent) {
        if (viewModel.shouldRefreshMembers(event)) {
            viewModel.refreshMembersAndInvitableFriends()
        }
    }
}
