/*
 * Fetches a member's profile through the view model's repository, passing any null result straight
 * back to the caller.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetProfileDto

class UserProfileViewModelLoadMemberProfileDeferred(
    private val model: UserProfileViewModel,
    private val memberId: String,
) {
    suspend fun run(): SenseNetProfileDto? = model.repository.getSenseNetMemberProfile(memberId)
}
