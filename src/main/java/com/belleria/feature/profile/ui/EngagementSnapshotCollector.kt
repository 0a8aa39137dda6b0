/*
 * Each collected engagement snapshot is unpacked into its five fields and passed to the profile
 * view model, one call per emission.
 */
package com.belleria.feature.profile.ui

import com.belleria.core.common.signal.SignalEngagementSnapshot
import com.belleria.feature.profile.UserProfileViewModel
import kotlinx.coroutines.flow.FlowCollector

/** 将互动快照流写回 Profile ViewModel。 */
private class EngagementSnapshotCollector(

    private val vm: UserProfileViewModel
) : FlowCollector<SignalEngagementSnapshot> {

    override suspend fun emit(value: SignalEngagementSnapshot) {

        // The arguments are positional, so they must follow the parameter order: id, likes,
        // dislikes, like type, comments.
        vm.applyEngagementSnapshot(

            value.signalId,

            value.likeCount,

            value.dislikeCount,

            value.likeType,

            value.commentCount
        )

    }

}
