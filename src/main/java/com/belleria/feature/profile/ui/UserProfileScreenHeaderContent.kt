/*
 * Turns profile screen state and callbacks into one no-argument composable that draws the profile
 * header. Each call reads the current profile, social summary, self flag, follow-loading flag and
 * identity tags. Two mutable states flow the other way: a tab tap writes the selected index, and
 * the header reports its tabs' top position into a shared float. Follow and message actions go to
 * the view model. Navigation, sharing, reporting and avatar preview go to the caller's lambdas.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.feature.profile.UserProfileSocialSummary
import com.belleria.feature.profile.UserProfileViewModel

/**
 * memberId, visibleTabs and canStartChat are plain values fixed at construction. Only the State
 * and MutableState fields can change what is shown without building a new object.
 */
internal class UserProfileScreenHeaderContent(
    private val memberId: String,
    private val visibleTabs: List<UserProfileContentTab>,
    private val visitorSearchContent: @Composable () -> Unit,
    private val selectedTabIndexDelegate: MutableIntState,
    private val viewModel: UserProfileViewModel,
    private val onNavigateToEditProfile: () -> Unit,
    private val onNavigateToProfileCircles: () -> Unit,
    private val onNavigateToMemberCircles: (String, String) -> Unit,
    private val onNavigateToFootPrint: () -> Unit,
    private val onNavigateToWalletHub: () -> Unit,
    private val canStartChat: Boolean,
    private val openProfileAvatarPreview: () -> Unit,
    private val onNavigateToReport: (String) -> Unit,
    private val onShareProfile: (String, String, String, String) -> Unit,
    private val profileDelegate: State<SenseNetProfileDto?>,
    private val socialSummaryDelegate: State<UserProfileSocialSummary?>,
    private val isSelfDelegate: State<Boolean>,
    private val followLoadingDelegate: State<Boolean>,
    private val memberIdentityTagsDelegate: State<Map<String, List<String>>>,
    private val profileTabsTopInRootDelegate: MutableState<Float>
) : @Composable () -> Unit {
        @Composable
        override fun invoke() {
            // Each .value is read inside invoke, not at construction, which is what subscribes
            // this composable to those states. selectedTabIndex reads the same MutableIntState
            // that onSelectTab writes, so a tap recomposes the header with the new selection.
            // profileTabsTopInRootDelegate is only written here, never read. toggleFollow uses the
            // constructor memberId rather than any id from the profile state.
            UserProfileHeaderContent(
                profile = profileDelegate.value,
                memberId = memberId,
                social = socialSummaryDelegate.value,
                isSelf = isSelfDelegate.value,
                followLoading = followLoadingDelegate.value,
                memberIdentityTags = memberIdentityTagsDelegate.value,
                selectedTabIndex = selectedTabIndexDelegate.intValue,
                visibleTabs = visibleTabs,
                visitorSearchContent = visitorSearchContent,
                onSelectTab = { selectedTabIndexDelegate.intValue = it },
                onProfileTabsTopInRoot = { profileTabsTopInRootDelegate.value = it },
                onToggleFollow = { viewModel.toggleFollow(memberId) },
                onSendMessage = { viewModel.sendMessage() },
                onNavigateToEditProfile = onNavigateToEditProfile,
                onNavigateToProfileCircles = onNavigateToProfileCircles,
                onNavigateToMemberCircles = onNavigateToMemberCircles,
                onNavigateToFootPrint = onNavigateToFootPrint,
                onNavigateToWalletHub = onNavigateToWalletHub,
                canStartChat = canStartChat,
                onOpenProfileAvatarPreview = openProfileAvatarPreview,
                onNavigateToReport = onNavigateToReport,
                onShareProfile = onShareProfile
            )
        }
}
