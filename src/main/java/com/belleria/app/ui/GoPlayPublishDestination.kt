/*
 * Builds the publish screen for a navigation destination: it reads route arguments, creates a
 * repository and a keyed view model, and hands the screen callbacks for back, published and
 * real-name auth. After a publish, the published callback asks two back-stack screens to refresh
 * through saved-state nonces and may launch a group share. It then replaces the publish route with
 * the detail route. The share helper runs on the host coroutine scope, loads the activity detail,
 * picks the first non-blank group chat id, assembles a card draft and sends it, reporting each
 * outcome by toast.
 */
package com.belleria.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.app.ui.goplaypublish.GoPlayPublishScreen
import com.belleria.app.ui.goplaypublish.GoPlayPublishViewModel
import com.belleria.core.common.model.UserSession
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.ShareImConversationTarget
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.card.assemble.ActivityCardDraftAssembler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GoPlayPublishDestination(
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val hostContext: Context,
    private val currentMemberId: String,
    private val sessionState: State<UserSession?>,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val context = LocalContext.current
        val args = backStackEntry.arguments
        val activityId = args?.getString("activityId")
        val managedGroupId = args?.getString("managedGroupId")
        val managedGroupName = args?.getString("managedGroupName")
        // Missing arguments fall back to false, and getBoolean itself also returns false for an
        // absent key.
        val relaunch = args?.getBoolean("relaunch") ?: false
        // remember keeps one repository for as long as this destination stays in composition.
        val publishRepo = remember {
            GoPlayPublishRepository(
                AppGraph.goPlayApi,
                AppGraph.fileUploadRepository,
                AppGraph.aiChatRepository,
                AppGraph.imGroupsApi,
                AppGraph.memberRealNameAuthApi,
            )
        }
        // The key includes activityId and relaunch, so each combination gets its own view model;
        // for example, activity 42 with relaunch true uses goplay_publish_42_true, and a new
        // activity with no id uses goplay_publish__false.
        val pubVm: GoPlayPublishViewModel = viewModel(
            key = "goplay_publish_${activityId ?: ""}_${relaunch}",
            factory = GoPlayPublishViewModel.Factory(
                publishRepo,
                activityId,
                managedGroupId,
                managedGroupName,
                relaunch,
            ),
        )
        val onPublishBack: () -> Unit = remember(navController) { { navController.popBackStack(); Unit } }
        // The callback is remembered against every captured value so it is rebuilt whenever one
        // changes; it receives the published id and whether to share to the group.
        val onPublished: (String, Boolean) -> Unit = remember(navController, activityId, hostContext, scope, sessionState, currentMemberId, animatedContentScope) {
            { id, shareToGroup ->
                // Ask the explore feed and "my activity" list to reload if they are on the back stack.
                runCatching {
                    // getBackStackEntry throws when the route is not on the back stack, and
                    // runCatching swallows that so an absent screen is skipped. The nonce is a
                    // timestamp so each publish writes a fresh value.
                    navController.getBackStackEntry("tab/explore").savedStateHandle["explore_feed_refresh_nonce"] =
                        System.currentTimeMillis()
                }
                runCatching {
                    navController.getBackStackEntry("profile/my_activity").savedStateHandle["my_activity_refresh_nonce"] =
                        System.currentTimeMillis()
                }
                // A blank returned id falls back to the route's activityId; for example, id " "
                // while editing activity 42 opens 42, and with neither the result is empty.
                val openDetailId = id.trim().ifBlank { activityId ?: "" }
                // A blank member id is passed on as null rather than as an empty string.
                val groupMid = currentMemberId.takeIf { it.isNotBlank() }
                // The share is launched on the host scope rather than awaited, so the navigation
                // below proceeds immediately.
                if (shareToGroup && openDetailId.isNotBlank()) {
                    val nick = sessionState.value?.nickName
                    val avatar =
                        sessionState.value?.avatar?.takeIf { it.isNotBlank() }
                    launchSharePublishedGoPlayActivityToItsGroup(
                        scope = scope,
                        context = hostContext,
                        activityId = openDetailId,
                        currentMemberId = groupMid,
                        senderNickNameHint = nick,
                        senderAvatarHint = avatar,
                    )
                }
                if (openDetailId.isNotBlank()) {
                    navController.navigate(AppRoutes.goPlayDetail(openDetailId)) {
                        // Inclusive popUpTo removes the publish route itself, so going back from
                        // detail does not return to the publish form.
                        popUpTo("goplay/publish?activityId={activityId}&managedGroupId={managedGroupId}&managedGroupName={managedGroupName}&relaunch={relaunch}") { inclusive = true }
                    }
                } else {
                    // With no id there is no detail to open, so the screen just closes.
                    navController.popBackStack()
                }
            }
        }
        val onRealNameAuth: () -> Unit = remember(context, navController) {
            {
                val authUrl = AppEnvironment.realNameAuthH5Url
                // A blank configured URL shows a toast instead of opening an empty web view.
                if (authUrl.isBlank()) {
                    Toast.makeText(context, "实名认证页面地址未配置", Toast.LENGTH_SHORT).show()
                } else {
                    navController.navigate(AppRoutes.webView("实名认证", authUrl))
                }
            }
        }
        GoPlayPublishScreen(
            viewModel = pubVm,
            onBack = onPublishBack,
            onPublished = onPublished,
            onRealNameAuth = onRealNameAuth,
        )
    }
}

/**
 * After publishing with "share to its group": sends the activity card to the activity's own group
 * chat; the outcome is shown as a toast.
 */
internal fun launchSharePublishedGoPlayActivityToItsGroup(
    scope: CoroutineScope,
    context: Context,
    activityId: String,
    currentMemberId: String?,
    senderNickNameHint: String?,
    senderAvatarHint: String?,
) {
    scope.launch {
        // Any request or parsing error yields a null detail, which ends in the unavailable toast
        // below.
        val detail = runCatching { AppGraph.goPlayApi.getActivityDetail(activityId).body() }.getOrNull()
        // Groups whose chat id is missing or blank after trimming are skipped, and the first
        // usable one wins.
        val groupId = detail?.groups?.firstNotNullOfOrNull { it.groupChatId?.trim()?.takeIf(String::isNotEmpty) }
        val draft = detail?.let {
            ActivityCardDraftAssembler.assembleDraft(
                activityId = it.activityID,
                title = it.name,
                coverUrl = it.titleImages?.firstOrNull(),
                tags = it.tags.orEmpty(),
                locationText = it.geoName,
                timeText = it.startTime,
                statusText = null,
                hostMemberId = it.memberID,
                hostName = it.memberName,
                hostAvatarUrl = it.memberAvatar,
                currentMemberId = currentMemberId,
                currentUserDisplayName = senderNickNameHint,
                currentUserAvatarUrl = senderAvatarHint,
            )
        }
        // Either value missing means there is nothing to send, so one toast covers a failed load,
        // an absent group chat id and an absent draft.
        if (groupId == null || draft == null) {
            Toast.makeText(context, "活动群暂不可分享", Toast.LENGTH_SHORT).show()
            return@launch
        }
        // The group name is found again by matching the trimmed id, and it becomes empty when that
        // group has none.
        val group = ShareRecentContact(groupId, detail.groups?.firstOrNull { it.groupChatId?.trim() == groupId }?.groupName.orEmpty(), null, ShareImConversationTarget.Group(groupId))
        // The send result arrives in a callback, which reports success or failure by toast on the
        // host context.
        AppGraph.imShareToConversation.sendCard(group, draft) { result ->
            Toast.makeText(context, if (result.isSuccess) "已分享到活动群" else "分享到活动群失败", Toast.LENGTH_SHORT).show()
        }
    }
}
