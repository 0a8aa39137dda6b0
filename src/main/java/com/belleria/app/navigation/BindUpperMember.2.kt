package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.BindUpperMemberResult

/**
 * Delegates directly; the repository's result is returned as is.
 */
internal suspend fun bindUpperMember(inviterCode: String): BindUpperMemberResult {
    return AppGraph.memberCenterRepository.bindUpperMember(inviterCode)
}
