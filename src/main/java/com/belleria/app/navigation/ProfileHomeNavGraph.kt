/*
 * Registers the profile-side destinations on the navigation graph: the 我的 tab, another member's
 * profile and circles, reporting, social lists, the profile editors, the message list, my content,
 * my activities and the engagement lists. Each destination reads its arguments from its back stack
 * entry, builds view models through AppGraph factories, and turns screen callbacks into
 * navController routes. Several destinations stack overlays over their screen inside one Box, such
 * as a share sheet, an agent menu, an agent result panel and a comment sheet, each shown while its
 * state value is non-null or true. ProfileSignalFeedShareAndAgentOverlays is the shared overlay
 * block, and ProfileTabContent is the tab body used by two routes. The profile/user_info editor
 * looks up the tab's back stack entry so it edits the same ProfileViewModel that the tab shows.
 */
package com.belleria.app.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.combinedTextForExpand
import com.belleria.app.repo.AiVoiceMediaPlaybackLease
import com.belleria.app.repo.AiVoiceOutputPauseSource
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.lumi.rememberLumiHeroSummaryViewModelForTab
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel
import com.belleria.app.ui.signalpublish.FeedAgentPanelState
import com.belleria.app.ui.signalpublish.SignalFeedCommentSheetOverlay
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.components.SignalAgentMenuSheet
import com.belleria.app.ui.signalpublish.components.WatchFeedAgentResultSheet
import com.belleria.app.ui.signalpublish.formatRelativeTime
import com.belleria.app.ui.signalpublish.rememberProfileSignalListInlineVideoCoordinator
import com.belleria.app.ui.signalpublish.rememberSignalVideoPlayerStoreWhenActive
import com.belleria.app.ui.signalpublish.signalShareUrlResolver
import com.belleria.app.ui.signalpublish.toSignalItemForProfileList
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.network.share.ShareH5ContentType
import com.belleria.core.network.share.ShareH5UrlBuilder
import com.belleria.core.ui.components.NcFullscreenVideoPlayerDialog
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.feature.lumi.ui.MyActivityScreen
import com.belleria.feature.lumi.ui.MyActivityViewModel
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.makeMemberCardDraft
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.msg.share.PendingImShareCard
import com.belleria.feature.msg.ui.MessageScreen
import com.belleria.feature.profile.DistributionViewModel
import com.belleria.feature.profile.ProfileEngagementHubTab
import com.belleria.feature.profile.ProfileEngagementHubViewModel
import com.belleria.feature.profile.ProfileEngagementHubViewModelFactory
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.ProfileSocialListViewModel
import com.belleria.feature.profile.ProfileSocialListViewModelFactory
import com.belleria.feature.profile.ProfileViewModel
import com.belleria.feature.profile.ProfileViewModelFactory
import com.belleria.feature.profile.SenseNetSignalEngagementPatch
import com.belleria.feature.profile.UserProfileViewModelFactory
import com.belleria.feature.profile.data.TeenModeRuntime
import com.belleria.feature.profile.report.ReportEvidenceUploader
import com.belleria.feature.profile.report.ReportMemberViewModelFactory
import com.belleria.feature.profile.ui.AvatarScreen
import com.belleria.feature.profile.ui.BirthdayScreen
import com.belleria.feature.profile.ui.BriefScreen
import com.belleria.feature.profile.ui.GenderScreen
import com.belleria.feature.profile.ui.InviterScreen
import com.belleria.feature.profile.ui.ProfileScreen
import com.belleria.feature.profile.ui.ProfileSocialListScreen
import com.belleria.feature.profile.ui.UserInfoScreen
import com.belleria.feature.profile.ui.UserProfileCirclesScreen
import com.belleria.feature.profile.ui.UserProfileScreen
import com.belleria.feature.profile.ui.UsernameScreen
import com.belleria.feature.profile.ui.content.MyContentScreen
import com.belleria.feature.profile.ui.content.MyContentViewModel
import com.belleria.feature.profile.ui.content.MyContentViewModelFactory
import com.belleria.feature.profile.ui.engagement.MyEngagementSignalsViewModel
import com.belleria.feature.profile.ui.engagement.MyFavoriteSignalsScreen
import com.belleria.feature.profile.ui.engagement.MyLikedSignalsScreen
import com.belleria.feature.profile.ui.engagement.ProfileEngagementHubScreen
import com.belleria.feature.profile.ui.mycomments.MyCommentsScreen
import com.belleria.feature.profile.ui.mycomments.MyCommentsViewModel
import com.belleria.feature.profile.ui.notify.NotifyScreen
import com.belleria.feature.profile.ui.report.ReportMemberScreen
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 优先复用「我的」tab 的 back stack entry 作为 ViewModelStoreOwner，找不到时回退到当前 entry
private fun NavHostController.profileTabViewModelStoreOwner(
    fallback: NavBackStackEntry,
): NavBackStackEntry =
    runCatching { getBackStackEntry("tab/profile") }.getOrNull()
        ?: runCatching { getBackStackEntry("profile/home_entry") }.getOrNull()
        ?: fallback

/**
 * Adds the profile destinations. The scope supplies the nav controller, the session and shared
 * actions such as scan dispatch, logout and the seller guard. Routes are matched by their literal
 * patterns, so renaming a pattern here breaks any navigate call that still builds the old string.
 */
fun NavGraphBuilder.registerProfileHomeNavGraph(
    s: AppNavRouteScope,
) {
    // Captured once at registration and closed over by every destination lambda below.
    val navController = s.navController
    // Captured once when the graph is registered. The destination lambdas use this captured value
    // instead of collecting the session flow, unlike ProfileTabContent.
    val session = s.session

    // The tab route and profile/home_entry render the same content, and both pop the back stack on
    // back.
    composable("tab/profile") { entry ->
        ProfileTabContent(s, entry, { navController.popBackStack() })
    }
    // Second entry point to the same tab body. profileTabViewModelStoreOwner looks for this entry
    // when tab/profile is not on the stack.
    composable("profile/home_entry") { entry ->
        ProfileTabContent(s, entry, { navController.popBackStack() })
    }

    // Another member's profile page. A missing memberId argument becomes an empty string instead
    // of failing.
    composable(
        route = "user_profile/{memberId}",
        arguments = listOf(navArgument("memberId") { type = NavType.StringType }),
    ) { entry ->
        val targetMemberId = entry.arguments?.getString("memberId").orEmpty()
        // Remembered for the life of this composition and not keyed on the member id, which is
        // fixed for one back stack entry.
        val profileFactory: UserProfileViewModelFactory = remember {
            UserProfileViewModelFactory(AppGraph.profileRepository)
        }
        // Uses memberId when it is not blank, otherwise userId, otherwise empty. A session with
        // memberId " " and userId "42" yields "42"; no session yields "".
        val myMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
        // The key embeds the viewed member, for example "profile-feed-agent-42", so it differs
        // from other keyed view models in the same store. The factory carries the viewer's id and
        // access token.
        val profileFeedVm: ConsumptionFeedViewModel = viewModel(
            key = "profile-feed-agent-$targetMemberId",
            factory = AppGraph.createConsumptionFeedViewModelFactory(myMemberId, session?.accessToken),
        )
        // Only the feedAgentPanel part of this state is read, and it drives the agent result sheet
        // in the overlays.
        val profileFeedAgentUiState by profileFeedVm.uiState.collectAsStateWithLifecycle()

        // Whatever is stored here is passed to the overlays as the share target. Setting it opens
        // the signal share sheet, not a detail page.
        val openSignalDetail = remember { mutableStateOf<SignalItem?>(null) }
        // Passed to the overlays as the agent menu target. A non-null value opens the agent menu
        // for that signal.
        val openCirclePostDetail = remember { mutableStateOf<SignalItem?>(null) }
        // Non-null while the member card share sheet below is open. Clearing it closes the sheet.
        val memberShareTargetState = remember { mutableStateOf<MemberProfileShareTarget?>(null) }
        // Saveable, unlike the other holders, so an open comment sheet survives a configuration
        // change.
        val commentSheetSignalId = rememberSaveable { mutableStateOf<String?>(null) }
        // Filled by the effects below when a share sheet opens. Both share sheets on this page use
        // this one list.
        val shareRecentContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }

        val context = LocalContext.current
        // Scope for the card send coroutine. It is cancelled when this destination leaves
        // composition.
        val coroutineScope = rememberCoroutineScope()

        // Re-created only if the context changes. It is handed to the overlays for the signal card
        // share.
        val shareContactsMainExecutor = remember(context) {
            ContextCompat.getMainExecutor(context)
        }

        val imShareToConversation = AppGraph.imShareToConversation

        // Restarts whenever the share target changes and returns at once when the target is
        // cleared. Any failure, thrown or returned as a failed Result and rethrown by getOrThrow,
        // is dropped, so the previous list stays in place.
        LaunchedEffect(openSignalDetail.value) {
            if (openSignalDetail.value == null) return@LaunchedEffect
            runCatching { imShareToConversation.loadVisibleContacts().getOrThrow() }.onSuccess { list ->
                shareRecentContacts.value = list
            }
        }

        // Same loading as above, triggered when the member card share sheet opens.
        LaunchedEffect(memberShareTargetState.value) {
            if (memberShareTargetState.value == null) return@LaunchedEffect
            runCatching { imShareToConversation.loadVisibleContacts().getOrThrow() }.onSuccess { list ->
                shareRecentContacts.value = list
            }
        }

        // This page always uses the light palette for its overlays.
        val screenPalette = SignalFeedPalette.Light

        // Children draw in order, so every overlay below sits on top of the profile screen.
        Box(Modifier.fillMaxSize()) {
            // Arguments are positional and follow UserProfileScreen's parameter order. When the
            // signal callback asks for comments it opens the sheet in place; otherwise it
            // navigates to signal detail with the visible ids as browse order.
            UserProfileScreen(
                targetMemberId,
                profileFactory,
                { navController.popBackStack() },
                { navController.navigate("profile/user_info") },
                { signalId, signalIds, openComments ->
                    if (openComments) {
                        // Only the id is needed to show the sheet. The overlay at the end of the
                        // Box reads it.
                        commentSheetSignalId.value = signalId
                    } else {
                        // The third argument is focusComment, left false because comments were not
                        // requested.
                        navController.navigate(AppRoutes.signalDetail(signalId, signalIds, false))
                    }
                },
                { activityId ->
                    navController.navigate(AppRoutes.goPlayDetail(activityId))
                },
                { navGroupId, title ->
                    navController.navigate(AppRoutes.msgCircleDetail(navGroupId, title.ifBlank { "圈子" }))
                },
                { openImUserId, displayName ->
                    navController.navigate(AppRoutes.msgChatRoom(openImUserId, displayName))
                },
                { ownerMemberId, kind ->
                    navController.navigate(AppRoutes.profileSocialList(ownerMemberId, kind.name))
                },
                { navController.navigate("profile/my_content") },
                { navController.navigate("profile/my_circles") },
                { ownerMemberId, ownerName ->
                    navController.navigate(AppRoutes.userProfileCircles(ownerMemberId, ownerName))
                },
                { navController.navigate("profile/browse-history") },
                { navController.navigate("profile/wallet_hub") },
                { mid -> navController.navigate(AppRoutes.userReport(mid)) },
                { mid -> if (mid.isNotBlank()) navController.navigate(AppRoutes.userProfile(mid)) },
                { shareMemberId, nickname, avatarUrl, bio ->
                    SensorsAnalyticsManager.trackElementClickV2(
                        "person_detail",
                        "android://page/user_profile?memberId=$shareMemberId",
                        "button",
                        "分享名片",
                        "person",
                        shareMemberId,
                        nickname,
                    )
                    // Runs after the click is tracked. Values are trimmed, and a blank avatar or
                    // bio becomes null so the sheet's fallbacks apply: a bio of "  " is shown as
                    // the placeholder text.
                    memberShareTargetState.value = MemberProfileShareTarget(
                        shareMemberId.trim(),
                        nickname.trim(),
                        avatarUrl?.trim()?.takeIf { it.isNotEmpty() },
                        bio?.trim()?.takeIf { it.isNotEmpty() },
                    )
                },
                myMemberId,
                null,
                { _ -> },
                { _ -> },
                { dto, authorNickname, authorAvatarUrl ->
                    openSignalDetail.value = dto.toSignalItemForProfileList(authorNickname, authorAvatarUrl)
                },
                { dto, authorNickname, authorAvatarUrl ->
                    openCirclePostDetail.value = dto.toSignalItemForProfileList(authorNickname, authorAvatarUrl)
                },
            )

            // openSignalDetail feeds the share sheet and openCirclePostDetail feeds the agent
            // menu, and each dismiss lambda clears its own state. Blank queries from the agent's
            // two search actions are dropped before navigating.
            ProfileSignalFeedShareAndAgentOverlays(
                openSignalDetail.value,
                { openSignalDetail.value = null },
                shareRecentContacts.value,
                openCirclePostDetail.value,
                { openCirclePostDetail.value = null },
                profileFeedVm,
                profileFeedAgentUiState.feedAgentPanel,
                context,
                coroutineScope,
                shareContactsMainExecutor,
                myMemberId,
                session?.nickName,
                session?.avatar?.takeIf { it.isNotBlank() },
                imShareToConversation,
                { navController.navigate("msg/mutual_friends_picker") },
                { q ->
                    if (q.isNotBlank()) {
                        // Search opened by the find-similar agent action.
                        navController.navigate(AppRoutes.homeSearch(null, q))
                    }
                },
                { q ->
                    if (q.isNotBlank()) {
                        // Search opened by the related-activity agent action. It differs from the
                        // one above only in the third argument.
                        navController.navigate(AppRoutes.homeSearch(null, q, false))
                    }
                },
                screenPalette,
            )

            // The member card share sheet exists only while a target is set.
            val share = memberShareTargetState.value
            if (share != null) {
                // Fallback display name when the nickname is blank. It is also used in the title,
                // the summary and the card.
                val nick = share.nickname.ifBlank { "未设置昵称" }
                // Fallback bio when none was given. It goes on the poster and into the card's
                // introduction.
                val bio = share.bio ?: "这个人很懒，什么都没留下"
                // The link is built from the default share base URL, the member content type and
                // the trimmed member id.
                val shareUrl = ShareH5UrlBuilder.build(
                    baseUrl = ShareH5UrlBuilder.defaultShareBaseUrl(),
                    type = ShareH5ContentType.MEMBER,
                    id = share.memberId,
                )

                // Poster data holds only the name, the avatar and the bio text.
                val posterMeta = SharePosterMeta(
                    authorName = nick,
                    authorAvatarUrl = share.avatarUrl,
                    contentText = bio,
                )

                // The title is cut to 40 characters. The full contact list is passed as both
                // recent and all contacts, unlike the signal sheet, which shows only six as
                // recent.
                UniversalShareSheet(
                    nick.take(40),
                    "@$nick 的主页",
                    shareUrl,
                    share.avatarUrl,
                    posterMeta,
                    shareRecentContacts.value,
                    shareRecentContacts.value,
                    { contact ->
                        coroutineScope.launch {
                            // Builds the card with the viewer as sender. A blank viewer id is
                            // passed as null.
                            val draft = makeMemberCardDraft(
                                memberId = share.memberId,
                                nickname = nick,
                                avatarUrl = share.avatarUrl,
                                introduction = bio,
                                currentMemberId = myMemberId.takeIf { it.isNotBlank() },
                                currentUserDisplayName = session?.nickName,
                                currentUserAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
                            )
                            // A null draft means the card could not be built. The toast reports
                            // it, and the sheet stays open because its state is not cleared.
                            if (draft == null) {
                                Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
                                return@launch
                            }
                            // The trailing callback ignores the send result.
                            imShareToConversation.sendCard(contact, draft) { }
                            // The sheet closes right after sendCard is called. The outcome of the
                            // send is not checked here.
                            memberShareTargetState.value = null
                        }
                    },
                    {
                        // Builds the same card as the direct-send path, for the picker flow.
                        val draft = makeMemberCardDraft(
                            memberId = share.memberId,
                            nickname = nick,
                            avatarUrl = share.avatarUrl,
                            introduction = bio,
                            currentMemberId = myMemberId.takeIf { it.isNotBlank() },
                            currentUserDisplayName = session?.nickName,
                            currentUserAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
                        )
                        // On failure the sheet stays open, as in the direct path.
                        if (draft == null) {
                            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
                        } else {
                            // The draft is staged before the sheet closes and the picker route
                            // opens, so it is already in place when the picker starts.
                            PendingImShareCard.prepare(draft)
                            memberShareTargetState.value = null
                            navController.navigate("msg/mutual_friends_picker")
                        }
                    },
                    null,
                    null,
                    null,
                    true,
                    true,
                    false,
                    { memberShareTargetState.value = null },
                )
            }

            // The comment sheet appears whenever an id is stored. Because the id is saveable, this
            // includes after recreation.
            val commentSignalId = commentSheetSignalId.value
            if (commentSignalId != null) {
                // Fills the whole Box over the profile. Tapping a member opens that profile, and
                // blank ids are ignored.
                SignalFeedCommentSheetOverlay(
                    signalId = commentSignalId,
                    currentMemberId = myMemberId,
                    accessToken = session?.accessToken,
                    onDismiss = { commentSheetSignalId.value = null },
                    onMemberClick = { memberId ->
                        if (memberId.isNotBlank()) {
                            navController.navigate(AppRoutes.userProfile(memberId))
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    // ownerName is an optional query argument. Without it, the default empty string reaches the
    // screen.
    composable(
        route = "user_profile/{memberId}/circles?ownerName={ownerName}",
        arguments = listOf(
            navArgument("memberId") { type = NavType.StringType },
            navArgument("ownerName") {
                type = NavType.StringType
                // A missing ownerName yields "" instead of null.
                defaultValue = ""
            },
        ),
    ) { entry ->
        val targetMemberId = entry.arguments?.getString("memberId").orEmpty()
        // The owner name is passed through as given, possibly empty.
        val ownerNameRaw = entry.arguments?.getString("ownerName").orEmpty()
        val profileFactory: UserProfileViewModelFactory = remember {
            // Same factory type as the member profile page. Each destination remembers its own
            // instance.
            UserProfileViewModelFactory(AppGraph.profileRepository)
        }
        // Opening a circle goes to circle detail, titled with the generic circle label when the
        // name is blank.
        UserProfileCirclesScreen(
            userMemberId = targetMemberId,
            ownerDisplayName = ownerNameRaw,
            factory = profileFactory,
            onBack = { navController.popBackStack() },
            onOpenCircle = { circleId, name ->
                navController.navigate(
                    AppRoutes.msgCircleDetail(
                        groupId = circleId,
                        title = name.ifBlank { "圈子" },
                    ),
                )
            },
        )
    }

    // 我的 → 我的圈子: the same circles screen, for the signed-in member.
    composable("profile/my_circles") {
        // Built once per composition, as on the other circles route.
        val profileFactory: UserProfileViewModelFactory = remember {
            UserProfileViewModelFactory(AppGraph.profileRepository)
        }
        // Uses the signed-in member's id from the scope, with an empty owner name.
        UserProfileCirclesScreen(
            userMemberId = s.currentMemberId,
            ownerDisplayName = "",
            factory = profileFactory,
            onBack = { navController.popBackStack() },
            onOpenCircle = { circleId, name ->
                navController.navigate(AppRoutes.msgCircleDetail(groupId = circleId, title = name.ifBlank { "圈子" }))
            },
        )
    }

    // Report form for one member, reached through AppRoutes.userReport.
    composable(
        route = "user_report/{memberId}",
        arguments = listOf(navArgument("memberId") { type = NavType.StringType }),
    ) { entry ->
        val targetMemberId = entry.arguments?.getString("memberId").orEmpty()
        // Keyed on the member id, so a different id builds a new factory.
        val reportFactory = remember(targetMemberId) {
            ReportMemberViewModelFactory(
                reportedMemberId = targetMemberId,
                profileRepository = AppGraph.profileRepository,
                evidenceUploader = ProfileReportEvidenceUploader,
            )
        }
        // The member id is passed both to the screen and to the factory above.
        ReportMemberScreen(
            reportedMemberId = targetMemberId,
            viewModelFactory = reportFactory,
            onNavigateBack = { navController.popBackStack() },
        )
    }

    // Social lists for a member. Both arguments arrive as strings, and a non-numeric ownerMemberId
    // such as "abc" becomes 0.
    composable(
        route = "profile/social_list/{ownerMemberId}/{listKind}",
        arguments = listOf(
            navArgument("ownerMemberId") { type = NavType.StringType },
            navArgument("listKind") { type = NavType.StringType },
        ),
    ) { entry ->
        val ownerId = entry.arguments?.getString("ownerMemberId").orEmpty().toLongOrNull() ?: 0L
        // valueOf matches enum names exactly, so "FOLLOWING" parses while "following" or a missing
        // value falls back to FOLLOWING. Callers here pass kind.name, which always round-trips.
        val kind = runCatching {
            ContactProfileListKind.valueOf(entry.arguments?.getString("listKind").orEmpty())
        }.getOrDefault(ContactProfileListKind.FOLLOWING)

        // Rebuilt when the parsed owner or kind changes.
        val socialFactory = remember(ownerId, kind) {
            ProfileSocialListViewModelFactory(AppGraph.profileRepository, ownerId, kind)
        }
        // The factory is used only when no such view model exists yet in this entry's store.
        val vm: ProfileSocialListViewModel = viewModel(factory = socialFactory)
        val state by vm.uiState.collectAsStateWithLifecycle()

        // onUserClick receives a non-string id and converts it with toString for the profile
        // route.
        ProfileSocialListScreen(
            state = state,
            onTabSelected = vm::selectTab,
            onBack = { navController.popBackStack() },
            onUserClick = { memberId ->
                navController.navigate(AppRoutes.userProfile(memberId.toString()))
            },
            onLoadMore = { vm.loadMore() },
            onRetry = { vm.refresh() },
            onFollowMember = { vm.followMember(it) },
            onUnfollowMember = { vm.unfollowMember(it) },
        )
    }

    // The factory is built on every recomposition, but it is used only when the chosen owner has
    // no ProfileViewModel yet.
    composable("profile/user_info") { backStackEntry ->
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        // Uses the tab's back stack entry when it is present, so edits made here land in the view
        // model the tab observes. getBackStackEntry throws when a route is absent, which
        // runCatching turns into the next fallback and finally this entry.
        val profileVm: ProfileViewModel = viewModel(
            viewModelStoreOwner = navController.profileTabViewModelStoreOwner(backStackEntry),
            factory = factory,
        )
        // The avatar, nickname and gender editors are separate routes, and each has its own
        // ProfileViewModel.
        UserInfoScreen(
            model = profileVm,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToAvatar = { navController.navigate("profile/avatar") },
            onNicknameEdit = { navController.navigate("profile/username") },
            onGenderEdit = { navController.navigate("profile/gender") },
        )
    }

    // Message list opened from the profile side. Teen mode is collected and passed down.
    composable("profile/message") { entry ->
        val teenOn by TeenModeRuntime.enabled.collectAsStateWithLifecycle()
        // Falls back from memberId to userId to the scope's current member id, then to "". The
        // id keys the message tab's conversation cache.
        val myMemberId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: session?.userId?.takeIf { it.isNotBlank() }
            ?: s.currentMemberId.takeIf { it.isNotBlank() }
            ?: ""
        // Scoped explicitly to this entry. The cache owner id is fixed when the view model is
        // first created.
        val messageTabVm: MessageTabViewModel = viewModel(
            entry,
            factory = MessageTabViewModel.Factory(cacheOwnerId = myMemberId),
        )
        // The three notification callbacks open one detail route with different category pairs.
        // The chat room callback drops its fifth argument, and scan results are tagged with the
        // "message" source.
        MessageScreen(
            viewModel = messageTabVm,
            relationshipNavHandle = entry.savedStateHandle,
            onNavigateToLikeAndDislike = { navController.navigate(AppRoutes.lumiNotificationDetail("SOCIAL", "LIKE")) },
            onNavigateToNewFollowers = { navController.navigate(AppRoutes.lumiNotificationDetail("SOCIAL", "FOLLOW")) },
            onNavigateToCommentsAndMentions = { navController.navigate(AppRoutes.lumiNotificationDetail("SOCIAL", "COMMENT_AND_AT")) },
            onNavigateToChatRoom = { targetId, title, groupId, isGroup, _, sessionTypeLabel ->
                navController.navigateFromMessageListToChatRoom(
                    targetId,
                    title,
                    groupId,
                    isGroup,
                    sessionTypeLabel,
                )
            },
            onNavigateToServiceMsg = { _, _ -> navController.navigate(AppRoutes.MSG_CENTER) },
            onNavigateToCreateGroup = { navController.navigate("msg/create_group") },
            onNavigateToCircle = { navController.navigate("msg/create_circle") },
            onNavigateToMore = { navController.navigate("msg/add_friend") },
            onNavigateToSearch = { navController.navigate("msg/unified_search") },
            onNavigateToFriendsList = { navController.navigate(AppRoutes.msgRelationshipList("friends")) },
            onNavigateToJoinedGroupsList = {
                navController.navigate(AppRoutes.msgRelationshipList("joined_groups"))
            },
            onScanResult = { raw -> s.dispatchScanResult("message", raw) },
            onClose = { navController.popBackStack() },
            teenModeEnabled = teenOn,
        )
    }

    // Own posts and drafts, with the same overlays as a member profile plus a fullscreen video
    // dialog.
    composable("profile/my_content") {
        // AppGraph is aliased and read for the two repositories the factory needs.
        val myContentRepositories = AppGraph
        // Remembered so the factory object is built once per composition.
        val contentFactory = remember {
            MyContentViewModelFactory(
                profileRepository = myContentRepositories.profileRepository,
                draftRepository = myContentRepositories.myContentDraftRepository,
            )
        }
        // Uses the default scope, which is this destination's back stack entry.
        val contentVm: MyContentViewModel = viewModel(factory = contentFactory)
        val contentState by contentVm.uiState.collectAsStateWithLifecycle()
        // Same memberId-then-userId fallback as the member profile page.
        val myMemberId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: session?.userId.orEmpty()
        // A fixed key, so there is one feed agent view model per entry of this route.
        val myContentFeedVm: ConsumptionFeedViewModel = viewModel(
            key = "my-content-feed-agent",
            factory = AppGraph.createConsumptionFeedViewModelFactory(myMemberId, session?.accessToken),
        )
        val myContentFeedUiState by myContentFeedVm.uiState.collectAsStateWithLifecycle()
        // Always treated as resumed here. The store backs inline playback in the list.
        val signalVideoPlayerStore = rememberSignalVideoPlayerStoreWhenActive(isShellResumed = true)
        // Links inline video playback to the feed view model and the player store. The screen
        // feeds it layout info and visible signals through the callbacks below.
        val myContentInlineVideo = rememberProfileSignalListInlineVideoCoordinator(
            consumptionVm = myContentFeedVm,
            store = signalVideoPlayerStore,
        )
        // Passed to the overlays as the share target.
        val openMyContentCircleDetail = remember { mutableStateOf<SignalItem?>(null) }
        // Passed to the overlays as the agent menu target.
        val openMyContentNexusDetail = remember { mutableStateOf<SignalItem?>(null) }
        // A pending signal whose id is passed to the screen. The callback below promotes it to the
        // agent menu target when the ids match.
        val openSenseNetSignalDto = remember { mutableStateOf<SenseNetSignalDto?>(null) }
        // Non-null while the fullscreen video dialog is shown.
        val myContentFullscreenVideoUrl = remember { mutableStateOf<String?>(null) }
        // Saveable, so the comment sheet survives recreation.
        val myContentCommentSheetSignalId = rememberSaveable { mutableStateOf<String?>(null) }
        // Filled only when the share target is set.
        val myContentShareRecentContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
        val context = LocalContext.current
        val myContentCoroutineScope = rememberCoroutineScope()
        val myContentShareContactsMainExecutor = remember(context) {
            ContextCompat.getMainExecutor(context)
        }
        val myContentImShareToConversation = AppGraph.imShareToConversation
        // Contacts load only when the share target changes to a non-null value. Failures keep the
        // old list.
        LaunchedEffect(openMyContentCircleDetail.value) {
            if (openMyContentCircleDetail.value == null) return@LaunchedEffect
            runCatching { myContentImShareToConversation.loadVisibleContacts().getOrThrow() }.onSuccess { list ->
                myContentShareRecentContacts.value = list
            }
        }
        val myContentPalette = SignalFeedPalette.Light
        val myNickName = session?.nickName
        // A blank avatar becomes null before it reaches the cards and the overlays.
        val myAvatar = session?.avatar?.takeIf { it.isNotBlank() }
        // The rows of one's own posts and drafts: the profile's signal card with one's own name and avatar.
        val myContentSignalCard = remember(myNickName, myAvatar, myMemberId) {
            // Remembered, so the card content is rebuilt only when the name, avatar or member id
            // changes.
            MyContentSignalCardContent(myNickName, myAvatar, myMemberId)
        }

        Box(Modifier.fillMaxSize()) {
            // Arguments are positional. Refresh passes false, the draft callback opens publish
            // with the draft id, and the first card lambda drops its second argument before
            // delegating to the shared card.
            MyContentScreen(
                contentState,
                contentVm::selectTab,
                { contentVm.refresh(false) },
                contentVm::loadMore,
                { navController.popBackStack() },
                { signalId, signalIds, openComments ->
                    if (openComments) {
                        // A comment request opens the sheet in place instead of navigating.
                        myContentCommentSheetSignalId.value = signalId
                    } else {
                        navController.navigate(AppRoutes.signalDetail(signalId, signalIds, false))
                    }
                },
                { draftId ->
                    navController.navigate(AppRoutes.signalPublish(draftId))
                },
                contentVm::deleteDraft,
                { signal, _, onOpen, onDelete -> myContentSignalCard.invoke(signal, onOpen, onDelete) },
                { signal, onOpen, onDelete -> myContentSignalCard.invoke(signal, onOpen, onDelete) },
                openSenseNetSignalDto.value?.signalId,
                { signalId ->
                    val dto = openSenseNetSignalDto.value?.takeIf { it.signalId == signalId }
                    // Only a stored dto with the same signal id is promoted. A mismatch leaves
                    // both states unchanged.
                    if (dto != null) {
                        openMyContentNexusDetail.value = dto.toSignalItemForProfileList(myNickName, myAvatar)
                        // Cleared after promotion, so the id passed back to the screen becomes
                        // null.
                        openSenseNetSignalDto.value = null
                    }
                },
                { listInfo, visibleSignals ->
                    myContentInlineVideo.onListLayoutInfo(listInfo, visibleSignals)
                },
                { signals -> MyContentInlineEffects(myContentInlineVideo).invoke(signals) },
            )

            // Same overlay block as the member profile page, fed with this page's state and view
            // model.
            ProfileSignalFeedShareAndAgentOverlays(
                openMyContentCircleDetail.value,
                { openMyContentCircleDetail.value = null },
                myContentShareRecentContacts.value,
                openMyContentNexusDetail.value,
                { openMyContentNexusDetail.value = null },
                myContentFeedVm,
                myContentFeedUiState.feedAgentPanel,
                context,
                myContentCoroutineScope,
                myContentShareContactsMainExecutor,
                myMemberId,
                session?.nickName,
                session?.avatar?.takeIf { it.isNotBlank() },
                myContentImShareToConversation,
                { navController.navigate("msg/mutual_friends_picker") },
                { q ->
                    if (q.isNotBlank()) {
                        navController.navigate(AppRoutes.homeSearch(null, q))
                    }
                },
                { q ->
                    if (q.isNotBlank()) {
                        navController.navigate(AppRoutes.homeSearch(null, q, false))
                    }
                },
                myContentPalette,
            )

            // The dialog and its lease exist only while a URL is stored.
            val myContentFullscreenVideo = myContentFullscreenVideoUrl.value
            if (myContentFullscreenVideo != null) {
                // A new lease is made for each URL. It reports playback to the voice ducking
                // center under a fixed source name.
                val playbackLease = remember(myContentFullscreenVideo) {
                    AiVoiceMediaPlaybackLease(
                        AppGraph.aiVoiceDuckingCenter,
                        "profile-fullscreen-video",
                        AiVoiceOutputPauseSource.AppMedia("profile-fullscreen-video"),
                    )
                }
                // Releases the lease if the dialog leaves composition without being dismissed, for
                // example on navigation away.
                DisposableEffect(playbackLease) {
                    onDispose { playbackLease.release() }
                }
                // Dismiss releases the lease before clearing the URL. The dispose above then runs
                // as well, so release is reached on both paths.
                NcFullscreenVideoPlayerDialog(
                    url = myContentFullscreenVideo,
                    onDismiss = {
                        playbackLease.release()
                        myContentFullscreenVideoUrl.value = null
                    },
                    onPlayingChanged = { playing -> playbackLease.updatePlaying(playing) },
                )
            }

            // Comment sheet overlay, behaving as it does on the member profile page.
            val myContentCommentSignalIdValue = myContentCommentSheetSignalId.value
            if (myContentCommentSignalIdValue != null) {
                SignalFeedCommentSheetOverlay(
                    signalId = myContentCommentSignalIdValue,
                    currentMemberId = myMemberId,
                    accessToken = session?.accessToken,
                    onDismiss = { myContentCommentSheetSignalId.value = null },
                    onMemberClick = { memberId ->
                        if (memberId.isNotBlank()) {
                            navController.navigate(AppRoutes.userProfile(memberId))
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    // Activity list. The statistics loader is remembered, so the same function reference is handed
    // to the factory across recompositions.
    composable("profile/my_activity") { entry ->
        val goPlayApi = AppGraph.goPlayApi
        // The statistics loader reads the created and joined counts each time it is invoked.
        val myActivityViewModel: MyActivityViewModel = viewModel(
            factory = MyActivityViewModel.Factory(
                goPlayApi,
                remember { MyActivityStatisticsLoader()::invoke },
            ),
        )
        // A counter that other screens can write into this entry's saved state. 0 is its resting
        // value.
        val refreshNonce by entry.savedStateHandle
            .getStateFlow("my_activity_refresh_nonce", 0L)
            .collectAsStateWithLifecycle()
        // Any positive value triggers one refresh. Writing 0 back lets the next positive write
        // change the key again and restart the effect.
        LaunchedEffect(refreshNonce) {
            if (refreshNonce > 0L) {
                myActivityViewModel.refresh()
                entry.savedStateHandle["my_activity_refresh_nonce"] = 0L
            }
        }
        // Tapping an activity opens its detail. The two publish callbacks open the publish route
        // with the id, and the second also passes extra arguments.
        MyActivityScreen(
            myActivityViewModel,
            { navController.popBackStack() },
            { activityId ->
                navController.navigate(AppRoutes.goPlayDetail(activityId))
            },
            { activityId ->
                navController.navigate(AppRoutes.goPlayPublish(activityId))
            },
            { activityId ->
                navController.navigate(AppRoutes.goPlayPublish(activityId, null, null, true))
            },
        )
    }

    // Adds the engagement hub and the favourite, liked and comment list destinations, all sharing
    // one repository.
    registerMyEngagementSignalScreens(s, AppGraph.profileRepository)

    // Settings-style page that needs only a back action.
    composable("profile/notify") {
        NotifyScreen(onNavigateBack = { navController.popBackStack() })
    }

    // Avatar editor, with its own ProfileViewModel scoped to this entry and not shared with the
    // tab.
    composable("profile/avatar") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        // The upload returns the file URL, or null when the upload result itself is null.
        AvatarScreen(
            viewModel = vm,
            onNavigateBack = { navController.popBackStack() },
            onUploadAvatar = { uri ->
                AppGraph.fileUploadRepository.uploadUri(navController.context, uri, FileUploadScene.USER_PUBLIC)?.fileUrl
            },
        )
    }

    // This and the editors below each build their own ProfileViewModel in their own entry,
    // separate from the tab's.
    composable("profile/username") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        UsernameScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
        )
    }

    composable("profile/gender") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        GenderScreen(
            viewModel = vm,
            onNavigateBack = { navController.popBackStack() },
        )
    }

    composable("profile/birthday") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        BirthdayScreen(
            viewModel = vm,
            onNavigateBack = { navController.popBackStack() },
        )
    }

    // Inviter binding. The prefill, validation and bind calls are passed in as lambdas.
    composable("profile/inviter") {
        InviterScreen(
            { navController.popBackStack() },
            { loadInviterPrefill() },
            { code -> validateInviter(code) },
            { code -> bindUpperMember(code) },
        )
    }

    // Bio editor, following the same per-entry view model pattern.
    composable("profile/brief") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        BriefScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
        )
    }

}

/** Tracks a page view of one of 我的's signal lists: the engagement hub, favourites and likes. */
private fun trackMySignalListPageView(pageName: String, pageUrl: String, durationMs: Long) {
    // Every list page view is reported with the same content type and 我的 as referrer. Only the
    // name, URL and duration vary.
    SensorsAnalyticsManager.trackPageViewV2(
        pageName = pageName,
        url = pageUrl,
        contentType = "signal_list",
        eventDurationMs = durationMs,
        referrerTitle = "我的",
        referrer = "android://page/profile",
    )
}

// Registers the engagement hub and the my-favorite, my-liked and my-comments destinations
// on the navigation graph, and wires their view models and navigation callbacks.
private fun NavGraphBuilder.registerMyEngagementSignalScreens(
    s: AppNavRouteScope,
    profileRepository: ProfileRepository,
) {
    // Captured once for all the destinations registered here.
    val navController = s.navController
    val session = s.session
    // Shared by the hub, favourite and liked screens. It navigates to detail with the caller's
    // browse order and no comment focus.
    val openSignalDetail: (String, List<String>) -> Unit =
        { signalId, browseIds ->
            navController.navigate(AppRoutes.signalDetail(signalId, browseIds, false))
        }
    // Used by the comment list. It passes no browse order, and a blank comment id becomes null so
    // no comment is pinned.
    val openSignalDetailWithPin: (String, String) -> Unit = { signalId, commentId ->
        navController.navigate(
            AppRoutes.signalDetail(
                signalId = signalId,
                browseOrderedSignalIds = emptyList(),
                focusComment = false,
                pinCommentId = commentId.ifBlank { null },
            ),
        )
    }

    // initialTab defaults to "likes" when the route omits it.
    composable(
        route = "profile/engagement_hub/{initialTab}",
        arguments = listOf(
            navArgument("initialTab") {
                type = NavType.StringType
                defaultValue = "likes"
            },
        ),
    ) { entry ->
        val tabRaw = entry.arguments?.getString("initialTab").orEmpty()
        // Case-insensitive: "LIKED", "liked" or "liked_by_me" open the liked-by-me tab. Every
        // other value, including the default "likes", opens likes received.
        val lastTab = when (tabRaw.lowercase()) {
            "liked",
            "liked_by_me",
            -> ProfileEngagementHubTab.LIKED_BY_ME
            else -> ProfileEngagementHubTab.LIKES_RECEIVED
        }
        // The factory, and so the initial tab, is used only when this entry has no hub view model
        // yet.
        val hubVm: ProfileEngagementHubViewModel = viewModel(
            factory = ProfileEngagementHubViewModelFactory(
                repository = profileRepository,
                initialTab = lastTab,
            ),
        )
        val hubState by hubVm.uiState.collectAsStateWithLifecycle()
        // Viewer id for the screen, with the memberId-then-userId fallback.
        val memberId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: session?.userId.orEmpty()
        val palette = SignalFeedPalette.Light
        // Remembered per palette, so the card content object is not rebuilt on each recomposition.
        val engagementCard = remember(palette) { MyEngagementSignalCardContent(palette) }
        // The callbacks are wrapped in remember so they keep their identity across recompositions.
        ProfileEngagementHubScreen(
            state = hubState,
            viewerMemberId = memberId,
            onTabSelected = remember(hubVm) { hubVm::selectTab },
            onBack = remember(navController) { { navController.popBackStack() } },
            onLoadMore = remember(hubVm) { hubVm::loadMore },
            onRetry = remember(hubVm) { hubVm::retryLoadMore },
            onRefresh = remember(hubVm) { hubVm::refresh },
            onSignalClick = openSignalDetail,
            onMemberClick = remember(navController) {
                { memberId ->
                    if (memberId.isNotBlank()) {
                        // Blank member ids are ignored.
                        navController.navigate(AppRoutes.userProfile(memberId))
                    }
                }
            },
            signalWaterfallCard = { args -> engagementCard(args) },
            onPageView = ::trackMySignalListPageView,
        )
    }

    composable("profile/my_favorite_signals") {
        // The fetcher lists favourite signals page by page and is remembered on the repository.
        val favVm: MyEngagementSignalsViewModel = viewModel(
            factory = MyEngagementSignalsViewModel.Factory(
                profileRepository,
                remember(profileRepository) {
                    { page, pageSize -> profileRepository.listSenseNetFavoriteSignals(page, pageSize) }
                },
            ),
        )
        MyFavoriteSignalsScreen(
            viewModel = favVm,
            onNavigateBack = remember(navController) { { navController.popBackStack() } },
            onOpenSignal = openSignalDetail,
            onPageView = ::trackMySignalListPageView,
        )
    }

    composable("profile/my_liked_signals") {
        // Same view model type as the favourites list, but its fetcher lists liked signals.
        val likedVm: MyEngagementSignalsViewModel = viewModel(
            factory = MyEngagementSignalsViewModel.Factory(
                profileRepository,
                remember(profileRepository) {
                    { page, pageSize -> profileRepository.listSenseNetLikedSignals(page, pageSize) }
                },
            ),
        )
        MyLikedSignalsScreen(
            viewModel = likedVm,
            onNavigateBack = remember(navController) { { navController.popBackStack() } },
            onOpenSignal = openSignalDetail,
            onPageView = ::trackMySignalListPageView,
        )
    }

    composable("profile/my_comments") {
        // Built from the repository alone. Tapping an item opens detail with that comment pinned.
        val favCmtVm: MyCommentsViewModel = viewModel(
            factory = MyCommentsViewModel.Factory(profileRepository),
        )
        // This screen reports its page view under "comment_list" when it is left.
        MyCommentsScreen(
            viewModel = favCmtVm,
            onNavigateBack = remember(navController) { { navController.popBackStack() } },
            onOpenSignal = remember(openSignalDetailWithPin) {
                { sigId, cmtId -> openSignalDetailWithPin(sigId, cmtId) }
            },
            onPageLeave = remember {
                { p, rawUrl, duration ->
                    SensorsAnalyticsManager.trackPageViewV2(
                        pageName = p,
                        url = rawUrl,
                        contentType = "comment_list",
                        eventDurationMs = duration,
                        referrerTitle = "我的",
                        referrer = "android://page/profile",
                    )
                }
            },
        )
    }
}

// Lays out the share sheet and the agent overlays for a profile's signal feed,
// and wires their callbacks.
@Composable
internal fun ProfileSignalFeedShareAndAgentOverlays(
    shareTarget: SignalItem?,
    onDismissShare: () -> Unit,
    shareRecentContacts: List<ShareRecentContact>,
    agentMenuTarget: SignalItem?,
    onDismissAgentMenu: () -> Unit,
    viewModel: ConsumptionFeedViewModel,
    agentPanel: FeedAgentPanelState?,
    appContext: Context,
    scope: CoroutineScope,
    mainExecutor: Executor,
    currentMemberIdForIm: String,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
    imShareToConversation: ImShareToConversation,
    onNavigateToContactsFriends: () -> Unit,
    onNavigateToSimilarSearch: (String) -> Unit,
    onNavigateToGoPlayKeywordSearch: (String) -> Unit,
    palette: SignalFeedPalette = SignalFeedPalette.Light,
) {
    // The signal share sheet is shown only while a share target is given.
    val shareSignal = shareTarget
    if (shareSignal != null) {
        // Uses the trimmed title when it is non-empty, otherwise the trimmed content.
        val title =
            shareSignal.title?.trim()?.takeIf { it.isNotEmpty() }
                ?: shareSignal.content.trim()
        // At most 40 characters, and an empty result becomes the generic post label. A null title
        // with content "  " yields that label.
        val preview = title.take(40).ifBlank { "动态" }
        // Uses the nickname when present, otherwise the user label with the last six characters of
        // memberId: "1234567890" gives "用户 567890".
        val authorName =
            shareSignal.resolvedMemberNickname?.trim()?.takeIf { it.isNotBlank() }
                ?: "用户 ${shareSignal.memberId.takeLast(6)}"
        // The poster text is the combined expandable text, or the plain content when that is
        // blank.
        val posterMeta =
            SharePosterMeta(
                authorName = authorName,
                authorAvatarUrl = shareSignal.resolvedMemberAvatar,
                poiName = shareSignal.poiName,
                contentText =
                    shareSignal.combinedTextForExpand().ifBlank { shareSignal.content },
                publishTimeText = formatRelativeTime(shareSignal.createdAt),
                likeCount = shareSignal.likeCount,
                dislikeCount = shareSignal.dislikeCount,
                commentCount = shareSignal.commentCount,
            )
        // shareUrl is left empty here, and urlResolver supplies the link. Only the first six
        // contacts appear as recent, while the full list is offered as all contacts.
        UniversalShareSheet(
            title = preview,
            summary = "@$authorName 的动态",
            shareUrl = "",
            coverImageUrl = MediaUrlUtils.firstImageUrlForCover(shareSignal.mediaUrls),
            posterMeta = posterMeta,
            recentContacts =
                shareRecentContacts.take(6),
            allContacts = shareRecentContacts,
            onShareToContact = { contact ->
                shareSignalCardToConversation(
                    signal = shareSignal,
                    currentMemberIdForIm = currentMemberIdForIm,
                    currentUserDisplayName = currentUserDisplayName,
                    currentUserAvatarUrl = currentUserAvatarUrl,
                    mainExecutor = mainExecutor,
                    imShareToConversation = imShareToConversation,
                    contact = contact,
                    context = appContext,
                    onDismissShare = onDismissShare,
                )
            },
            onOpenContactPicker = {
                stagePendingSignalCardShare(
                    signal = shareSignal,
                    currentMemberIdForIm = currentMemberIdForIm,
                    currentUserDisplayName = currentUserDisplayName,
                    currentUserAvatarUrl = currentUserAvatarUrl,
                    mainExecutor = mainExecutor,
                    context = appContext,
                    onDismissShare = onDismissShare,
                    onNavigateToContactsFriends = onNavigateToContactsFriends,
                )
            },
            urlResolver =
                remember(shareSignal.signalId) {
                    // Remembered per signal id, so the resolver is rebuilt only when the target
                    // changes. The second argument tags the share source.
                    signalShareUrlResolver(shareSignal.signalId, "profile_feed")
                },
            onDismiss = onDismissShare)
    }
    // The agent result sheet follows the view model's panel state, not the caller's targets.
    // Dismissing it asks the view model to clear the panel.
    val panel = agentPanel
    if (panel != null) {
        WatchFeedAgentResultSheet(
            modeLabel = panel.modeLabel,
            loading = panel.loading,
            output = panel.output,
            error = panel.error,
            onDismiss = { viewModel.dismissFeedAgentPanel() },
        )
    }
    // Each action closes the menu first, then starts the agent work with the signal's id.
    val agentSignal = agentMenuTarget
    if (agentSignal != null) {
        SignalAgentMenuSheet(
            onDismiss = onDismissAgentMenu,
            onFollow = {
                onDismissAgentMenu()
                viewModel.runAgentFollowForSignal(agentSignal.signalId)
            },
            onSummary = {
                onDismissAgentMenu()
                viewModel.runAgentSummaryForSignal(agentSignal.signalId)
            },
            onFindSimilar = {
                onDismissAgentMenu()
                val signalId = agentSignal.signalId
                scope.launch {
                    // Runs in the caller's scope, so it is cancelled if that scope ends. The
                    // helper receives the view model, the search callback and the context.
                    openSimilarSearchForSignal(viewModel, signalId, onNavigateToSimilarSearch, appContext)
                }
            },
            onRelatedActivity = {
                onDismissAgentMenu()
                val signalId = agentSignal.signalId
                scope.launch {
                    // Same pattern, using the go-play keyword search callback.
                    openGoPlayKeywordSearchForSignal(viewModel, signalId, onNavigateToGoPlayKeywordSearch, appContext)
                }
            },
        )
    }
}

/**
 * The 我的 tab body, combining the profile screen, the Lumi summary, distribution data and a profile
 * share sheet. Both tab/profile and profile/home_entry show it.
 */
@Composable
internal fun ProfileTabContent(
    scope: AppNavRouteScope,
    entry: NavBackStackEntry,
    onBack: () -> Unit,
) {
    val navController = scope.navController
    // Read once and shared by the view model factory, the child factories and the list fetcher
    // below.
    val profileRepository = AppGraph.profileRepository
    val context = LocalContext.current
    // Scoped to this entry, which profileTabViewModelStoreOwner returns for profile/user_info, so
    // both screens share this view model.
    val viewModel: ProfileViewModel = viewModel(
        factory = ProfileViewModelFactory(profileRepository, AppGraph.sessionFlow)
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Starts from the store's current session, so the first frame has a session before the flow
    // delivers one.
    val session by AppGraph.sessionFlow.collectAsStateWithLifecycle(
        initialValue = AppGraph.sessionStore.currentSession(),
    )
    // Prefer the member id, fall back to the user id when it is blank.
    val profileMemberId = session?.memberId?.trim().orEmpty()
        .ifBlank { session?.userId?.trim().orEmpty() }
        .takeIf { it.isNotEmpty() }
    // Tied to the tab's entry and keyed by the id computed above, which is null when both ids are
    // blank.
    val lumiAgentSummaryViewModel =
        rememberLumiHeroSummaryViewModelForTab(
            agentId = profileMemberId,
            tabBackStackEntry = entry,
        )
    // Summary data and its loading flag are collected separately and passed into the screen.
    val lumiSummaryState by lumiAgentSummaryViewModel.summary.collectAsStateWithLifecycle()
    val lumiSummaryLoading by lumiAgentSummaryViewModel.loading.collectAsStateWithLifecycle()
    // The distribution view model is shared with the home tab when it is on the back stack.
    val homeTabEntry = runCatching { navController.getBackStackEntry("tab/home") }.getOrNull() ?: entry
    // When tab/home is on the stack, this view model lives in the home tab's store and is shared
    // with it.
    val distributionViewModel: DistributionViewModel = viewModel(
        viewModelStoreOwner = homeTabEntry,
        factory = DistributionViewModel.Factory(AppGraph.distributionRepository),
    )
    val distributionUiState by distributionViewModel.uiState.collectAsStateWithLifecycle()
    // The summary refresh is keyed on the loaded profile's member id, not the session's. It runs
    // once per id change and skips blank or missing ids.
    val memberId = uiState.userInfo?.memberId
    LaunchedEffect(memberId) {
        if (!uiState.userInfo?.memberId.isNullOrBlank()) {
            lumiAgentSummaryViewModel.refresh()
        }
    }

    // A State object is kept so the share helpers can close the sheet themselves. The var below
    // delegates to the same state.
    val showProfileShareSheetState = remember { mutableStateOf(false) }
    var showProfileShareSheet by showProfileShareSheetState
    // Filled when the share sheet opens.
    var profileImShareContacts by remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    val shareScope = rememberCoroutineScope()
    // Re-created only when the context changes.
    val mainExecutor = remember(context) { ContextCompat.getMainExecutor(context) }
    val imShareToConversation = AppGraph.imShareToConversation
    // Kept as a State rather than a delegated value because the profile card share helpers take
    // the State itself as profileSession.
    val shareSessionState = AppGraph.sessionFlow.collectAsStateWithLifecycle(
        initialValue = AppGraph.sessionStore.currentSession(),
    )
    val shareSession = shareSessionState.value
    // Uses memberId when it is non-blank, otherwise userId even if that is blank, otherwise empty.
    val quickSenderFromSession = shareSession?.memberId?.takeIf { it.isNotBlank() }
        ?: shareSession?.userId
        ?: ""
    // Loads at most 20 contacts each time the sheet opens, and a failure gives an empty list. The
    // list is not cleared when the sheet closes.
    LaunchedEffect(showProfileShareSheet) {
        if (showProfileShareSheet) {
            profileImShareContacts = imShareToConversation.loadVisibleContacts(limit = 20)
                .getOrDefault(emptyList())
        }
    }

    // The share sheet draws over the profile screen inside this Box.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Summary values are null while no summary is loaded.
        val lumiAccepted = lumiSummaryState?.skillExtraction?.accepted
        val lumiPending = lumiSummaryState?.skillExtraction?.pending
        val lumiHeatRank = lumiSummaryState?.agentLevel?.level
        val invitePoster = distributionUiState.invitePosterUrl
        // Most callbacks are plain navigations. The store, creator centre, social list and stat
        // callbacks add checks or tracking.
        ProfileScreen(
            viewModel = viewModel,
            onLoginClick = {
                navController.navigate("login")
            },
            onOrderMenuClick = { key ->
                when (key) {
                    "store_goods" -> navController.navigate("store/goods")
                    "verify_order_list" -> navController.navigate(AppRoutes.storeVerifyOrderList())
                    "store_income" -> scope.runSellerAccessGuard(false) {
                        // Income opens only through the seller access guard.
                        navController.navigate("store/income")
                    }
                    "store_manage" -> navController.navigate("store/manage")
                    "store_verify" -> navController.navigate("store/verify")
                    else -> navController.navigate(AppRoutes.orderList(key))
                }
            },
            onEvaluationManageClick = {
                navController.navigate("order/evaluation_manage")
            },
            onOpenUserProfile = { mid ->
                navController.navigate(AppRoutes.userProfile(mid))
            },
            onEditProfile = {
                navController.navigate("profile/user_info")
            },
            onSetting = {
                navController.navigate("profile/setting")
            },
            onLogout = scope.logoutToLogin,
            onBargainClick = {
                navController.navigate("bargain/my")
            },
            onMemberInfoClick = {
                navController.navigate("profile/member_info")
            },
            onPassengerClick = {
                navController.navigate("profile/passenger")
            },
            onInvoiceClick = {
                navController.navigate(AppRoutes.profileInvoiceList())
            },
            onAddrClick = {
                navController.navigate("profile/address_list")
            },
            onAbout = {
                navController.navigate("profile/about")
            },
            onMemberCenterClick = {
                navController.navigate("profile/member_center")
            },
            onMyCouponClick = {
                navController.navigate("profile/my_coupon")
            },
            onJiaoziBalanceClick = {
                navController.navigate("profile/jiaozi_balance")
            },
            onWalletHubClick = {
                navController.navigate("profile/wallet_hub")
            },
            onMyBalanceEntryClick = {
                navController.navigate("profile/mine_balance")
            },
            onMyContentClick = {
                navController.navigate("profile/my_content")
            },
            onMyActivitiesClick = {
                navController.navigate("profile/my_activity")
            },
            onMyTasksClick = {
                navController.navigate(AppRoutes.agentTasks())
            },
            onMyDynamicsClick = {
                navController.navigate("agent/dynamics")
            },
            onMyMemoryClick = {
                navController.navigate("agent/memory")
            },
            onMyAgentSettingsClick = {
                navController.navigate("agent/settings")
            },
            onMySkillsClick = {
                navController.navigate(AppRoutes.agentSkills("active"))
            },
            onCustomerServiceClick = {
                scope.openPlatformCustomerService("平台客服")
            },
            onFeedbackClick = {
                navController.navigate("profile/feedback")
            },
            onServicePlazaClick = {
                navController.navigate("profile/service")
            },
            onCreatorCenterClick = {
                val url = ShareH5UrlNormalize.creatorCenterUrlFromShareHost(AppEnvironment.shareH5Host)
                if (url.isNotBlank()) {
                    // The creator centre URL is derived from the share host. When it is blank the
                    // tap does nothing.
                    navController.navigate(
                        AppRoutes.webView(
                            title = "创作者中心",
                            url = url,
                        ),
                    )
                }
            },
            onMyCartClick = {
                navController.navigate("order/cart")
            },
            onBrowseHistoryClick = {
                navController.navigate("profile/browse-history")
            },
            onMyCirclesClick = {
                navController.navigate("profile/my_circles")
            },
            onGoodsCollectionClick = {
                navController.navigate("profile/my_collection")
            },
            onFootPrintClick = {
                navController.navigate("profile/foot_print")
            },
            onProfileDrawerVisibleChange = scope.onProfileDrawerVisibleChange,
            onBack = onBack,
            onContactProfileListClick = { kind ->
                val uid = uiState.userInfo?.memberId?.trim().orEmpty()
                if (uid.isNotEmpty()) {
                    // Needs the loaded profile's member id. With no profile loaded, the tap does
                    // nothing.
                    navController.navigate(AppRoutes.profileSocialList(uid, kind.name))
                }
            },
            onMyFavoriteTabClick = {
                navController.navigate(AppRoutes.profileEngagementHub())
            },
            onMyFavoriteSignalsClick = {
                navController.navigate("profile/my_favorite_signals")
            },
            onMyCommentsClick = {
                navController.navigate("profile/my_comments")
            },
            onMyLikesClick = {
                navController.navigate(AppRoutes.profileEngagementHub("liked"))
            },
            onProfileStatClick = { statLabel, _ ->
                val userInfo = uiState.userInfo
                val memberId = userInfo?.memberId?.trim()?.ifEmpty { null }
                val elementSource = if (memberId != null) memberId else "self"
                val pageUri = "android://page/profile?memberId=" + elementSource
                val elementContent = statLabel
                SensorsAnalyticsManager.trackElementClickV2(
                    "profile",
                    pageUri,
                    "button",
                    statLabel,
                    "profile_stat",
                    elementContent,
                    null,
                )
            },
            onShareProfile = {
                showProfileShareSheet = true
            },
            onLumiScanResult = { raw ->
                scope.dispatchScanResult("profile", raw)
            },
            onSignalClick = { signalId, signalIds, titleFallback ->
                navController.navigate(
                    AppRoutes.signalDetail(
                        signalId = signalId,
                        browseOrderedSignalIds = signalIds,
                    ),
                )
            },
            onCirclesClick = { activityId ->
                navController.navigate(AppRoutes.goPlayDetail(activityId))
            },
            userProfileViewModelFactory = UserProfileViewModelFactory(profileRepository),
            myCommentsViewModelFactory = MyCommentsViewModel.Factory(profileRepository),
            myEngagementSignalsViewModelFactory =
                MyEngagementSignalsViewModel.Factory(
                    profileRepository = profileRepository,
                    fetcher = { page, pageSize ->
                        AppGraph.profileRepository.listSenseNetFavoriteSignals(
                            page = page,
                            size = pageSize,
                        )
                    },
                ),
            signalWaterfallCard = { args -> ProfileSignalWaterfallCardItem(args, SignalFeedPalette.Light) },
            fetchSignalEngagementPatch = { signalId ->
                runCatching { AppGraph.signalDetailApi.getDetail(signalId) }.getOrNull()?.let { detail ->
                    SenseNetSignalEngagementPatch(
                        detail.signalId,
                        detail.likeCount,
                        detail.dislikeCount,
                        detail.likeType,
                        detail.commentCount,
                    )
                }
            },
            lumiAcceptedExtractions = lumiAccepted,
            lumiPendingExtractions = lumiPending,
            lumiAgentSummaryLoading = lumiSummaryLoading,
            lumiAgentLevel = lumiHeatRank,
            distributionInvitePosterUrl = invitePoster,
            onDistributionPanelShown = {
                distributionViewModel.loadInvitePoster()
            },
        )

        // Member share sheet for the signed-in profile, shown while the flag is true.
        if (showProfileShareSheet) {
            val userInfo = uiState.userInfo
            // Tries nickname, then nickName, then the placeholder. Blank values count as missing.
            val displayName = userInfo?.nickname?.trim()?.ifEmpty { null }
                ?: userInfo?.nickName?.trim()?.ifEmpty { null }
                ?: "未设置昵称"
            // Placeholder bio when the description is blank.
            val description = userInfo?.desc?.trim()?.ifEmpty { null }
                ?: "这个人很懒，什么都没留下"
            // Null when blank. The card helpers receive it as an empty string.
            val avatar = userInfo?.avatar?.trim()?.ifEmpty { null }
            val memberId = userInfo?.memberId?.trim().orEmpty()
            // Without a member id, the share link is empty.
            val shareLink = if (memberId.isNotEmpty()) {
                ShareH5UrlBuilder.build(
                    ShareH5UrlBuilder.defaultShareBaseUrl(),
                    ShareH5ContentType.MEMBER,
                    memberId,
                )
            } else {
                ""
            }
            // The poster uses the display name both as the article title and as the author.
            val posterMeta = SharePosterMeta(
                articleTitle = displayName,
                authorAvatarUrl = avatar,
                contentText = description,
                authorName = displayName,
            )
            // Both contact arguments get the same loaded list. The helpers receive the visibility
            // State so they can close the sheet after sharing.
            UniversalShareSheet(
                title = displayName.take(40),
                summary = "@$displayName 的主页",
                shareUrl = shareLink,
                coverImageUrl = avatar,
                posterMeta = posterMeta,
                recentContacts = profileImShareContacts,
                allContacts = profileImShareContacts,
                onShareToContact = { contact ->
                    sendProfileShareCard(
                        shareMemberId = memberId,
                        shareNickname = displayName,
                        shareAvatar = avatar.orEmpty(),
                        shareBio = description,
                        profileViewerMid = quickSenderFromSession,
                        profileMainExecutor = mainExecutor,
                        profileImShare = imShareToConversation,
                        contact = contact,
                        profileSession = shareSessionState,
                        profileContext = context,
                        showProfileShareSheet = showProfileShareSheetState,
                    )
                },
                onOpenContactPicker = {
                    // The card is staged and the friend picker chooses the recipient.
                    shareProfileCardToPicker(
                        shareMemberId = memberId,
                        shareNickname = displayName,
                        shareAvatar = avatar.orEmpty(),
                        shareBio = description,
                        profileViewerMid = quickSenderFromSession,
                        profileMainExecutor = mainExecutor,
                        profileSession = shareSessionState,
                        profileContext = context,
                        navController = navController,
                        showProfileShareSheet = showProfileShareSheetState,
                    )
                },
                onDismiss = { showProfileShareSheet = false })
        }
    }
}
