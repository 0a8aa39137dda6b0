/*
 * Shows the WatchPlay screen as one NavHost destination and turns each of its callbacks into an
 * action. Most callbacks become a navigation call on the shared controller, a launch on the given
 * scope, or a write into state the caller owns. On entry, the destination reads two keys from the
 * back stack entry's SavedStateHandle: a refresh nonce and a one-shot section request, which is
 * cleared once read. A remembered publish repository backs the real-name gate for GoPlay
 * publishing. Closing pops the back stack, or falls back to the assistant home route when nothing
 * is left to pop.
 */
package com.belleria.app.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.navigation.navigateToGoPlayActivityOrderPay
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.ui.explore.WatchPlayHostScreen
import com.belleria.app.ui.goplay.rememberGoPlayRealNameGateHandler
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.feature.aiChat.AiChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * NavHost destination content that hosts the WatchPlay screen and wires its navigation callbacks.
 */
internal class AppNavHostContent(
    private val scope: CoroutineScope,
    private val navController: NavHostController,
    private val openBountyByRule: (String, String) -> Unit,
    private val context: Context,
    private val currentMemberId: String,
    private val watchPlayMainTabBarOnScreen: Boolean,
    private val teenModeEnabled: State<Boolean>,
    private val watchPlayMainChromeHideFraction: MutableFloatState,
    private val exploreVoiceDialogVisible: MutableState<Boolean>,
) {
    /**
     * Runs as the destination body inside the AnimatedContentScope that NavHost provides. The
     * entry supplies the SavedStateHandle whose keys steer this screen.
     */
    @Composable
    fun AnimatedContentScope.rows(entry: NavBackStackEntry) {
        // Defaults to 0L when the key is absent. Each new value is passed on unchanged as
        // exploreAuthorFeedRefreshNonce. Nothing here resets it, since
        // onExploreAuthorFeedRefreshConsumed is an empty lambda.
        val exploreFeedNonceFlow = entry.savedStateHandle.getStateFlow("explore_feed_refresh_nonce", 0L)
        // Collection is paused while the lifecycle is below STARTED. Because a StateFlow keeps
        // only its latest value, the screen sees the last nonce written while it was stopped.
        val exploreFeedNonce by exploreFeedNonceFlow.collectAsStateWithLifecycle()
        // A null default means no section request is pending.
        val targetExploreSectionIdFlow = entry.savedStateHandle.getStateFlow<String?>("watch_play_pending_section_id", null)
        val targetExploreSectionId by targetExploreSectionIdFlow.collectAsStateWithLifecycle()
        // Null and blank ids both fall back to "explore". For example, null gives "explore", "  "
        // gives "explore", and "abc" gives "abc".
        val resolvedExploreSection = targetExploreSectionId?.takeIf { it.isNotBlank() } ?: "explore"
        // Keyed on the id, so the effect reruns whenever a new id arrives. After the clear, the id
        // becomes null and the effect runs again, but the null check stops a second write. From
        // then on, resolvedExploreSection and the initial tab argument go back to "explore".
        LaunchedEffect(targetExploreSectionId) {
            // The pending section is a one-shot request; consume it once it has been read.
            if (targetExploreSectionId != null) {
                entry.savedStateHandle.set<String?>("watch_play_pending_section_id", null)
            }
        }
        // remember has no keys, so one repository is built from the AppGraph instances when this
        // destination enters composition. The same repository is then reused across
        // recompositions.
        val goPlayPublishRepository = androidx.compose.runtime.remember {
            GoPlayPublishRepository(
                AppGraph.goPlayApi,
                AppGraph.fileUploadRepository as FileUploadRepository,
                AppGraph.aiChatRepository as AiChatRepository,
                AppGraph.imGroupsApi,
                AppGraph.memberRealNameAuthApi,
            )
        }
        // The handler gets the same scope and controller as this class. onOpenPublishGoPlay goes
        // through it instead of navigating to the publish route directly.
        val goPlayRealName = rememberGoPlayRealNameGateHandler(
            scope = scope,
            navController = navController,
            repository = goPlayPublishRepository,
        )
        // The circle detail route gets "圈子" when its title is blank. The chrome hide fraction and
        // voice dialog flag are written straight into caller-owned state. teenModeEnabled.value is
        // read during composition, so when it changes, the screen recomposes and receives the
        // inverted create-message flag.
        WatchPlayHostScreen(
                        initialRewardCentralTabArg = resolvedExploreSection,
                        onOpenSearch = { hint: String? ->
                            if (hint.isNullOrBlank()) {
                                // A null or blank hint opens search with no keyword rather than an
                                // empty keyword.
                                navController.navigate(AppRoutes.homeSearch())
                            } else {
                                navController.navigate(
                                    AppRoutes.homeSearch(keyword = hint),
                                )
                            }
                        },
                        onOpenSearchCircles = {
                            navController.navigate(
                                AppRoutes.homeSearch(resultTab = "circle", searchScene = "circle"),
                            )
                        },
                        onSearch = { tag ->
                            if (tag.isNotBlank()) {
                                // Unlike onOpenSearch, a blank tag here causes no navigation at
                                // all.
                                navController.navigate(
                                    AppRoutes.homeSearch(keyword = tag),
                                )
                            }
                        },
                        onOpenPublish = {
                            navController.navigate(
                                AppRoutes.signalPublish(),
                            )
                        },
                        onOpenPublishGoPlay = {
                            goPlayRealName.requestNavigateToGoPlayPublishWithRealNameGate()
                        },
                        onNavigateGoPlayDetail = { activityId ->
                            navController.navigate(AppRoutes.goPlayDetail(activityId))
                        },
                        onOpenExploreAuthorGoPlayActivityOrderPay = {
                            orderNo,
                            orderId,
                            activityId,
                            launchTsMs,
                            ->
                            navigateToGoPlayActivityOrderPay(
                                scope,
                                navController,
                                orderNo,
                                orderId,
                                activityId,
                                launchTsMs,
                            )
                        },
                        onNavigateBounty = { bountyId ->
                            navController.navigate(AppRoutes.bountyDetail(bountyId))
                        },
                        onOpenExploreAuthorBountyMy = {
                            navController.navigate("bounty/my")
                        },
                        onNavigateUserProfile = { memberId ->
                            navController.navigate(AppRoutes.userProfile(memberId))
                        },
                        onNavigateSignalDetail = { signalId, circleIds ->
                            navController.navigate(AppRoutes.signalDetail(signalId))
                        },
                        exploreAuthorInitialTabIndex = -1,
                        onExploreAuthorFeedRefreshConsumed = {},
                        exploreAuthorFeedRefreshNonce = exploreFeedNonce,
                        onExploreDiscoverOpenBounty = openBountyByRule,
                        onOpenStartChatMemberPicker = { memberId, title, activityId ->
                            scope.launch {
                                // Runs inside scope.launch, so the callback returns at once and
                                // opening the chat carries on in that scope.
                                openActivityChat(
                                    memberId = memberId,
                                    context = context,
                                    activityId = activityId,
                                    navController = navController,
                                    title = title,
                                )
                            }
                        },
                        onNavigateTagFeed = { tag -> navController.navigate(AppRoutes.signalTagFeed(tag)) },
                        onOpenCircleDetail = { groupId, title ->
                            navController.navigate(
                                AppRoutes.msgCircleDetail(groupId, title.ifBlank { "圈子" }),
                            )
                        },
                        onOpenCreateCircle = {
                            navController.navigate("msg/create_circle")
                        },
                        onOpenAgentProbeResult = { taskId, scene ->
                            navController.navigate(AppRoutes.agentProbeResult(taskId, scene))
                        },
                        onOpenDirectChat = { openImUserId, title ->
                            navController.navigate(
                                AppRoutes.msgChatRoom(
                                    conversationId = openImUserId,
                                    title = title,
                                ),
                            )
                        },
                        onNavigateLogin = {
                            navController.navigate("login")
                        },
                        onOpenExploreCircles = {
                            navController.navigate(
                                AppRoutes.exploreCircles(),
                            )
                        },
                        currentMemberId = currentMemberId,
                        onMainChromeHideProgress = { f ->
                            watchPlayMainChromeHideFraction.floatValue = f
                        },
                        watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                        onExploreVoiceDialogVisibleChange = { v ->
                            exploreVoiceDialogVisible.value = v
                        },
                        imShareToConversation = AppGraph.imShareToConversation,
                        onOpenMutualFriendsPicker = {
                            navController.navigate("msg/mutual_friends_picker")
                        },
                        watchPlayCreateMessageEnabled = !teenModeEnabled.value,
                        onClose = {
                            if (!navController.popBackStack()) {
                                // Reached only when popBackStack returns false, meaning there was
                                // no entry to pop. In that case, the app navigates to the
                                // assistant home route instead of staying put.
                                navController.navigate(resolveAssistantHomeRoute()) {
                                    // Pops every entry above the graph's start destination before
                                    // adding the home route.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        // Keeps the popped entries' state so that a later
                                        // navigation with restoreState can bring it back.
                                        saveState = true
                                        // The start destination itself stays on the stack.
                                        inclusive = false
                                    }
                                    // Prevents a second copy of the home route when it is already
                                    // at the top.
                                    launchSingleTop = true
                                    // Restores any state saved earlier for this route by a
                                    // saveState pop.
                                    restoreState = true
                                }
                            }
                        },
        )
    }
}
