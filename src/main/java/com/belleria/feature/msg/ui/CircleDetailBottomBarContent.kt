/*
 * Builds the circle detail bottom bar from the loaded circle info and view-model state, sending
 * the add-activity tap to a caller callback and the join tap to the view model. The class
 * implements a composable function type, so an instance can be passed wherever a plain composable
 * lambda is expected, and each call rereads vmState.value.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.feature.msg.CircleDetailViewModel
import com.belleria.feature.msg.CircleDetailViewModelState
import com.belleria.feature.msg.CircleJoinChatService

internal class CircleDetailBottomBarContent(
    private val detail: CircleDetailInfo?,
    private val onCreateActivity: (String, String) -> Unit,
    private val managedForActions: String,
    private val displayTitle: String,
    private val viewModel: CircleDetailViewModel,
    private val joinChatService: CircleJoinChatService?,
    private val onNavigateToCircleChat: (String, String) -> Unit,
    private val vmState: State<CircleDetailViewModelState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CircleDetailBottomBar(
            isMember = detail != null && detail.joined,
            onAddActivity = { onCreateActivity(managedForActions, displayTitle) },
            onJoin = { viewModel.onJoinOrEnterGroupChat(joinChatService, onNavigateToCircleChat) },
            buttonText = when {
                // A loaded detail with joined set shows the enter label; a missing detail or a
                // non-member shows the join label.
                detail != null && detail.joined -> "进入圈子"
                else -> "加入圈子"
            },
            isLoading = vmState.value.chatActionLoading,
            highlighted = detail != null && !vmState.value.loading,
            canJoin = detail != null && (!vmState.value.loading || vmState.value.chatActionLoading),
        )
    }
}
