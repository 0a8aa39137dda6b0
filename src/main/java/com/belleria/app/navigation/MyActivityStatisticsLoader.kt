/*
 * Fetches the member's activity statistics through the global AppGraph profile repository and maps
 * them into the UI model.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.lumi.ui.MyActivityStatistics

internal class MyActivityStatisticsLoader {
    suspend operator fun invoke(): MyActivityStatistics {
        val stats = AppGraph.profileRepository.getSenseNetMineStatistics()
        // Only the created and joined counts carry over.
        return MyActivityStatistics(
            createdTotalCount = stats.activityCreatedCnt,
            joinedTotalCount = stats.activityJoinedCnt,
        )
    }
}
