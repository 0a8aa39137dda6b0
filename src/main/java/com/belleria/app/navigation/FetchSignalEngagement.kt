/*
 * Fetches a signal's detail and reduces it to an engagement patch of like, dislike, like-type and
 * comment counts, or null.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.SenseNetSignalEngagementPatch

internal suspend fun fetchSignalEngagement(signalId: String): SenseNetSignalEngagementPatch? {
    // Exceptions from the detail call are swallowed, so failures yield null.
    return runCatching { AppGraph.signalDetailApi.getDetail(signalId) }.getOrNull()?.let { detail ->
        SenseNetSignalEngagementPatch(
            signalId = detail.signalId,
            likeCount = detail.likeCount,
            dislikeCount = detail.dislikeCount,
            likeType = detail.likeType,
            commentCount = detail.commentCount,
        )
    }
}
