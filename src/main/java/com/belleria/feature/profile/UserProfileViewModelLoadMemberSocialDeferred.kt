/*
 * Fetches a member's social summary from the repository, and returns null whenever the repository
 * does.
 */
package com.belleria.feature.profile

class UserProfileViewModelLoadMemberSocialDeferred(
    private val model: UserProfileViewModel,
    private val memberId: String,
) {
    suspend fun run(): UserProfileSocialSummary? = model.repository.getImMemberSocialSummary(memberId)
}
