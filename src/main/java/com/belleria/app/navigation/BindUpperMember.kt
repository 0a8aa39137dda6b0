/*
 * Passes a member id to the shared member-center repository's upper-member binding and returns its
 * result unchanged.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.BindUpperMemberResult

internal suspend fun bindUpperMember(memberId: String): BindUpperMemberResult {
    return AppGraph.memberCenterRepository.bindUpperMember(memberId)
}
