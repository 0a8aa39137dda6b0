/*
 * Shows one member's profile as a two-column lazy grid: a full-width header item followed by the
 * content of whichever tab is selected (signals, joined activities or joined circles). All data
 * comes from a per-member `UserProfileViewModel` whose state flows are collected here, and every
 * user action is either forwarded to that view model or handed to a navigation callback. Loading
 * starts from a `LaunchedEffect` keyed on `memberId`. Chat navigation is a one-shot request that
 * the view model publishes and this screen consumes. Signal cards are drawn by the host-supplied
 * `signalWaterfallCard` when one is given, and by `ProfileSignalCard` otherwise.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.UserProfileViewModel
import com.belleria.feature.profile.UserProfileViewModelFactory
import com.belleria.feature.profile.ui.components.ProfileSignalCard

/**
 * 成员主页：资料头（头像、昵称、简介、标签、关注 / 私信）、关注与粉丝数，以及动态 / 活动 / 圈子三个 Tab。
 * 动态卡片优先用 [signalWaterfallCard]，没有时用默认卡片。
 */
@Suppress("UNUSED_PARAMETER", "LongParameterList")
@Composable
fun UserProfileScreen(
    memberId: String,
    factory: UserProfileViewModelFactory,
    onBack: () -> Unit,
    onNavigateToEditProfile: () -> Unit,
    onNavigateToSignalDetail: (signalId: String, signalIds: List<String>, openComments: Boolean) -> Unit,
    onNavigateToJoinedActivity: (activityId: String) -> Unit,
    onNavigateToJoinedCircle: (groupId: String, title: String) -> Unit,
    onNavigateToChat: (openImUserId: String, displayName: String) -> Unit,
    onNavigateToSocialList: (ownerMemberId: String, kind: ContactProfileListKind) -> Unit,
    onNavigateToMyContent: () -> Unit,
    onNavigateToProfileCircles: () -> Unit,
    onNavigateToMemberCircles: (ownerMemberId: String, ownerName: String) -> Unit,
    onNavigateToFootPrint: () -> Unit,
    onNavigateToWalletHub: () -> Unit,
    onNavigateToReport: (memberId: String) -> Unit,
    onNavigateToUserProfile: (memberId: String) -> Unit,
    onShareProfile: (memberId: String, nickname: String, avatarUrl: String?, bio: String?) -> Unit,
    viewerMemberId: String,
    signalWaterfallCard: (@Composable (UserProfileSignalWaterfallCardArgs) -> Unit)?,
    onSignalImpression: (String) -> Unit,
    onActivityImpression: (String) -> Unit,
    onOpenSignalInline: (SenseNetSignalDto, String?, String?) -> Unit,
    onOpenCirclePostInline: (SenseNetSignalDto, String?, String?) -> Unit,
) {
    // The key includes `memberId`, so each member shown from the same owner gets a separate view
    // model instance and state is not shared between profiles.
    val viewModel: UserProfileViewModel = viewModel(key = "user_profile_$memberId", factory = factory)
    val profile by viewModel.profile.collectAsState()
    val social by viewModel.socialSummary.collectAsState()
    val isSelf by viewModel.isSelf.collectAsState()
    val followLoading by viewModel.followLoading.collectAsState()
    val signals by viewModel.signals.collectAsState()
    val activities by viewModel.joinedActivities.collectAsState()
    val circles by viewModel.joinedCircles.collectAsState()
    val likeBurst by viewModel.likeBurstNonceBySignalId.collectAsState()
    val identityTags by viewModel.memberDisplayIdentityTags.collectAsState()
    val chatRequest by viewModel.navigateToChatRequest.collectAsState()
    // Index into `visibleTabs`. It lives only in composition memory, so a freshly created screen
    // starts on entry 0.
    val selectedTab = remember { mutableIntStateOf(0) }
    val visibleTabs = UserProfileContentTab.entries

    // Runs once per `memberId`. If the same composable is reused for a different member, data is
    // reloaded for the new id.
    LaunchedEffect(memberId) { viewModel.loadData(memberId) }
    // The chat request is held as state rather than sent as an event. It is cleared before
    // navigating, so a recomposition or a return to this screen does not open the chat a second
    // time.
    LaunchedEffect(chatRequest) {
        // When no request is pending, this returns and nothing happens. Otherwise the pending
        // value is destructured into the IM user id and the display name.
        val (imUserId, name) = chatRequest ?: return@LaunchedEffect
        viewModel.clearNavigateToChatRequest()
        onNavigateToChat(imUserId, name)
    }

    // A missing or blank nickname falls back to the placeholder title, so the top bar never shows
    // an empty title.
    val nickname = profile?.nickname.orEmpty().ifBlank { "用户" }
    // Only non-blank ids are kept, in the same order as the grid. The detail screen can use this
    // list to move between signals. Because signals without an id are dropped, a card's grid index
    // can differ from its position in this list.
    val signalIds = signals.mapNotNull { it.signalId?.takeIf(String::isNotBlank) }

    Scaffold(
        topBar = {
            NcTopBar(
                title = nickname,
                onBack = onBack,
                backgroundColor = NcColors.white,
            )
        },
        containerColor = NcColors.pageBg,
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().padding(padding),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Spans both columns, so the header fills one full row above the tab content.
            item(span = { GridItemSpan(2) }) {
                // Tab taps write straight into `selectedTab`, which changes which branch below is
                // emitted. The share lambda reorders the header's (id, name, motto, avatar)
                // arguments into the screen callback's (id, nickname, avatar, bio) order and turns
                // a blank avatar into null.
                UserProfileHeaderContent(
                    profile = profile,
                    memberId = memberId,
                    social = social,
                    isSelf = isSelf,
                    followLoading = followLoading,
                    memberIdentityTags = identityTags,
                    selectedTabIndex = selectedTab.intValue,
                    visibleTabs = visibleTabs,
                    visitorSearchContent = {},
                    onSelectTab = { selectedTab.intValue = it },
                    onProfileTabsTopInRoot = {},
                    onToggleFollow = { viewModel.toggleFollow(memberId) },
                    onSendMessage = { viewModel.sendMessage() },
                    onNavigateToEditProfile = onNavigateToEditProfile,
                    onNavigateToProfileCircles = onNavigateToProfileCircles,
                    onNavigateToMemberCircles = onNavigateToMemberCircles,
                    onNavigateToFootPrint = onNavigateToFootPrint,
                    onNavigateToWalletHub = onNavigateToWalletHub,
                    canStartChat = social?.canMessage == true,
                    onOpenProfileAvatarPreview = {},
                    onNavigateToReport = onNavigateToReport,
                    onShareProfile = { id, name, motto, avatar -> onShareProfile(id, name, avatar.ifBlank { null }, motto) },
                )
            }
            // The selected index is looked up in the enum entries, and only the matching tab's
            // items are emitted into the grid.
            when (visibleTabs[selectedTab.intValue]) {
                // Each signal takes a single cell, so signals are laid out two per row. The item
                // key is the non-blank signal id, or `signal_<index>` when the id is missing. Lazy
                // grid keys must be unique, so non-blank ids must not repeat within `signals`.
                UserProfileContentTab.MOMENTS -> itemsIndexed(signals, key = { i, s -> s.signalId?.takeIf(String::isNotBlank) ?: "signal_$i" }) { index, signal ->
                    val sid = signal.signalId.orEmpty()
                    // Always opens the detail screen with comments closed, passing the full id
                    // list along with this signal's id.
                    val openDetail = { onNavigateToSignalDetail(sid, signalIds, false) }
                    // A host-provided card takes priority. `ProfileSignalCard` is used only when
                    // none is supplied.
                    val card = signalWaterfallCard
                    if (card != null) {
                        // `isFirstCard` is true only for index 0. A signal with no like-burst
                        // entry gets nonce 0. Likes are toggled only when the signal has a
                        // non-empty id.
                        card(
                            UserProfileSignalWaterfallCardArgs(
                                signal = signal,
                                profileNickname = profile?.nickname,
                                profileAvatar = profile?.avatar,
                                viewerMemberId = viewerMemberId,
                                isFirstCard = index == 0,
                                likeBurstNonce = likeBurst[sid] ?: 0,
                                memberDisplayIdentityTags = identityTags,
                                onOpenDetail = openDetail,
                                onToggleLike = { if (sid.isNotEmpty()) viewModel.toggleSignalLike(sid) },
                                onMemberClick = onNavigateToUserProfile,
                            )
                        )
                    } else {
                        // The fallback card shows only the signal and the profile nickname, and
                        // has no like action.
                        ProfileSignalCard(signal = signal, nickname = profile?.nickname, onClick = openDetail)
                    }
                }
                // When the list is empty, a single full-width placeholder is shown instead of
                // items.
                UserProfileContentTab.ACTIVITIES -> if (activities.isEmpty()) {
                    item(span = { GridItemSpan(2) }) { UserProfileTabEmptyState("暂无活动") }
                } else {
                    // Each activity fills a full row and is keyed by `activityId`. Every item
                    // receives the whole list together with its own index.
                    itemsIndexed(activities, key = { _, a -> a.activityId }, span = { _, _ -> GridItemSpan(2) }) { index, _ ->
                        UserProfileJoinedActivityList(activities, index, onNavigateToJoinedActivity)
                    }
                }
                // Empty circles show a full-width placeholder, matching the activities tab.
                UserProfileContentTab.CIRCLES -> if (circles.isEmpty()) {
                    item(span = { GridItemSpan(2) }) { UserProfileTabEmptyState("暂无圈子") }
                } else {
                    // Circles use one cell each, so they form two columns keyed by `groupId`.
                    // Tapping a circle passes its id and name to navigation.
                    itemsIndexed(circles, key = { _, c -> c.groupId }) { _, circle ->
                        UserProfileCircleWaterfallCard(item = circle, onClick = { onNavigateToJoinedCircle(circle.groupId, circle.groupName) })
                    }
                }
            }
        }
    }
}
