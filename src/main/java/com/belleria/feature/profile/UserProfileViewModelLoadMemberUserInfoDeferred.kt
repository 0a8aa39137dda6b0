/*
 * Fetches user info from the view model's repository without any member id, and returns null
 * whenever the repository does.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.UserInfoDto

class UserProfileViewModelLoadMemberUserInfoDeferred(
    private val model: UserProfileViewModel,
) {
    suspend fun run(): UserInfoDto? = model.repository.getUserInfo()
}
