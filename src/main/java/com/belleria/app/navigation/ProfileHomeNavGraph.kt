package com.belleria.app.navigation

import android.widget.Toast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SignalItem
import com.belleria.app.repo.AiVoiceMediaPlaybackLease
import com.belleria.app.repo.AiVoiceOutputPauseSource
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel
import com.belleria.app.ui.signalpublish.SignalFeedCommentSheetOverlay
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.app.ui.signalpublish.rememberProfileSignalListInlineVideoCoordinator
import com.belleria.app.ui.signalpublish.rememberSignalVideoPlayerStoreWhenActive
import com.belleria.app.ui.signalpublish.toSignalItemForProfileList
import com.belleria.core.im.backend.message.ContactProfileListKind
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
import com.belleria.feature.msg.share.PendingImShareCard
import com.belleria.feature.msg.ui.MessageScreen
import com.belleria.feature.profile.ProfileSocialListViewModel
import com.belleria.feature.profile.ProfileSocialListViewModelFactory
import com.belleria.feature.profile.ProfileViewModel
import com.belleria.feature.profile.ProfileViewModelFactory
import com.belleria.feature.profile.UserProfileViewModelFactory
import com.belleria.feature.profile.data.TeenModeRuntime
import com.belleria.feature.profile.report.ReportEvidenceUploader
import com.belleria.feature.profile.report.ReportMemberViewModelFactory
import com.belleria.feature.profile.ui.AvatarScreen
import com.belleria.feature.profile.ui.BirthdayScreen
import com.belleria.feature.profile.ui.BriefScreen
import com.belleria.feature.profile.ui.GenderScreen
import com.belleria.feature.profile.ui.InviterScreen
import com.belleria.feature.profile.ui.ProfileSocialListScreen
import com.belleria.feature.profile.ui.UserInfoScreen
import com.belleria.feature.profile.ui.UserProfileCirclesScreen
import com.belleria.feature.profile.ui.UserProfileScreen
import com.belleria.feature.profile.ui.UsernameScreen
import com.belleria.feature.profile.ui.content.MyContentScreen
import com.belleria.feature.profile.ui.content.MyContentViewModel
import com.belleria.feature.profile.ui.content.MyContentViewModelFactory
import com.belleria.feature.profile.ui.notify.NotifyScreen
import com.belleria.feature.profile.ui.report.ReportMemberScreen

import kotlinx.coroutines.launch

// 优先复用「我的」tab 的 back stack entry 作为 ViewModelStoreOwner，找不到时回退到当前 entry
private fun NavHostController.profileTabViewModelStoreOwner(
    fallback: NavBackStackEntry,
): NavBackStackEntry =
    runCatching { getBackStackEntry("tab/profile") }.getOrNull()
        ?: runCatching { getBackStackEntry("profile/home_entry") }.getOrNull()
        ?: fallback

/**
 * Registers the profile home, other users' profiles, reporting, social lists, message and
 * profile-editing routes on the shared nav graph.
 */
fun NavGraphBuilder.registerProfileHomeNavGraph(
    s: AppNavRouteScope,
) {
    val navController = s.navController
    val session = s.session

    // "tab/profile" and "profile/home_entry" render the same content.
    // profileTabViewModelStoreOwner looks them up by these exact strings, so renaming a route here
    // also means changing that lookup.
    composable("tab/profile") { entry ->
        ProfileTabContent(s, entry, { navController.popBackStack() })
    }
    composable("profile/home_entry") { entry ->
        ProfileTabContent(s, entry, { navController.popBackStack() })
    }

    composable(
        route = "user_profile/{memberId}",
        arguments = listOf(navArgument("memberId") { type = NavType.StringType }),
    ) { entry ->
        val targetMemberId = entry.arguments?.getString("memberId").orEmpty()
        // Remembered so recompositions reuse one factory for this entry.
        val profileFactory: UserProfileViewModelFactory = remember {
            UserProfileViewModelFactory(AppGraph.profileRepository)
        }
        // Prefers memberId and falls back to userId when memberId is blank. With no session it is
        // "".
        val myMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
        // The key includes the target member, so each profile visited gets its own feed view
        // model. For example, member "42" maps to "profile-feed-agent-42". The factory is only
        // used when that key has no instance yet.
        val profileFeedVm: ConsumptionFeedViewModel = viewModel(
            key = "profile-feed-agent-$targetMemberId",
            factory = AppGraph.createConsumptionFeedViewModelFactory(myMemberId, session?.accessToken),
        )
        val profileFeedAgentUiState by profileFeedVm.uiState.collectAsStateWithLifecycle()

        val openSignalDetail = remember { mutableStateOf<SignalItem?>(null) }
        val openCirclePostDetail = remember { mutableStateOf<SignalItem?>(null) }
        val memberShareTargetState = remember { mutableStateOf<MemberProfileShareTarget?>(null) }
        // Only the comment sheet id is saveable, so an open comment sheet survives recreation. The
        // detail and share overlays use plain remember and close when state is lost.
        val commentSheetSignalId = rememberSaveable { mutableStateOf<String?>(null) }
        val shareRecentContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }

        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()

        val shareContactsMainExecutor = remember(context) {
            ContextCompat.getMainExecutor(context)
        }

        val imShareToConversation = AppGraph.imShareToConversation

        // Recent contacts load only when a signal detail opens. A failed fetch is ignored and the
        // previous list stays, which is empty on first open.
        LaunchedEffect(openSignalDetail.value) {
            if (openSignalDetail.value == null) return@LaunchedEffect
            runCatching { imShareToConversation.fetchRecentShareContacts() }.onSuccess { list ->
                shareRecentContacts.value = list
            }
        }

        // The same fetch runs when a member share target is set, so the share sheet can list
        // recent contacts.
        LaunchedEffect(memberShareTargetState.value) {
            if (memberShareTargetState.value == null) return@LaunchedEffect
            runCatching { imShareToConversation.fetchRecentShareContacts() }.onSuccess { list ->
                shareRecentContacts.value = list
            }
        }

        val screenPalette = SignalFeedPalette.light

        Box(Modifier.fillMaxSize()) {
            UserProfileScreen(
                targetMemberId,
                profileFactory,
                { navController.popBackStack() },
                { navController.navigate("profile/user_info") },
                { signalId, signalIds, openComments ->
                    if (openComments) {
                        // When comments are requested, the sheet opens over this screen instead of
                        // navigating to the signal detail.
                        commentSheetSignalId.value = signalId
                    } else {
                        // Other taps navigate to the signal detail with the surrounding ids, so
                        // the detail can page through them.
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
                    // Trimming turns blank avatar and bio into null. That lets the defaults below
                    // apply instead of showing empty strings.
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
                        // Blank queries are ignored, so an empty search never navigates.
                        navController.navigate(AppRoutes.homeSearch(null, q))
                    }
                },
                { q ->
                    if (q.isNotBlank()) {
                        navController.navigate(AppRoutes.homeSearch(null, q, false))
                    }
                },
                screenPalette,
            )

            val share = memberShareTargetState.value
            if (share != null) {
                // A blank nickname shows a placeholder, and a missing bio falls back to a default
                // line. Both feed the poster and the card draft.
                val nick = share.nickname.ifBlank { "未设置昵称" }
                val bio = share.bio ?: "这个人很懒，什么都没留下"
                // The share link is built only from the member id. Nickname and bio go into the
                // poster and card, not the URL.
                val shareUrl = ShareH5UrlBuilder.build(
                    baseUrl = ShareH5UrlBuilder.defaultShareBaseUrl(),
                    contentType = ShareH5ContentType.MEMBER,
                    contentId = share.memberId,
                )

                val posterMeta = SharePosterMeta(
                    subjectName = nick,
                    subjectAvatarImageUrl = share.avatarUrl,
                    posterNeonLineText = bio,
                    posterNexusIdentityLine = nick,
                )

                // The title is capped at 40 characters. For example, a 50-character nickname is
                // shortened to its first 40.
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
                            val draft = makeMemberCardDraft(
                                memberId = share.memberId,
                                nickname = nick,
                                avatarUrl = share.avatarUrl,
                                bio = bio,
                                accountDisplay = myMemberId.takeIf { it.isNotBlank() },
                                shareFromNickname = session?.nickName,
                                shareFromAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
                            )
                            // If the draft fails, the sheet stays open so the user can pick
                            // another contact or retry.
                            if (draft == null) {
                                Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
                                return@launch
                            }
                            imShareToConversation.sendCardToContact(contact, draft, shareContactsMainExecutor)
                            // The sheet closes right after sendCardToContact returns. The outcome
                            // of the send is not checked here.
                            memberShareTargetState.value = null
                        }
                    },
                    {
                        // This path hands the card to the picker instead of sending it to a known
                        // contact. It keeps the same draft fields and the same failure toast.
                        val draft = makeMemberCardDraft(
                            memberId = share.memberId,
                            nickname = nick,
                            avatarUrl = share.avatarUrl,
                            bio = bio,
                            accountDisplay = myMemberId.takeIf { it.isNotBlank() },
                            shareFromNickname = session?.nickName,
                            shareFromAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
                        )
                        if (draft == null) {
                            Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show()
                        } else {
                            // The card is staged before navigating so the mutual-friends picker
                            // can pick it up. The sheet is cleared first so it is gone when the
                            // user comes back.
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

            val commentSignalId = commentSheetSignalId.value
            // Overlays are drawn in composition order inside the Box. The comment sheet is
            // composed last, so it sits above the share sheet and feed overlays.
            if (commentSignalId != null) {
                SignalFeedCommentSheetOverlay(
                    signalId = commentSignalId,
                    myNexusMemberId = myMemberId,
                    token = session?.accessToken,
                    onDismiss = { commentSheetSignalId.value = null },
                    onOpenAuthorProfile = { memberId ->
                        if (memberId.isNotBlank()) {
                            // A blank author id would build an invalid profile route, so it is
                            // skipped.
                            navController.navigate(AppRoutes.userProfile(memberId))
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    // ownerName is an optional query argument defaulting to "". That lets the route open without a
    // display name.
    composable(
        route = "user_profile/{memberId}/circles?ownerName={ownerName}",
        arguments = listOf(
            navArgument("memberId") { type = NavType.StringType },
            navArgument("ownerName") {
                type = NavType.StringType
                defaultValue = ""
            },
        ),
    ) { entry ->
        val targetMemberId = entry.arguments?.getString("memberId").orEmpty()
        val ownerNameRaw = entry.arguments?.getString("ownerName").orEmpty()
        val profileFactory: UserProfileViewModelFactory = remember {
            UserProfileViewModelFactory(AppGraph.profileRepository)
        }
        // A blank circle name is replaced by "圈子" before navigating to the circle detail.
        UserProfileCirclesScreen(
            userMemberId = targetMemberId,
            ownerDisplayName = ownerNameRaw,
            factory = profileFactory,
            onBack = { navController.popBackStack() },
            onOpenCircle = { circleId, name ->
                navController.navigate(
                    AppRoutes.msgCircleDetail(
                        circleId = circleId,
                        groupName = name.ifBlank { "圈子" },
                    ),
                )
            },
        )
    }

    composable(
        route = "user_report/{memberId}",
        arguments = listOf(navArgument("memberId") { type = NavType.StringType }),
    ) { entry ->
        val targetMemberId = entry.arguments?.getString("memberId").orEmpty()
        // Keyed on the target id so the report factory follows the member in the route.
        val reportFactory = remember(targetMemberId) {
            ReportMemberViewModelFactory(
                targetMemberId = targetMemberId,
                profileRepository = AppGraph.profileRepository,
                emptyEvidenceUploader = object : ReportEvidenceUploader {},
            )
        }
        ReportMemberScreen(
            targetMemberId = targetMemberId,
            factory = reportFactory,
            onBack = { navController.popBackStack() },
        )
    }

    composable(
        route = "profile/social_list/{ownerMemberId}/{listKind}",
        arguments = listOf(
            navArgument("ownerMemberId") { type = NavType.StringType },
            navArgument("listKind") { type = NavType.StringType },
        ),
    ) { entry ->
        val ownerId = entry.arguments?.getString("ownerMemberId").orEmpty().toLongOrNull() ?: 0L
        // An unknown or missing listKind falls back to FOLLOWING. A non-numeric ownerMemberId has
        // already become 0L on the line above.
        val kind = runCatching {
            ContactProfileListKind.valueOf(entry.arguments?.getString("listKind").orEmpty())
        }.getOrDefault(ContactProfileListKind.FOLLOWING)

        // Keyed on owner and kind so the factory is rebuilt when they change. viewModel() without
        // a key still returns the existing instance from this entry's store.
        val socialFactory = remember(ownerId, kind) {
            ProfileSocialListViewModelFactory(AppGraph.profileRepository, ownerId, kind)
        }
        val vm: ProfileSocialListViewModel = viewModel(factory = socialFactory)
        val state by vm.uiState.collectAsStateWithLifecycle()

        ProfileSocialListScreen(
            uiState = state,
            onSelectTab = vm::selectTab,
            onBack = { navController.popBackStack() },
            onOpenUserProfile = { memberId ->
                navController.navigate(AppRoutes.userProfile(memberId.toString()))
            },
            onLoadMore = { vm.loadMore() },
            onRetry = { vm.refresh() },
            onFollow = { vm.followMember(it) },
            onUnfollow = { vm.unfollowMember(it) },
        )
    }

    composable("profile/user_info") { backStackEntry ->
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        // Uses the profile tab's back stack entry as the store owner, so this screen and the
        // profile tab share one ProfileViewModel and edits appear on the tab without a reload. If
        // neither "tab/profile" nor "profile/home_entry" is on the back stack, the view model is
        // scoped to this entry alone.
        val profileVm: ProfileViewModel = viewModel(
            viewModelStoreOwner = navController.profileTabViewModelStoreOwner(backStackEntry),
            factory = factory,
        )
        UserInfoScreen(
            viewModel = profileVm,
            onBack = { navController.popBackStack() },
            onAvatarEdit = { navController.navigate("profile/avatar") },
            onNicknameEdit = { navController.navigate("profile/username") },
            onGenderEdit = { navController.navigate("profile/gender") },
            onBriefEdit = { navController.navigate("profile/brief") },
        )
    }

    composable("profile/message") { entry ->
        val teenOn by TeenModeRuntime.enabled.collectAsStateWithLifecycle()
        // Falls back from memberId to userId to the scope's current member id, then to "". An
        // empty id is passed on to MessageScreen as null.
        val myMemberId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: session?.userId?.takeIf { it.isNotBlank() }
            ?: s.currentMemberId.takeIf { it.isNotBlank() }
            ?: ""
        // Scoped to this entry, so leaving the message screen discards its view model.
        val messageTabVm: MessageTabViewModel = viewModel(
            entry,
            factory = MessageTabViewModel.Factory(myMemberId = myMemberId),
        )
        MessageScreen(
            viewModel = messageTabVm,
            myMemberId = myMemberId.takeIf { it.isNotBlank() },
            myNickName = session?.nickName.orEmpty(),
            savedStateHandle = entry.savedStateHandle,
            onOpenNotifySocialLike = { navController.navigate(AppRoutes.lumiNotificationDetail("SOCIAL", "LIKE")) },
            onOpenNotifySocialFollow = { navController.navigate(AppRoutes.lumiNotificationDetail("SOCIAL", "FOLLOW")) },
            onOpenNotifyCommentAt = { navController.navigate(AppRoutes.lumiNotificationDetail("SOCIAL", "COMMENT_AND_AT")) },
            onOpenChatRoom = { targetId, title, peerImUserId, isGroup, _, peerNexusMemberId ->
                navigateFromMessageListToChatRoom(
                    navController,
                    targetId,
                    title,
                    peerImUserId,
                    isGroup,
                    peerNexusMemberId,
                )
            },
            onOpenServiceMsg = { title, type -> navController.navigate(AppRoutes.msgServiceMsg(title, type)) },
            onPlatformCustomerService = { s.openPlatformCustomerService("平台客服") },
            onCreateGroup = { navController.navigate("msg/create_group") },
            onCreateCircle = { navController.navigate("msg/create_circle") },
            onAddFriend = { navController.navigate("msg/add_friend") },
            onOpenUnifiedSearch = { navController.navigate("msg/unified_search") },
            onOpenFriendsList = { navController.navigate(AppRoutes.msgRelationshipList("friends")) },
            onOpenJoinedGroupsList = {
                navController.navigate(AppRoutes.msgRelationshipList("joined_groups"))
            },
            onAppScanResult = { raw -> s.dispatchScanResult("message", raw) },
            onMessageSwipeBack = { navController.popBackStack() },
            teenModeEnabled = teenOn,
        )
    }

    composable("profile/my_content") {
        // Aliases AppGraph only to name where the repositories come from.
        val myContentRepositories = AppGraph
        val contentFactory = remember {
            MyContentViewModelFactory(
                profileRepository = myContentRepositories.profileRepository,
                draftRepository = myContentRepositories.myContentDraftRepository,
            )
        }
        val contentVm: MyContentViewModel = viewModel(factory = contentFactory)
        val contentState by contentVm.uiState.collectAsStateWithLifecycle()
        val myMemberId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: session?.userId.orEmpty()
        val myContentFeedVm: ConsumptionFeedViewModel = viewModel(
            key = "my-content-feed-agent",
            factory = AppGraph.createConsumptionFeedViewModelFactory(myMemberId, session?.accessToken),
        )
        val myContentFeedUiState by myContentFeedVm.uiState.collectAsStateWithLifecycle()
        // Passed as resumed unconditionally, so the player store stays active for the whole time
        // this screen is composed.
        val signalVideoPlayerStore = rememberSignalVideoPlayerStoreWhenActive(isShellResumed = true)
        val myContentInlineVideo = rememberProfileSignalListInlineVideoCoordinator(
            profileFeedVm = myContentFeedVm,
            signalVideoPlayerStore = signalVideoPlayerStore,
        )
        val openMyContentCircleDetail = remember { mutableStateOf<SignalItem?>(null) }
        val openMyContentNexusDetail = remember { mutableStateOf<SignalItem?>(null) }
        val openSenseNetSignalDto = remember { mutableStateOf<SenseNetSignalDto?>(null) }
        val myContentFullscreenVideoUrl = remember { mutableStateOf<String?>(null) }
        val myContentCommentSheetSignalId = rememberSaveable { mutableStateOf<String?>(null) }
        val myContentShareRecentContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
        val context = LocalContext.current
        val myContentCoroutineScope = rememberCoroutineScope()
        val myContentShareContactsMainExecutor = remember(context) {
            ContextCompat.getMainExecutor(context)
        }
        val myContentImShareToConversation = AppGraph.imShareToConversation
        // On this screen only opening a circle detail refreshes recent contacts. Opening the nexus
        // detail reuses whatever list is already held.
        LaunchedEffect(openMyContentCircleDetail.value) {
            if (openMyContentCircleDetail.value == null) return@LaunchedEffect
            runCatching { myContentImShareToConversation.fetchRecentShareContacts() }.onSuccess { list ->
                myContentShareRecentContacts.value = list
            }
        }
        val myContentPalette = SignalFeedPalette.light
        val myNickName = session?.nickName
        val myAvatar = session?.avatar?.takeIf { it.isNotBlank() }

        Box(Modifier.fillMaxSize()) {
            MyContentScreen(
                contentState,
                contentVm::selectTab,
                { contentVm.refresh(false) },
                contentVm::refreshActiveTab,
                { navController.popBackStack() },
                { signalId, signalIds, openComments ->
                    if (openComments) {
                        // Same split as the profile feed: comments open as an overlay and other
                        // taps navigate.
                        myContentCommentSheetSignalId.value = signalId
                    } else {
                        navController.navigate(AppRoutes.signalDetail(signalId, signalIds, false))
                    }
                },
                { draftId ->
                    navController.navigate(AppRoutes.signalPublish(draftId))
                },
                contentVm::openDeleteDraftConfirm,
                { _, _, _, _ -> },
                { _, _, _ -> },
                openSenseNetSignalDto.value?.signalId,
                { signalId ->
                    val dto = openSenseNetSignalDto.value?.takeIf { it.signalId == signalId }
                    // A pending DTO is promoted to a detail only if its id matches the tapped
                    // signal. It is then cleared so the same DTO cannot open twice.
                    if (dto != null) {
                        openMyContentNexusDetail.value = dto.toSignalItemForProfileList(myNickName, myAvatar)
                        openSenseNetSignalDto.value = null
                    }
                },
                { listInfo, visibleSignals ->
                    myContentInlineVideo.onListLayoutInfo(listInfo, visibleSignals)
                },
                { _ -> },
            )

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

            val myContentFullscreenVideo = myContentFullscreenVideoUrl.value
            if (myContentFullscreenVideo != null) {
                // A new lease is made for each distinct URL. The "profile-fullscreen-video" tag
                // marks app media for the voice ducking center while the video plays.
                val playbackLease = remember(myContentFullscreenVideo) {
                    AiVoiceMediaPlaybackLease(
                        AppGraph.aiVoiceDuckingCenter,
                        "profile-fullscreen-video",
                        AiVoiceOutputPauseSource.AppMedia("profile-fullscreen-video"),
                    )
                }
                // The lease is released both on dismiss and when the dialog leaves composition.
                // One lease can therefore see release() twice.
                DisposableEffect(playbackLease) {
                    onDispose { playbackLease.release() }
                }
                NcFullscreenVideoPlayerDialog(
                    url = myContentFullscreenVideo,
                    onDismiss = {
                        playbackLease.release()
                        myContentFullscreenVideoUrl.value = null
                    },
                    onPlayingChanged = { playing -> playbackLease.updatePlaying(playing) },
                )
            }

            val myContentCommentSignalIdValue = myContentCommentSheetSignalId.value
            if (myContentCommentSignalIdValue != null) {
                SignalFeedCommentSheetOverlay(
                    signalId = myContentCommentSignalIdValue,
                    myNexusMemberId = myMemberId,
                    token = session?.accessToken,
                    onDismiss = { myContentCommentSheetSignalId.value = null },
                    onOpenAuthorProfile = { memberId ->
                        if (memberId.isNotBlank()) {
                            navController.navigate(AppRoutes.userProfile(memberId))
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    composable("profile/my_activity") { entry ->
        val goPlayApi = AppGraph.goPlayApi
        // The token lambda reads sessionFlow each time it is invoked rather than capturing a token
        // once. A refreshed session is therefore picked up on later requests.
        val myActivityViewModel: MyActivityViewModel = viewModel(
            factory = MyActivityViewModel.Factory(
                goPlayApi,
                remember { suspend { AppGraph.sessionFlow.value?.accessToken } },
            ),
        )
        // Another screen requests a refresh by writing a positive nonce into this entry's saved
        // state. The default of 0 means no refresh is pending.
        val refreshNonce by entry.savedStateHandle
            .getStateFlow("my_activity_refresh_nonce", 0L)
            .collectAsStateWithLifecycle()
        LaunchedEffect(refreshNonce) {
            if (refreshNonce > 0L) {
                myActivityViewModel.refresh()
                // Resetting to 0 stops the refresh from repeating on recomposition. It also makes
                // the next positive value a change, so writing the same nonce again still triggers
                // a refresh.
                entry.savedStateHandle["my_activity_refresh_nonce"] = 0L
            }
        }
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

    registerMyEngagementSignalScreens(s, AppGraph.profileRepository)

    composable("profile/notify") {
        NotifyScreen(onBack = { navController.popBackStack() })
    }

    composable("profile/avatar") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        // This view model is scoped to the avatar entry itself, not the profile tab. It is a
        // separate instance from the one shared by profile/user_info.
        val vm: ProfileViewModel = viewModel(factory = factory)
        AvatarScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onAiAvatarGenerate = { _ ->
                navController.navigate(AppRoutes.MSG_AI_ASSISTANT)
            },
        )
    }

    composable("profile/username") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        // Scoped to this entry, like the other edit screens. It does not share the tab-level
        // ProfileViewModel.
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
            onBack = { navController.popBackStack() },
        )
    }

    composable("profile/birthday") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        BirthdayScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
        )
    }

    composable("profile/inviter") {
        InviterScreen(
            { navController.popBackStack() },
            { AppGraph.profileRepository.getInviter() },
            { code -> AppGraph.profileRepository.searchInviter(code) },
            { code -> AppGraph.profileRepository.bindInviter(code) },
        )
    }

    composable("profile/brief") {
        val factory = ProfileViewModelFactory(AppGraph.profileRepository, AppGraph.sessionFlow)
        val vm: ProfileViewModel = viewModel(factory = factory)
        BriefScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
        )
    }

}
