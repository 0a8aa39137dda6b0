/*
 * Renders the notification detail destination from its back-stack arguments and sends taps on list
 * entries to other screens. The invoke composable resolves the category and notice type, then
 * takes one of three paths: a merged comments-and-mentions list, a single-type list, or an
 * immediate pop when the arguments don't resolve. An item tap launches markNoticeAsRead on the IO
 * dispatcher and, without waiting for it, navigates to the first complete target found on the
 * entry. An avatar tap opens the actor's profile, and every navigation and pop goes through the
 * one NavHostController the class holds.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.core.im.backend.message.NoticeInboxCategory
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType as NoticeType
import com.belleria.feature.lumi.notification.NotificationListEntry
import com.belleria.feature.lumi.notification.NotificationTypeDetailScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 通知明细页：按 `category`+`noticeType` 路由参数展示 [NotificationTypeDetailScreen]，参数无效时返回上一页。
 */
class NoticeDetailRouteContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Missing arguments become empty strings, so the lookups below always work on non-null
        // input.
        val categoryRaw = entry.arguments?.getString("category").orEmpty()
        val noticeTypeRaw = entry.arguments?.getString("noticeType").orEmpty()
        // The category must match a rawValue exactly, case included, unlike the case-insensitive
        // check on the notice type below.
        val category = NoticeInboxCategory.entries.find { it.rawValue == categoryRaw }
        val noticeType = NoticeType.decode(noticeTypeRaw)

        // The raw string is checked before the decoded type, so "comment_and_at" or
        // "COMMENT_AND_AT" always takes the merged path, whatever NoticeType.decode returns.
        if (category != null && noticeTypeRaw.equals("COMMENT_AND_AT", ignoreCase = true)) {
            val coroutineScope = rememberCoroutineScope()
            // popBackStack returns a Boolean, so the trailing Unit makes the callback a () ->
            // Unit.
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            // Keyed on the controller and scope so recompositions reuse the same click lambda
            // instead of passing the screen a new one each time.
            val onEntry = remember(navController, coroutineScope) {
                { e: NotificationListEntry ->
                    val nt = e.noticeType ?: NoticeType.COMMENT
                    coroutineScope.launch(Dispatchers.IO) { markNoticeAsRead(nt, e) }
                    val trTid = e.navigateTaskRunTaskId?.trim().orEmpty()
                    val trRun = e.navigateTaskRunId?.trim().orEmpty()
                    // Targets are tried in a fixed order: task run, probe, activity, profile,
                    // signal. Each one needs its ids to be non-blank after trimming. For example,
                    // a task id of " " with a probe id "p1" and probe type "x" skips the task run
                    // and opens the probe result. If no target matches, nothing navigates, but
                    // mark-as-read has still been launched.
                    when {
                        trTid.isNotEmpty() && trRun.isNotEmpty() -> navController.navigate(AppRoutes.agentTaskRunResult(trTid, trRun))
                        else -> {
                            val pid = e.navigateProbeTaskId?.trim().orEmpty()
                            val pty = e.navigateProbeType?.trim().orEmpty()
                            when {
                                pid.isNotEmpty() && pty.isNotEmpty() ->
                                    navController.navigate(
                                        AppRoutes.agentProbeResult(pid, ExploreProbeSupport.taskScene(pty)),
                                    )
                                else -> {
                                    val actId = e.navigateActivityId?.trim().orEmpty()
                                    when {
                                        actId.isNotEmpty() -> navController.navigate(AppRoutes.goPlayDetail(actId))
                                        else -> {
                                            val uid = e.navigateProfileMemberId?.trim().orEmpty()
                                            if (uid.isNotEmpty()) {
                                                navController.navigate(AppRoutes.userProfile(uid))
                                            } else {
                                                val sid = e.navigateSignalId?.trim().orEmpty()
                                                if (sid.isNotEmpty()) {
                                                    navController.navigate(AppRoutes.signalDetail(sid))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Opens the actor's profile only when actorMemberId is non-blank after trimming, and
            // otherwise does nothing.
            val onAt = remember(navController) {
                { e: NotificationListEntry ->
                    val id = e.actorMemberId?.trim().orEmpty()
                    if (id.isNotEmpty()) navController.navigate(AppRoutes.userProfile(id))
                    Unit
                }
            }
            NotificationTypeDetailScreen(
                category = category,
                title = "评论和@",
                mergedCommentsAndMentions = true,
                onBack = onBack,
                onItemClick = onEntry,
                onAvatarClick = onAt,
            )
        } else if (category != null && noticeType != null) {
            val coroutineScope = rememberCoroutineScope()
            val onBack = remember(navController) { { navController.popBackStack(); Unit } }
            // noticeType is a key here because the lambda captures it, so a different type gives a
            // fresh callback.
            val onEntry = remember(navController, coroutineScope, noticeType) {
                { e: NotificationListEntry -> handleNoticeEntry(coroutineScope, navController, noticeType, e) }
            }
            val onAt = remember(navController) {
                { e: NotificationListEntry ->
                    val id = e.actorMemberId?.trim().orEmpty()
                    if (id.isNotEmpty()) navController.navigate(AppRoutes.userProfile(id))
                    Unit
                }
            }
            NotificationTypeDetailScreen(
                category = category,
                type = noticeType,
                onBack = onBack,
                onItemClick = onEntry,
                onAvatarClick = onAt,
            )
        } else {
            // Keyed on the raw arguments, so the pop runs once for a given pair of values and does
            // not repeat on recomposition.
            LaunchedEffect(categoryRaw, noticeTypeRaw) { navController.popBackStack() }
        }
    }

    /**
     * Follows the same target order as the merged-list callback, but marks the entry as read with
     * the type taken from the route rather than the entry's own type.
     */
    private fun handleNoticeEntry(
        scope: CoroutineScope,
        navController: NavHostController,
        noticeType: NoticeType,
        e: NotificationListEntry,
    ) {
        // The read-marking runs on its own coroutine, so navigation below goes ahead without
        // waiting for it.
        scope.launch(Dispatchers.IO) {
            markNoticeAsRead(noticeType, e)
        }
        val trTid = e.navigateTaskRunTaskId?.trim().orEmpty()
        val trRun = e.navigateTaskRunId?.trim().orEmpty()
        when {
            trTid.isNotEmpty() && trRun.isNotEmpty() -> navController.navigate(AppRoutes.agentTaskRunResult(trTid, trRun))
            else -> {
                val pid = e.navigateProbeTaskId?.trim().orEmpty()
                val pty = e.navigateProbeType?.trim().orEmpty()
                when {
                    pid.isNotEmpty() && pty.isNotEmpty() ->
                        navController.navigate(AppRoutes.agentProbeResult(pid, ExploreProbeSupport.taskScene(pty)))
                    else -> {
                        val actId = e.navigateActivityId?.trim().orEmpty()
                        when {
                            actId.isNotEmpty() -> navController.navigate(AppRoutes.goPlayDetail(actId))
                            else -> {
                                val uid = e.navigateProfileMemberId?.trim().orEmpty()
                                if (uid.isNotEmpty()) {
                                    navController.navigate(AppRoutes.userProfile(uid))
                                } else {
                                    val sid = e.navigateSignalId?.trim().orEmpty()
                                    if (sid.isNotEmpty()) {
                                        navController.navigate(AppRoutes.signalDetail(sid))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
