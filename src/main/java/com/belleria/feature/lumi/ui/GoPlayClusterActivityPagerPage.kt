/*
 * Renders one pager page of a cluster's activities as a map bottom card. It picks the activity at
 * pageIndex and looks up its cached detail and loading state by the trimmed activity ID. The join,
 * leave and open-detail callbacks pass through unchanged.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

@Composable
private fun PagerScope.GoPlayClusterActivityPagerPage(
    activities: List<GoPlayActivityMapLiteDto>,
    detailCache: Map<String, GoPlayActivityDetailDto>,
    detailLoadingIds: Set<String>,
    joiningActivityId: String?,
    currentMemberId: String?,
    currentLocationSnapshot: CurrentLocationSnapshot?,
    onNavigateToActivityDetail: (String) -> Unit,
    onJoinActivity: (String) -> Unit,
    onLeaveActivity: (String) -> Unit,
    pageIndex: Int,
) {
    // An out-of-range pageIndex, such as 3 with two activities, returns without drawing anything.
    val activity = activities.getOrNull(pageIndex) ?: return
    // Both lookups use the trimmed ID, so an activityID of " a1 " matches the cache key "a1".
    GoPlayActivityMapBottomCard(
        activity = activity,
        detail = detailCache[activity.activityID.trim()],
        detailLoading = activity.activityID.trim() in detailLoadingIds,
        joiningActivityId = joiningActivityId,
        currentMemberId = currentMemberId,
        currentLocationSnapshot = currentLocationSnapshot,
        onOpenDetail = onNavigateToActivityDetail,
        onJoinClick = onJoinActivity,
        onLeaveClick = onLeaveActivity,
    )
}
