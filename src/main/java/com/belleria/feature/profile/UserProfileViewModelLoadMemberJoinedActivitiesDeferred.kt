/*
 * Wraps one suspending repository call that fetches the activities a given member has joined, and
 * returns its load result unchanged.
 */
package com.belleria.feature.profile

class UserProfileViewModelLoadMemberJoinedActivitiesDeferred(
    private val model: UserProfileViewModel,
    private val memberId: String,
) {
    suspend fun run(): ProfileJoinedContentLoadResult<UserProfileJoinedActivityItem> {
        val repo = model.repository
        val mid = memberId
        return repo.getSenseNetMemberJoinedActivities(
            memberId = mid,
        )
    }
}
