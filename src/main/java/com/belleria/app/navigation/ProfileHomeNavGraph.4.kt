package com.belleria.app.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.lumi.rememberLumiHeroSummaryViewModelForTab
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.network.share.ShareH5ContentType
import com.belleria.core.network.share.ShareH5UrlBuilder
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.feature.profile.DistributionViewModel
import com.belleria.feature.profile.ProfileViewModel
import com.belleria.feature.profile.ProfileViewModelFactory
import com.belleria.feature.profile.SenseNetSignalEngagementPatch
import com.belleria.feature.profile.UserProfileViewModelFactory
import com.belleria.feature.profile.ui.ProfileScreen
import com.belleria.feature.profile.ui.engagement.MyEngagementSignalsViewModel
import com.belleria.feature.profile.ui.mycomments.MyCommentsViewModel
import kotlinx.coroutines.launch

/**
 * Profile tab host. It connects ProfileScreen callbacks to routes and owns the profile share sheet
 * and its IM contacts.
 */
@Composable
private fun ProfileTabContent(
    scope: AppNavRouteScope,
    entry: NavBackStackEntry,
    onBack: () -> Unit,
) {
    val navController = scope.navController
    val profileRepository = AppGraph.profileRepository
    val context = LocalContext.current
    // Uses the default owner, this tab's back-stack entry, so it lives as long as that entry does.
    val viewModel: ProfileViewModel = viewModel(
        factory = ProfileViewModelFactory(profileRepository, AppGraph.sessionFlow)
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Seeded from the store so the first frame already has the current session instead of null.
    val session by AppGraph.sessionFlow.collectAsStateWithLifecycle(
        initialValue = AppGraph.sessionStore.currentSession(),
    )
    // Prefer the member id, fall back to the user id when it is blank.
    val profileMemberId = session?.memberId?.trim().orEmpty()
        .ifBlank { session?.userId?.trim().orEmpty() }
        .takeIf { it.isNotEmpty() }
    // memberId may be null when the session has neither id. The summary state below stays null
    // until a load completes, so the Lumi values passed to ProfileScreen can be null.
    val lumiAgentSummaryViewModel =
        rememberLumiHeroSummaryViewModelForTab(
            memberId = profileMemberId,
            profileTabEntry = entry,
        )
    val lumiSummaryState by lumiAgentSummaryViewModel.summary.collectAsStateWithLifecycle()
    val lumiSummaryLoading by lumiAgentSummaryViewModel.loading.collectAsStateWithLifecycle()
    // The distribution view model is shared with the home tab when it is on the back stack.
    val homeTabEntry = runCatching { navController.getBackStackEntry("tab/home") }.getOrNull() ?: entry
    // Scoping to homeTabEntry makes this one instance, with its loaded invite poster, shared with
    // the home tab. getBackStackEntry throws when the route is absent, so runCatching falls back
    // to this entry, which then gets its own separate instance.
    val distributionViewModel: DistributionViewModel = viewModel(
        viewModelStoreOwner = homeTabEntry,
        factory = DistributionViewModel.Factory(AppGraph.distributionRepository),
    )
    val distributionUiState by distributionViewModel.uiState.collectAsStateWithLifecycle()
    val memberId = uiState.userInfo?.memberId
    // Keyed on the member id from the loaded profile, not the session, so the summary refreshes
    // each time a different profile member id arrives. A null or blank id skips the refresh.
    LaunchedEffect(memberId) {
        if (!uiState.userInfo?.memberId.isNullOrBlank()) {
            lumiAgentSummaryViewModel.refresh()
        }
    }

    // Plain remember, not rememberSaveable, so an open sheet is closed again after activity
    // recreation.
    var showProfileShareSheet by remember { mutableStateOf(false) }
    var profileImShareContacts by remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    val shareScope = rememberCoroutineScope()
    // Re-created only when the context changes, so every share callback reuses one executor.
    val mainExecutor = remember(context) { ContextCompat.getMainExecutor(context) }
    val imShareToConversation = AppGraph.imShareToConversation
    // Kept as a State rather than a delegated value because performImShareForContentShare takes
    // the State itself as sessionState.
    val shareSessionState = AppGraph.sessionFlow.collectAsStateWithLifecycle(
        initialValue = AppGraph.sessionStore.currentSession(),
    )
    val shareSession = shareSessionState.value
    // Unlike profileMemberId, a blank memberId falls through to userId untrimmed and unchecked, so
    // this can still be blank. It is "" only when both ids are null.
    val quickSenderFromSession = shareSession?.memberId?.takeIf { it.isNotBlank() }
        ?: shareSession?.userId
        ?: ""
    // Contacts reload on every opening of the sheet, capped at 20, and a failed load yields an
    // empty list. They are not cleared on close, so a reopened sheet shows the previous list until
    // the reload returns.
    LaunchedEffect(showProfileShareSheet) {
        if (showProfileShareSheet) {
            profileImShareContacts = imShareToConversation.loadVisibleContacts(limit = 20)
                .getOrDefault(emptyList())
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val lumiAccepted = lumiSummaryState?.skillExtraction?.accepted
        val lumiPending = lumiSummaryState?.skillExtraction?.pending
        val lumiHeatRank = lumiSummaryState?.agentLevel?.level
        val invitePoster = distributionUiState.invitePosterUrl
        // Every route string here must match a destination registered on navController, or
        // navigate throws at click time.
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
                        // Navigation happens only inside the guard's block, so income is reachable
                        // only through runSellerAccessGuard.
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
            onAddDistributionClick = {
                scope.coroutineScope.launch { performAddDistribution(navController) }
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
                navController.navigate("profile/service")
            },
            onCreatorCenterClick = {
                val url = ShareH5UrlNormalize.creatorCenterUrlFromShareHost(AppEnvironment.shareH5Host)
                if (url.isNotBlank()) {
                    // The callback does nothing when no creator-center URL can be derived from the
                    // share host.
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
            onProfileDrawerVisibleChange = scope.onProfileDrawerVisibleChange,
            onBack = onBack,
            onContactProfileListClick = { kind ->
                val uid = uiState.userInfo?.memberId?.trim().orEmpty()
                if (uid.isNotEmpty()) {
                    // Ignored until the profile has loaded a non-blank member id, so early taps do
                    // nothing.
                    navController.navigate(AppRoutes.contactProfileList(kind, uid))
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
                        id = signalId,
                        signalIds = signalIds,
                        titleFallback = titleFallback,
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
                    fetchFavoriteSignals = { page, pageSize ->
                        AppGraph.profileRepository.listSenseNetFavoriteSignals(
                            page = page,
                            pageSize = pageSize,
                        )
                    },
                ),
            signalWaterfallCard = { args -> ProfileSignalWaterfallCard(args) },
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

        // Declared after ProfileScreen in the same Box, so the sheet draws on top of it.
        if (showProfileShareSheet) {
            val userInfo = uiState.userInfo
            // nickname wins over nickName, and a blank value counts as missing at each step before
            // the placeholder is used.
            val displayName = userInfo?.nickname?.trim()?.ifEmpty { null }
                ?: userInfo?.nickName?.trim()?.ifEmpty { null }
                ?: "未设置昵称"
            val description = userInfo?.desc?.trim()?.ifEmpty { null }
                ?: "这个人很懒，什么都没留下"
            val avatar = userInfo?.avatar?.trim()?.ifEmpty { null }
            val memberId = userInfo?.memberId?.trim().orEmpty()
            // With no member id the sheet still opens, but with an empty share link and an empty
            // targetId for the IM share.
            val shareLink = if (memberId.isNotEmpty()) {
                ShareH5UrlBuilder.build(
                    ShareH5UrlBuilder.defaultShareBaseUrl(),
                    ShareH5ContentType.MEMBER,
                    memberId,
                )
            } else {
                ""
            }
            val posterMeta = SharePosterMeta(
                title = displayName,
                avatar = avatar,
                description = description,
                nickname = displayName,
            )
            // Title and IM title are cut to 40 UTF-16 chars, so a 50-char nickname keeps its first
            // 40. The "@…的主页" description uses the full name.
            UniversalShareSheet(
                title = displayName.take(40),
                description = "@$displayName 的主页",
                shareLink = shareLink,
                shareImageUrl = avatar,
                posterMeta = posterMeta,
                recentContacts = profileImShareContacts,
                contacts = profileImShareContacts,
                onPickContact = { contact ->
                    performImShareForContentShare(
                        shareScope = shareScope,
                        sdkContentType = SdkShareContentType.USER,
                        targetId = memberId,
                        title = displayName.take(40),
                        description = "@$displayName 的主页",
                        cover = avatar,
                        detailUrl = shareLink,
                        userResourceId = "",
                        quickSenderUserId = quickSenderFromSession,
                        pickedContact = contact,
                        text = null,
                        mainExecutor = mainExecutor,
                        imShareToConversation = imShareToConversation,
                        sessionState = shareSessionState,
                        context = context,
                        onDismiss = { showProfileShareSheet = false },
                    )
                },
                onSend = {
                    performImShareForContentShare(
                        shareScope = shareScope,
                        sdkContentType = SdkShareContentType.USER,
                        targetId = memberId,
                        title = displayName.take(40),
                        description = "@$displayName 的主页",
                        cover = avatar,
                        detailUrl = shareLink,
                        userResourceId = "",
                        quickSenderUserId = quickSenderFromSession,
                        pickedContact = null,
                        text = null,
                        mainExecutor = mainExecutor,
                        imShareToConversation = imShareToConversation,
                        sessionState = shareSessionState,
                        context = context,
                        onDismiss = {
                            showProfileShareSheet = false
                            navController.navigate(AppRoutes.MESSAGES) {
                                // Only the send path routes to messages afterwards; picking a
                                // contact just closes the sheet. launchSingleTop avoids stacking a
                                // second messages destination when it is already on top.
                                launchSingleTop = true
                                // Restores any saved state of the messages destination instead of
                                // starting it fresh.
                                restoreState = true
                            }
                        },
                    )
                },
                useMessageSheetUi = true,
                imQuickSendEnabled = true,
                onDismiss = { showProfileShareSheet = false },
            )
        }
    }
}
