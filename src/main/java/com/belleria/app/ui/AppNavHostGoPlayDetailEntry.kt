/*
 * Builds the GoPlay activity detail destination for the navigation host. The composable reads
 * activityId from the back stack entry, gets a GoPlayViewModel for that activity, and collects its
 * selected detail. While the id stays the same, it keeps an Orb understand delegate and an agent
 * context snapshot provider registered. Both read the newest detail through one shared State.
 * Guide context is reported again whenever key detail fields change, and the screen's callbacks
 * become NavController navigation, launches on the injected scope, share-draft helpers or toasts.
 */
package com.belleria.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.analytics.DetailEntryAnalytics
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.navigation.navigateToGoPlayActivityOrderPay
import com.belleria.app.navigation.navigateToGoPlayInsuranceConfirm
import com.belleria.app.ui.orb.OrbActivityUnderstandCoordinator
import com.belleria.core.common.model.UserSession
import com.belleria.feature.lumi.ui.GoPlayActivityDetailScreen
import com.belleria.feature.lumi.ui.GoPlayViewModel
import com.belleria.feature.msg.share.PendingImShareCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * GoPlay 活动详情页入口。
 *
 * 职责：
 * 1. 根据 activityId 获取或创建对应的 GoPlayViewModel（使用 key 隔离不同活动）；
 * 2. 将所有回调（订单支付、群聊、用户资料、分享等）绑定到 NavController / 服务层；
 * 3. 委托 [GoPlayActivityDetailScreen] 渲染 UI。
 */
@Suppress("FunctionName", "UnusedParameter")
internal class AppNavHostGoPlayDetailEntry(
    private val currentMemberId: String,
    private val scope: CoroutineScope,
    private val navController: NavHostController,
    private val context: Context,
    private val sessionDelegate: State<UserSession?>,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument becomes an empty string, so the ViewModel key below is then
        // "goplay_detail_" and the effect below registers nothing.
        val activityId = backStackEntry.arguments?.getString("activityId").orEmpty()
        val goPlayApi = AppGraph.goPlayApi
        val vm: GoPlayViewModel = run {
            val factory = GoPlayViewModel.Factory(
                goPlayApi,
                AppGraph.senseNetProfileApi,
                AppGraph.orderApiService,
                true,
            )
            // The key gives each activity its own ViewModel instance within the current owner; for
            // example, id 42 uses "goplay_detail_42", so switching activities never reuses another
            // activity's state.
            viewModel(
                key = "goplay_detail_$activityId",
                factory = factory,
            )
        }
        val detail by vm.selectedActivityDetail.collectAsStateWithLifecycle()
        // Wrapping detail in updated state lets the long-lived provider and the effect read the
        // newest value through .value without being recreated on every detail change.
        val latestDetail = rememberUpdatedState(detail)
        // This is held across recompositions and handed to the report helper, and it resets only
        // when this entry leaves composition.
        val lastActivityContextEventPromptKey = remember { mutableStateOf<String?>(null) }
        /**
         * 注册 AI 上下文快照和 Orb 活动理解委托。
         * 当 activityId 变化时先注销旧注册，再注册新 provider；
         * detail 变化时 provider 内读 latestDetail.value 获取最新值。
         */
        DisposableEffect(activityId) {
            val targetId = activityId.trim()
            // A blank id yields a no-op lambda, so onDispose can call both unregister functions
            // without checking.
            val unregisterDelegate = if (targetId.isBlank()) {
                {}
            } else {
                OrbActivityUnderstandCoordinator.register(
                    "activity:$targetId",
                    ActivityUnderstandDelegate(targetId),
                )
            }
            val unregisterContext = if (targetId.isBlank()) {
                {}
            } else {
                // The provider captures the State object rather than a detail snapshot, so later
                // detail updates are visible to it without re-registering.
                AgentContextSnapshotCenter.registerActive(
                    ActivityContextSnapshotProvider(targetId, latestDetail),
                )
            }
            // Disposal runs when activityId changes or the entry leaves composition, so the old
            // registrations are removed before the new ones are made.
            onDispose {
                unregisterDelegate()
                unregisterContext()
            }
        }
        // The effect restarts only when one of these four fields changes, so updates to other
        // detail fields do not trigger a new report.
        LaunchedEffect(
            detail?.activityID,
            detail?.name,
            detail?.startTime,
            detail?.geoName,
        ) {
            reportActivityGuideContext(
                normalizedActivityId = activityId,
                latestActivityDetail = latestDetail,
                selectedActivityDetail = latestDetail,
                lastActivityContextEventPromptKey = lastActivityContextEventPromptKey,
            )
        }
        val openActivityOrderPayPage: (
            orderNo: String,
            orderId: String,
            actId: String,
            amount: Long?,
        ) -> Unit = { orderNo, orderId, actId, amount ->
            navigateToGoPlayActivityOrderPay(
                scope,
                navController,
                orderNo,
                orderId,
                actId,
                amount,
            )
        }
        GoPlayActivityDetailScreen(
            vm = vm,
            activityId = activityId,
            currentMemberId = currentMemberId,
            onOrderPay = openActivityOrderPayPage,
            onInsuranceConfirm = { insureUrl, orderNo, orderId, actId, amount ->
                navigateToGoPlayInsuranceConfirm(
                    navController,
                    insureUrl,
                    orderNo,
                    orderId,
                    actId,
                    amount,
                )
            },
            onBack = { navController.popBackStack() },
            onNavigateToMyVisions = {
                navController.navigate(AppRoutes.visionSquareFeed("watching")) {
                    // Pops everything above "home" and saves its state, so this detail page leaves
                    // the back stack when the feed opens.
                    popUpTo("home") { saveState = true }
                    // If the feed route is already on top, it is not pushed a second time.
                    launchSingleTop = true
                }
            },
            onOpenGroupChat = { memberId, title, targetActivityId ->
                scope.launch {
                    // Launching on the injected scope lets the click handler return at once while
                    // the chat is opened.
                    openActivityChat(
                        memberId,
                        context,
                        targetActivityId,
                        navController,
                        title,
                    )
                }
            },
            onOpenUserProfile = { userId ->
                if (userId.isNotBlank()) {
                    // Blank user ids are ignored, so no profile route is built without an id.
                    navController.navigate(AppRoutes.userProfile(userId))
                }
            },
            onOpenActivityIMChat = { groupId, imConversationId, activityTitle ->
                val normalizedGroupId = groupId.trim()
                val normalizedConversationId = imConversationId.trim()
                if (normalizedGroupId.isBlank() && normalizedConversationId.isBlank()) {
                    // This branch is taken only when both trimmed ids are empty.
                    Toast.makeText(context, "群聊暂不可用", Toast.LENGTH_SHORT).show()
                    // The labeled return exits only this callback lambda, not the enclosing
                    // composable.
                    return@GoPlayActivityDetailScreen
                }
                val chatId = normalizedConversationId.ifBlank { normalizedGroupId }
                navController.navigate(
                    AppRoutes.msgChatRoom(
                        chatId,
                        activityTitle.ifBlank { "活动群聊" },
                        normalizedGroupId.takeIf { it.isNotBlank() },
                        true,
                    ),
                )
            },
            onOpenCircleDetail = { circlePostId, circleTitle ->
                if (circlePostId.isNotBlank()) {
                    // The circle title falls back to a default label when blank, while a blank
                    // post id skips navigation entirely.
                    navController.navigate(AppRoutes.msgCircleDetail(circlePostId, circleTitle.ifBlank { "圈子" }))
                }
            },
            detailAction = { },
            onShareToFriend = { contact, item, onDone ->
                val loginMid = currentMemberId.ifBlank { null }
                val loginName = sessionDelegate.value?.nickName
                val loginAvatar = sessionDelegate.value?.avatar?.takeIf { it.isNotBlank() }
                sendGoPlayActivityShareDraftToContact(
                    context,
                    contact,
                    item,
                    loginMid,
                    loginName,
                    loginAvatar,
                    onDone,
                    "已发送",
                    "发送失败",
                )
            },
            onShareDraftFriend = { item, onDone ->
                val loginMid = currentMemberId.ifBlank { null }
                val loginName = sessionDelegate.value?.nickName
                val loginAvatar = sessionDelegate.value?.avatar?.takeIf { it.isNotBlank() }
                makeGoPlayActivityShareDraft(
                    item,
                    loginMid,
                    loginName,
                    loginAvatar,
                )?.let { resolved ->
                    PendingImShareCard.prepare(resolved)
                    // The card is staged before onDone runs and before the picker route is pushed;
                    // if the draft is null, only the toast runs and onDone is not called.
                    onDone()
                    navController.navigate("msg/mutual_friends_picker")
                } ?: Toast.makeText(context, "活动卡片生成失败", Toast.LENGTH_SHORT).show()
            },
            onPublishActivity = { editActivityId ->
                if (editActivityId.trim().isNotEmpty()) {
                    // The id is trimmed before the check, so an id made only of whitespace never
                    // opens the publish route.
                    navController.navigate(AppRoutes.goPlayPublish(editActivityId.trim()))
                }
            },
            onTrackDetailEntry = { id, name ->
                DetailEntryAnalytics.trackActivityDetailEntry(id, name)
            },
        )
    }
}
