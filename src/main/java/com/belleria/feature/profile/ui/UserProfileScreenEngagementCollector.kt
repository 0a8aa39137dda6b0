/*
 * Passes each engagement snapshot collected from a flow to the view model, copying its signal id,
 * like count, dislike count, like type and comment count field by field.
 */
package com.belleria.feature.profile.ui

import com.belleria.core.common.signal.SignalEngagementSnapshot
import com.belleria.feature.profile.UserProfileViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class UserProfileScreenEngagementCollector(
    private val viewModel: UserProfileViewModel
) : FlowCollector<SignalEngagementSnapshot> {
        override suspend fun emit(value: SignalEngagementSnapshot) {
            // Snapshots are applied in emission order with no filtering, so repeated snapshots for
            // one signal are each passed on.
            viewModel.applyEngagementSnapshot(
                signalId = value.signalId,
                likeCount = value.likeCount,
                dislikeCount = value.dislikeCount,
                likeType = value.likeType,
                commentCount = value.commentCount
            )
        }
}
