/*
 * Loads a member's profile screen by starting five fetches at once (user info, profile, joined
 * circles, joined activities, social summary) inside one coroutineScope, so a failure in any
 * awaited fetch cancels the rest and is rethrown to the caller. It then decides whether the
 * profile is the viewer's own, and only after that decision is made does it start the signals
 * fetch. The results are then awaited in a fixed order and each is written to its own view model
 * state.
 */
package com.belleria.feature.profile

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.PeerAvatarRefresh
import com.belleria.core.im.openim.OpenIMHolder
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun UserProfileViewModel.loadMemberProfileData(memberId: String) {
    coroutineScope {
        val userInfoDeferred = async { UserProfileViewModelLoadMemberUserInfoDeferred(this@loadMemberProfileData).run() }
        val profileDeferred = async { UserProfileViewModelLoadMemberProfileDeferred(this@loadMemberProfileData, memberId).run() }
        val joinedCirclesDeferred = async { UserProfileViewModelLoadMemberJoinedCirclesDeferred(this@loadMemberProfileData, memberId).run() }
        val joinedActivitiesDeferred = async { UserProfileViewModelLoadMemberJoinedActivitiesDeferred(this@loadMemberProfileData, memberId).run() }
        val socialDeferred = async { UserProfileViewModelLoadMemberSocialDeferred(this@loadMemberProfileData, memberId).run() }
        // Counts as self only when the user info has a non-blank memberId equal to the requested
        // id after trimming, so " m1 " matches "m1" while a blank id never matches.
        val selfResolved = userInfoDeferred.await()?.memberId?.trim()
            ?.isNotEmpty() == true &&
            userInfoDeferred.await()?.memberId?.trim() == memberId.trim()
        _isSelf.value = selfResolved
        // The profile also counts as self when it matches the logged-in IM user.
        val currentIMUserId = OpenIMHolder.getLoginUserID()?.trim().orEmpty()
        if (currentIMUserId.isNotEmpty()) {
            // This waits for the social fetch early, and only when an IM user is logged in,
            // because its openImUserId is a second way to recognise the viewer's own profile.
            val resolvedSocialOpenImUserId = socialDeferred.await()?.openImUserId?.trim().orEmpty()
            if (memberId.trim() == currentIMUserId || resolvedSocialOpenImUserId == currentIMUserId) {
                _isSelf.value = true
            }
        }
        // Started only after _isSelf has its final value for this load.
        val signalsDeferred = async { UserProfileViewModelLoadMemberSignalsDeferred(this@loadMemberProfileData, memberId).run() }

        val profile = profileDeferred.await()
        _profile.value = profile
        // Avatar refresh is applied only to other members' profiles.
        if (!_isSelf.value) {
            PeerAvatarRefresh.applyIfChanged(AvatarIdentity.Member(memberId.trim()), profile?.avatar)
        }
        // If the tag lookup fails, the tags become an empty map and the rest of the load goes on.
        _memberDisplayIdentityTags.value = runCatching {
            repository.getSenseNetMemberDisplayIdentityTags(listOf(memberId.trim()))
        }.getOrDefault(emptyMap())
        val signals = signalsDeferred.await().orEmpty()
        _signals.value = signals.forProfileMomentsFeed(isSelf = _isSelf.value, includeRejected = includeRejectedInMoments)
        // A full raw page counts as having more; with a page size of 20, 20 signals gives true and
        // 19 gives false, counted before moments filtering.
        _signalsHasMore.value = signals.size >= signalsPageSize

        val joinedCircles = joinedCirclesDeferred.await()
        _joinedCircles.value = joinedCircles.items
        _joinedCirclesPrivacyProtected.value = joinedCircles.privacyProtected

        val joinedActivities = joinedActivitiesDeferred.await()
        _joinedActivities.value = joinedActivities.items
        _joinedActivitiesPrivacyProtected.value = joinedActivities.privacyProtected

        val social = socialDeferred.await()
        _socialSummary.value = social
    }
}
