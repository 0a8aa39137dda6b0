/*
 * Decides whether to show the author-side probe entry on watch feed posts and handles its tap.
 * Visibility requires a non-blank author id that differs from the signed-in member and parses as a
 * target id. A tap either opens an existing probe result or starts a new member probe through the
 * shared action coordinator. Status changes and user messages go back through the caller's
 * callbacks.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.AppGraph
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.explore.ExploreProbeButtonPresentation
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.explore.ExploreProbeTargetStatus
import com.belleria.app.ui.orb.FloatingIPActionKeys
import com.belleria.app.ui.orb.FloatingIPActionRunResult
import com.belleria.app.ui.orb.FloatingIPActionSource
import com.belleria.app.ui.orb.FloatingIPActionState
import com.belleria.app.ui.orb.FloatingIPBubbleCenter
import com.belleria.app.ui.orb.FloatingIPBubbleItem
import com.belleria.app.ui.orb.FloatingIPBubbleKind
import com.belleria.app.ui.orb.canStartMemberProbeAction

/**
 * 观看首页帖子作者侧「破冰」入口。
 */
object WatchFeedIcebreaker {

    /**
     * Used as the default feedback bubble's id prefix and as its metadata scene, so each bubble id
     * is this value plus a millisecond timestamp.
     */
    private const val WATCH_FEED_PROBE_FEEDBACK_SCENE = "watch_feed_probe_feedback"

    /**
     * Both ids are trimmed before comparing, so target " 42 " with current "42" returns false. A
     * blank current id does not block, so signed-out viewers still see the entry.
     */
    fun canShowForMember(
        targetMemberId: String,
        currentMemberId: String,
    ): Boolean {
        val target = targetMemberId.trim()
        if (target.isEmpty()) return false
        val current = currentMemberId.trim()
        if (current.isNotEmpty() && target == current) return false
        return ExploreProbeSupport.parseTargetId(target) != null
    }

    fun buttonTitle(presentation: ExploreProbeButtonPresentation): String =
        ExploreProbeSupport.watchFeedProbeButtonTitle(presentation)

    /**
     * Each call makes at most one move: a login redirect, a result navigation or one probe run.
     */
    suspend fun handleTap(
        authorId: String,
        displayName: String,
        presentation: ExploreProbeButtonPresentation,
        probeStatus: ExploreProbeTargetStatus?,
        currentMemberId: String,
        onNavigateToLogin: () -> Unit,
        onNavigateToProbeResult: (taskId: String, scene: String) -> Unit,
        onStatusUpdated: (memberId: String, status: ExploreProbeTargetStatus?) -> Unit,
        onFeedback: (String) -> Unit = { FloatingIPBubbleCenter.present(FloatingIPBubbleItem(id = "$WATCH_FEED_PROBE_FEEDBACK_SCENE:${System.currentTimeMillis()}", content = it, scene = "watch_feed", kind = FloatingIPBubbleKind.ACTION_RESULT, sourceActionId = "profile_understand_user", metadata = mapOf("scene" to WATCH_FEED_PROBE_FEEDBACK_SCENE))) },
    ) {
        // A blank current member id is treated as signed out, so the login redirect happens before
        // any probe lookup or network call.
        if (currentMemberId.trim().isEmpty()) {
            onNavigateToLogin()
            return
        }
        // Status updates are reported under memberStatusKey(authorId), not under the raw author
        // id.
        val statusKey = ExploreProbeSupport.memberStatusKey(authorId)
        val taskScene = ExploreProbeSupport.taskScene("member")
        when (presentation) {
            ExploreProbeButtonPresentation.Running,
            ExploreProbeButtonPresentation.ViewResult,
            -> {
                // Running and ViewResult both just open the result page, and without a non-blank
                // task id the tap does nothing.
                val taskId = probeStatus?.taskId?.trim().orEmpty()
                if (taskId.isEmpty()) return
                onNavigateToProbeResult(taskId, taskScene)
            }
            ExploreProbeButtonPresentation.StartProbe,
            ExploreProbeButtonPresentation.Hidden,
            -> {
                // Hidden is handled the same as StartProbe, and an author id that fails to parse
                // ends the tap with no feedback.
                val targetNumericId = ExploreProbeSupport.parseTargetId(authorId) ?: return
                // The run is keyed by memberProbe(authorId) and gated by canStartMemberProbeAction
                // on its state. When skipped, a previous Success state's result is forwarded only
                // if it is an ExploreProbeTargetStatus, and no message is shown.
                when (
                    val result = AppGraph.floatingIPActionCoordinator.run(
                        key = FloatingIPActionKeys.memberProbe(authorId),
                        source = FloatingIPActionSource.PageButton,
                        canStart = { it.canStartMemberProbeAction() },
                        action = {
                            AppGraph.agentProbeRepository.createMemberProbe(
                                targetMemberId = targetNumericId,
                                displayName = displayName.takeIf { it.isNotBlank() },
                            )
                        },
                    )
                ) {
                    is FloatingIPActionRunResult.Success -> {
                        // Reports the new status first, then shows the probe-started message.
                        onStatusUpdated(statusKey, result.value)
                        onFeedback("探查已开始，可在首页侧边栏任务列表查看详情")
                    }
                    is FloatingIPActionRunResult.Skipped -> {
                        (result.state as? FloatingIPActionState.Success)?.result
                            ?.let { it as? ExploreProbeTargetStatus }
                            ?.let { onStatusUpdated(statusKey, it) }
                    }
                    is FloatingIPActionRunResult.Failure -> {
                        // Shows the error's message when it is non-blank, otherwise a generic
                        // failure text.
                        onFeedback(result.error.message?.takeIf { it.isNotBlank() } ?: "发起探查失败，请稍后重试")
                    }
                }
            }
        }
    }

    /** 信号卡片上当前不展示该入口。 */
    fun canShow(
        signal: SignalItem,
        currentMemberId: String,
    ): Boolean = false
}
