/*
 * Turns a tap on a floating bubble's button into its effect. `dispatch` checks three things in
 * order. First, realtime-interaction bubbles go to the realtime runtime by presentation id.
 * Second, page-candidate picks go to `OrbBubblePresenter`. Third, fixed action ids are matched: a
 * context-event accept reruns the source Orb action with a captured snapshot, probe accepts start
 * activity or member probes through the shared action coordinator, and the remaining ids dismiss
 * the bubble, post feedback, navigate or summarize. `inFlightKeys` is shared by both probe paths
 * and stops a second start for the same target while one is running.
 */
package com.belleria.app.ui.orb

import com.belleria.app.interaction.realtime.InteractionRealtimeCandidatePresentation
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextNavigationCenter
import com.belleria.app.context.AgentContextNavigationRequest
import com.belleria.core.ui.components.NcWeakPrompt
import java.util.concurrent.ConcurrentHashMap

/**
 * Maps a presentation's page type to the scene it belongs to; any unknown page type matches no
 * scene.
 */
internal fun realtimeInteractionPresentationMatchesScene(
    presentation: InteractionRealtimeCandidatePresentation,
    sceneId: String
): Boolean = when (presentation.pageType) {
    "signal_detail" -> sceneId == "content.detail"
    "private_chat", "group_chat" -> sceneId == "im.chat.thread"
    "member_profile" -> sceneId == "profile.user.other"
    else -> false
}

/**
 * Lists each candidate on its own numbered line. Two candidates, for example, give lines "1." and
 * "2." with buttons "选 1" and "选 2", and the first button is primary. A single candidate gets one
 * "使用" button. The metadata carries the protocol marker and the presentation id that `dispatch`
 * reads back when a button is tapped.
 */
internal fun realtimeInteractionCandidateBubble(
    presentation: InteractionRealtimeCandidatePresentation,
    routeKey: String
): FloatingIPBubbleItem {
    val text = buildString {
        append("我准备了几个选项：")
        presentation.candidates.forEachIndexed { index, candidate ->
            append("\n${index + 1}. ${candidate.text}")
        }
    }
    return FloatingIPBubbleItem(
        id = presentation.presentationId,
        content = text,
        sourceActionId = "interaction_realtime",
        kind = FloatingIPBubbleKind.ACTION_CANDIDATES,
        routeKey = routeKey,
        metadata = routeBoundMetadata(
            mapOf(
                "interactionProtocol" to "interaction.realtime",
                "realtimePresentationId" to presentation.presentationId,
                "turnId" to presentation.turnId,
                "taskId" to presentation.taskId,
                "responsePlanId" to presentation.responsePlanId,
                "generation" to presentation.generation.toString()
            ),
            routeKey
        ),
        actions = presentation.candidates.mapIndexed { index, candidate ->
            FloatingIPBubbleAction(
                id = candidate.actionId,
                label = if (presentation.candidates.size == 1) "使用" else "选 ${index + 1}",
                primary = index == 0
            )
        },
        autoDismiss = true
    )
}

object OrbBubbleActionDispatcher {

    const val CONTEXT_EVENT_ACTION_ACCEPT = "context_event_accept"
    const val CONTEXT_EVENT_ACTION_DECLINE = "context_event_decline"

    // Probe keys currently being started, so the same probe isn't launched twice.
    private val inFlightKeys = ConcurrentHashMap.newKeySet<String>()

    /**
     * Handles one button tap. `routeKey` is the bubble's route and `currentRouteKey` reads the
     * live route; both are passed on only for context-event accepts.
     */
    suspend fun dispatch(
        item: FloatingIPBubbleItem,
        actionId: String,
        sceneActions: List<AppOrbAction>,
        routeKey: String,
        currentRouteKey: () -> String,
    ) {
        // This check runs first. The tapped id is the candidate's `actionId` and is submitted with
        // the presentation id. The bubble closes only when the submission does not throw, and a
        // thrown error is caught by `runCatching` and goes no further.
        if (item.metadata["interactionProtocol"] == "interaction.realtime") {
            val presentationId = item.metadata["realtimePresentationId"].orEmpty()
            // Without a presentation id nothing is submitted and the bubble stays open.
            if (presentationId.isBlank()) return
            runCatching {
                AppGraph.interactionRealtimeRuntime.submitCandidate(presentationId, actionId)
            }.onSuccess {
                FloatingIPBubbleCenter.dismiss()
            }
            return
        }

        // A page-candidate pick needs both a page-candidate bubble and the `page_candidate:`
        // prefix. Feedback is posted before the candidate is applied.
        if (item.isPageCandidateBubble() && actionId.startsWith("page_candidate:")) {
            ContextEventOrchestrator.postFeedback(item, "candidate_applied", actionId)
            OrbBubblePresenter.applyCandidate(item, actionId)
            return
        }

        // An action id that matches no branch does nothing, leaving the bubble shown.
        when (actionId) {
            CONTEXT_EVENT_ACTION_DECLINE -> {
                ContextEventOrchestrator.postFeedback(item, "declined", actionId)
                FloatingIPBubbleCenter.dismiss()
            }

            CONTEXT_EVENT_ACTION_ACCEPT -> acceptContextEvent(item, actionId, sceneActions, routeKey, currentRouteKey)

            "activity_probe_accept" -> acceptActivityProbe(item, routeKey)

            "activity_probe_decline" -> FloatingIPBubbleCenter.dismiss()

            "profile_probe_accept" -> acceptProfileProbe(item, routeKey)

            "profile_probe_decline" -> {
                ContextEventOrchestrator.postFeedback(item, "declined", actionId)
                FloatingIPBubbleCenter.dismiss()
            }

            "watch_activity.dismiss" -> {
                ContextEventOrchestrator.postFeedback(item, "dismissed", actionId)
                FloatingIPBubbleCenter.dismiss()
            }

            "watch_activity.open" -> {
                val routeId = item.metadata["navigationRouteId"].orEmpty()
                val activityId = item.metadata["navigationOnlineActivityId"].orEmpty()
                // Navigation happens only for the online-activity detail route with a non-blank
                // activity id. Otherwise the bubble is dismissed and no feedback is posted.
                if (routeId == "online_activity.detail" && activityId.isNotBlank()) {
                    ContextEventOrchestrator.postFeedback(item, "accepted", actionId)
                    FloatingIPBubbleCenter.dismiss()
                    // The bubble id serves as the navigation action token, and the params carry
                    // only `onlineActivityId`.
                    AgentContextNavigationCenter.publish(
                        AgentContextNavigationRequest(
                            actionToken = item.id,
                            routeId = routeId,
                            params = mapOf("onlineActivityId" to activityId),
                            sourcePageType = item.metadata["contextPageType"].orEmpty(),
                            scopeKey = item.metadata["scopeKey"].orEmpty(),
                        ),
                    )
                } else {
                    FloatingIPBubbleCenter.dismiss()
                }
            }

            "group_unread_insight_accept" -> {
                FloatingIPBubbleCenter.dismiss()
                summarizeGroupUnreadInsight(item)
            }

            "group_unread_insight_decline" -> FloatingIPBubbleCenter.dismiss()
        }
    }

    /**
     * Checks the bubble's activity id, then starts an activity probe through
     * `floatingIPActionCoordinator`, keyed by `FloatingIPActionKeys.activityProbe`. It reports the
     * outcome with a feedback bubble. Unlike the profile path, it posts no context-event feedback.
     */
    private suspend fun acceptActivityProbe(item: FloatingIPBubbleItem, routeKey: String) {
        val activityId = item.metadata["activityId"]
            ?.let(::normalizeActivityProbeActivityId)
            .orEmpty()
        // A missing or non-numeric id after normalization becomes null. The bubble is then
        // replaced by a feedback bubble and no probe starts.
        val activityIdLong = activityId.toLongOrNull()
        if (activityIdLong == null) {
            FloatingIPBubbleCenter.dismiss()
            presentActivityProbeFeedbackBubble("暂时没法识别这个活动", routeKey)
            return
        }
        val flightKey = "activity:$activityId"
        // `add` returns false while the same activity is being started, so a repeat tap returns
        // without dismissing anything. The `finally` block frees the key even if `run` throws.
        if (!inFlightKeys.add(flightKey)) return
        FloatingIPBubbleCenter.dismiss()
        try {
            val scopeKey = FloatingIPActionKeys.activityProbe(activityId)
            when (
                val result = AppGraph.floatingIPActionCoordinator.run(
                    key = scopeKey,
                    source = FloatingIPActionSource.FloatingIP,
                    canStart = { state -> state.canStartActivityProbeAction() },
                ) {
                    AppGraph.agentProbeRepository.createActivityProbe(activityIdLong, displayName = null)
                }
            ) {
                is FloatingIPActionRunResult.Success -> {
                    presentActivityProbeFeedbackBubble("我开始帮你看这个活动啦，完成后会告诉你", routeKey)
                }
                is FloatingIPActionRunResult.Skipped -> {
                    // `Skipped` gets an "already looking" message rather than an error message.
                    presentActivityProbeFeedbackBubble("我已经在帮你看这个活动啦，完成后会告诉你", routeKey)
                }
                is FloatingIPActionRunResult.Failure -> {
                    presentActivityProbeFeedbackBubble("刚才没能发起活动探查，稍后再试试", routeKey)
                }
            }
        } finally {
            inFlightKeys.remove(flightKey)
        }
    }

    /**
     * Follows the same flow as `acceptActivityProbe`, but for a member, and it also posts
     * context-event feedback. "accepted" is posted before validation, so even an unparsable id is
     * recorded as accepted. "task_started" follows once the in-flight key is taken.
     * "task_completed" is posted for both `Success` and `Skipped`, and "task_failed" for
     * `Failure`.
     */
    private suspend fun acceptProfileProbe(item: FloatingIPBubbleItem, routeKey: String) {
        ContextEventOrchestrator.postFeedback(item, "accepted", "profile_probe_accept")
        val targetMemberId = item.metadata["targetMemberId"]
            ?.let(::normalizeProfileProbeMemberId)
            .orEmpty()
        // A missing or blank display name becomes null rather than an empty string.
        val targetDisplayName = item.metadata["targetDisplayName"]?.trim()?.takeIf { it.isNotEmpty() }
        val targetMemberIdLong = targetMemberId.toLongOrNull()
        if (targetMemberIdLong == null) {
            FloatingIPBubbleCenter.dismiss()
            presentProfileProbeFeedbackBubble("暂时没法识别这个用户", routeKey)
            return
        }
        val flightKey = "profile:$targetMemberId"
        // A repeat tap has already posted "accepted" above, but it returns here before dismissing
        // or starting anything.
        if (!inFlightKeys.add(flightKey)) return
        FloatingIPBubbleCenter.dismiss()
        try {
            ContextEventOrchestrator.postFeedback(item, "task_started", "profile_probe_accept")
            val scopeKey = FloatingIPActionKeys.memberProbe(targetMemberId)
            when (
                val result = AppGraph.floatingIPActionCoordinator.run(
                    key = scopeKey,
                    source = FloatingIPActionSource.FloatingIP,
                    canStart = { state -> state.canStartMemberProbeAction() },
                ) {
                    AppGraph.agentProbeRepository.createMemberProbe(
                        targetMemberId = targetMemberIdLong,
                        displayName = targetDisplayName,
                    )
                }
            ) {
                is FloatingIPActionRunResult.Success -> {
                    ContextEventOrchestrator.postFeedback(item, "task_completed", "profile_probe_accept")
                    presentProfileProbeFeedbackBubble("我开始帮你看啦，完成后会告诉你", routeKey)
                }
                is FloatingIPActionRunResult.Skipped -> {
                    ContextEventOrchestrator.postFeedback(item, "task_completed", "profile_probe_accept")
                    presentProfileProbeFeedbackBubble("我已经在帮你看啦，完成后会告诉你", routeKey)
                }
                is FloatingIPActionRunResult.Failure -> {
                    // A null error message is sent as an empty string, and `take(120)` caps the
                    // text; a 300-character message, for example, sends only its first 120
                    // characters.
                    ContextEventOrchestrator.postFeedback(
                        item,
                        "task_failed",
                        "profile_probe_accept",
                        mapOf("error" to (result.error.message ?: "").take(120)),
                    )
                    presentProfileProbeFeedbackBubble("刚才没能发起探查，稍后再试试", routeKey)
                }
            }
        } finally {
            inFlightKeys.remove(flightKey)
        }
    }

    /**
     * Reruns the Orb action that produced a context-event bubble, posting "accepted" and
     * "task_started", then "task_completed" or "task_failed", around the run.
     */
    private suspend fun acceptContextEvent(
        item: FloatingIPBubbleItem,
        actionId: String,
        sceneActions: List<AppOrbAction>,
        routeKey: String,
        currentRouteKey: () -> String,
    ) {
        val metadata = item.metadata
        val sourceActionId = metadata["sourceActionId"].orEmpty()
        val scopeKey = metadata["scopeKey"].orEmpty()
        // Prefers the scene action with the same id and scope, treating a null scope as empty. If
        // none matches, it builds one from the bubble metadata, with a default label when
        // `sourceActionLabel` is blank.
        val action = sceneActions.firstOrNull { action ->
            action.id == sourceActionId && (action.scopeKey ?: "") == scopeKey
        } ?: AppOrbAction(
            id = sourceActionId,
            label = metadata["sourceActionLabel"].orEmpty().ifBlank { "处理" },
            scopeKey = scopeKey,
            metadata = metadata,
        )
        ContextEventOrchestrator.postFeedback(item, "accepted", actionId)
        FloatingIPBubbleCenter.dismiss()
        // The snapshot is taken after the bubble is dismissed and before the run starts, then
        // handed to `OrbActionDispatcher` along with both route keys.
        val snapshot = ContextEventOrchestrator.captureAcceptedSnapshot(item, routeKey)
        ContextEventOrchestrator.postFeedback(item, "task_started", action.id)
        OrbActionDispatcher.dispatch(action, routeKey, currentRouteKey, snapshot)
            .onSuccess {
                ContextEventOrchestrator.postFeedback(item, "task_completed", action.id)
            }.onFailure { error ->
                ContextEventOrchestrator.postFeedback(
                    item,
                    "task_failed",
                    action.id,
                    mapOf("errorMessage" to error.message.orEmpty()),
                )
                // A `PageActionPresentedFailure` gets no weak prompt. Any other error shows its
                // own message, or the action's default failure message when it has none.
                if (error !is PageActionPresentedFailure) {
                    NcWeakPrompt.show(error.message ?: OrbBubblePresenter.failureMessage(action.id))
                }
            }
    }
}
