/*
 * Adapts the profile screen's state holders and view model into the plain values and callbacks
 * that UserProfileHeaderContent takes. Each State is read here, so this item recomposes when any
 * of them changes. User actions flow back out through the holders and the view model. Tab
 * selection writes selectedTabIndex, and the measured top of the tab row writes
 * profileTabsTopInRoot. Follow and message actions go to the view model, and the navigation,
 * preview, report and share lambdas pass straight through.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.feature.profile.UserProfileSocialSummary
import com.belleria.feature.profile.UserProfileViewModel

/**
 * Parameters come as State and MutableState holders rather than values, so the reads and writes
 * below go through those holders.
 */
@Composable
internal fun UserProfileHeaderItem(
    profile: androidx.compose.runtime.State<SenseNetProfileDto?>,
    memberId: String,
    socialSummary: androidx.compose.runtime.State<UserProfileSocialSummary>,
    isSelf: androidx.compose.runtime.State<Boolean>,
    followLoading: androidx.compose.runtime.State<Boolean>,
    memberIdentityTags: androidx.compose.runtime.State<Map<String, List<String>>>,
    selectedTabIndex: MutableIntState,
    visibleTabs: List<UserProfileContentTab>,
    visitorSearchContent: @Composable () -> Unit,
    viewModel: UserProfileViewModel,
    onNavigateToEditProfile: () -> Unit,
    onNavigateToProfileCircles: () -> Unit,
    onNavigateToMemberCircles: (String, String) -> Unit,
    onNavigateToFootPrint: () -> Unit,
    onNavigateToWalletHub: () -> Unit,
    canStartChat: Boolean,
    openProfileAvatarPreview: () -> Unit,
    onNavigateToReport: (String) -> Unit,
    onShareProfile: (memberId: String, memberName: String, motto: String, avatarUrl: String?) -> Unit,
    profileTabsTopInRoot: MutableState<Float>,
) {
    // Follow toggling is bound to this item's memberId, so the view model acts on the member
    // shown; sending a message passes no argument.
    UserProfileHeaderContent(
        profile = profile.value,
        memberId = memberId,
        social = socialSummary.value,
        isSelf = isSelf.value,
        followLoading = followLoading.value,
        memberIdentityTags = memberIdentityTags.value,
        selectedTabIndex = selectedTabIndex.intValue,
        visibleTabs = visibleTabs,
        visitorSearchContent = visitorSearchContent,
        onSelectTab = { selectedTabIndex.intValue = it },
        onProfileTabsTopInRoot = { profileTabsTopInRoot.value = it },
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
        onShareProfile = onShareProfile,
    )
}
