/*
 * Fetches the circles a given member has joined through the view model's repository and returns
 * that load result as is.
 */
package com.belleria.feature.profile

class UserProfileViewModelLoadMemberJoinedCirclesDeferred(
    private val model: UserProfileViewModel,
    private val memberId: String,
) {
    suspend fun run(): ProfileJoinedContentLoadResult<UserProfileCircleItem> {
        val repo = model.repository
        val mid = memberId
        return repo.getSenseNetMemberJoinedCircles(mid)
    }
}
