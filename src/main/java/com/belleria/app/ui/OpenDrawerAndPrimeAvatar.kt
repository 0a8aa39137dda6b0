/*
 * Opens the navigation drawer, refreshes the Lumi summary, then primes the avatar cache for the
 * signed-in member. Each step waits for the previous one to finish.
 */
package com.belleria.app.ui

import androidx.compose.material3.DrawerState
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.AvatarStore

private suspend fun openDrawerAndPrimeAvatar(
    ds: DrawerState,
    lumiSummaryViewModel: LumiAgentSummaryViewModel,
    session: UserSession?
) {
    ds.open()
    lumiSummaryViewModel.refresh("drawer_open")
    // Uses memberId, or userId when memberId is blank or null. For example, memberId "" and userId
    // "u1" give "u1". A null session gives an empty string.
    val mid = session?.memberId?.ifBlank { session.userId } ?: session?.userId.orEmpty()
    // No priming happens without an id.
    if (mid.isNotBlank()) AvatarStore.prime(AvatarIdentity.Member(mid), session?.avatar)
}
