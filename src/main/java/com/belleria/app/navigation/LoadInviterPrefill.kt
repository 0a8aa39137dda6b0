/*
 * Builds the inviter screen prefill from stored user info, trimming code and name.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.ui.InviterScreenPrefill

internal suspend fun loadInviterPrefill(): InviterScreenPrefill {
    val info = AppGraph.profileRepository.getUserInfo()
    // Null info or fields become empty strings.
    return InviterScreenPrefill(
        inviterCode = info?.inviterCode?.trim().orEmpty(),
        inviterName = info?.inviterName?.trim().orEmpty(),
    )
}
