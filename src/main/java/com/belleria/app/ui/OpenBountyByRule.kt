/*
 * Opens a bounty's pool page when the current member owns or has accepted it, otherwise its detail
 * page.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.data.model.BountyDetailResponse

internal suspend fun openBountyByRule(
    navController: NavHostController,
    normalizedBountyId: String,
    currentMemberId: String
) {
    val resolvedDetail: BountyDetailResponse? = runCatching {
        // A blank member id is sent as null; a failed fetch leaves the detail null, so the detail
        // page opens.
        AppGraph.bountyApi.fetchDetail(normalizedBountyId, currentMemberId.takeIf { it.isNotBlank() })
    }.getOrNull()
    val isPool = resolvedDetail?.let { it.memberID == currentMemberId || it.accepted } ?: false
    if (isPool) {
        navController.navigate(AppRoutes.bountyPool(normalizedBountyId))
    } else {
        navController.navigate(AppRoutes.bountyDetail(normalizedBountyId))
    }
}
