/*
 * Looks up an invite code and reports whether the inviter exists, with a display name on success.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.ui.ValidateInviterInviteResult

internal suspend fun validateInviter(inviterCode: String): ValidateInviterInviteResult {
    val info = AppGraph.memberCenterRepository.getInviteUser(inviterCode)
        ?: return ValidateInviterInviteResult(false, errorMessage = "邀请人不存在")
    val sequence = info.memberId?.trim().orEmpty()
    val name = info.name?.trim().orEmpty()
    // An empty or "0" member id fails like a missing lookup.
    if (sequence.isEmpty() || sequence == "0") {
        return ValidateInviterInviteResult(false, errorMessage = "邀请人不存在")
    }
    // A blank name falls back to the member id.
    return ValidateInviterInviteResult(true, name.ifEmpty { sequence })
}
