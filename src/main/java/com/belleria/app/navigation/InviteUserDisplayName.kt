/*
 * Asks the member-center repository who owns an invite code and reduces that user to one display
 * string, or null when the lookup returns nothing.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph

/**
 * `getInviteUser` 返回的可读称呼：`name` 为空时用 `memberId`（不为 "0" 时）；都无则 null。
 */
internal suspend fun inviteUserDisplayName(inviteCode: String): String? {
    val u = AppGraph.memberCenterRepository.getInviteUser(inviteCode) ?: return null
    val nm = u.name?.trim().orEmpty()
    val mid = u.memberId?.trim().orEmpty()
    if (nm.isNotEmpty()) return nm
    if (mid.isNotEmpty() && mid != "0") return mid
    return null
}
