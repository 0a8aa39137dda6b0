/*
 * Passes the path candidate to imGroupsApi.joinCircleGroup and returns that response unchanged.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.remote.ImCircleJoinResponse

internal suspend fun SignalDetailViewModel.requestCircleJoin(
    pathCandidate: String
): ImCircleJoinResponse = imGroupsApi.joinCircleGroup(pathCandidate)
