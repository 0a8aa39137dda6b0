/*
 * Shows a pager of the activities in the selected map cluster, inside an animated-visibility
 * scope, and only while a cluster selection exists. Each State holder is read during composition,
 * so changes to the location snapshot, the joining id, the detail cache or the loading ids
 * recompose the pager. Taps on activity cards and leave actions go to the supplied callbacks, and
 * joins go to the view model.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

private class ClusterActivityPanel(
    private val selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>?>,
    private val currentMemberId: String,
    private val onNavigateToActivityDetail: (String) -> Unit,
    private val viewModel: GoPlayViewModel,
    private val onLeaveActivityWithPreview: (String) -> Unit,
    private val currentLocationSnapshot: State<CurrentLocationSnapshot?>,
    private val joiningActivityId: State<String?>,
    private val mapActivityDetailCache: State<Map<String, GoPlayActivityDetailDto>>,
    private val mapActivityDetailLoadingIds: State<Set<String>>
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // A null selection emits nothing, while an empty list is still passed on to the pager.
        selectedClusterActivities.value?.let { activities ->
            val onJoinActivity = remember(viewModel) { viewModel::joinActivity }
            GoPlayClusterActivityPager(
                activities = activities,
                userSnapshot = currentLocationSnapshot.value,
                currentMemberId = currentMemberId,
                joiningActivityId = joiningActivityId.value,
                activityDetailCache = mapActivityDetailCache.value,
                activityDetailLoadingIds = mapActivityDetailLoadingIds.value,
                onActivityClick = onNavigateToActivityDetail,
                onJoinActivity = onJoinActivity,
                onLeaveActivity = onLeaveActivityWithPreview
            )
        }
    }
}
