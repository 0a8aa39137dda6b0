/*
 * Runs the side effects behind the orb's proactive probe bubbles for the current navigation entry.
 * It closes profile or activity probe bubbles that no longer match the page, relays IM notice
 * events into FloatingIPBubbleCenter, and decides whether to offer a profile or activity probe.
 * The entry's route and argument fingerprint feed remembered candidates, and LaunchedEffects keyed
 * on those candidates, bubbleVisible and the current item id restart, cancelling any in-flight
 * work, whenever those inputs change. Two remembered states track prompts already handled so a
 * page does not trigger repeated requests.
 */
package com.belleria.app.ui.orb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextEventTarget
import com.belleria.app.context.buildAgentContextEventPayload
import com.belleria.app.context.buildAgentContextFeedbackPayload
import com.belleria.app.context.contextEventBubbleMetadata
import com.belleria.app.ui.explore.ExploreProbeButtonPresentation
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.runtime.ImEventRepository
import kotlinx.coroutines.delay

@Composable
fun OrbProactiveEffectHost(
    entry: NavBackStackEntry?,
    item: FloatingIPBubbleItem?,
    bubbleVisible: Boolean,
    routeKey: String,
) {
    // Holds the prompt key of the last profile candidate that got a server response; it is reset
    // to null when the candidate disappears, so revisiting the same profile later can prompt
    // again.
    val handledProfilePromptKey = remember { mutableStateOf<String?>(null) }
    // Accumulates activity prompt keys whose status fetch succeeded and is never cleared while
    // this host stays composed.
    val handledActivityPromptKeys = remember { mutableStateOf<Set<String>>(emptySet()) }
    val session by AppGraph.sessionFlow.collectAsState(initial = AppGraph.sessionStore.currentSession())
    val route = entry?.destination?.route
    // Included in the remember keys so the same route with different arguments recomputes the
    // targets and candidates.
    val routeFingerprint = entry?.arguments?.orbArgumentFingerprint()
    val profileTargetMemberId = remember(route, routeFingerprint) { entry?.profileTargetMemberId() }
    val activityProbeActivityId = remember(route, routeFingerprint) { entry?.activityProbeActivityId() }
    // Built with an empty exclusion set because profile de-duplication goes through
    // handledProfilePromptKey instead; a blank memberId falls back to userId, so memberId "" and
    // userId "u1" yields "u1".
    val proactiveProbeCandidate = remember(route, routeFingerprint, session?.memberId, session?.userId) {
        val currentMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
        entry?.toProfileProactiveProbeCandidate(currentMemberId, emptySet())
    }
    val activityProactiveProbeCandidate = remember(route, routeFingerprint, handledActivityPromptKeys.value) {
        entry?.toActivityProactiveProbeCandidate(handledActivityPromptKeys.value)
    }

        // Dismiss a profile probe bubble that belongs to another member's page.
        LaunchedEffect(item?.id, profileTargetMemberId) {
            // When the current page has no profile target the helper returns false, so a profile
            // probe bubble survives navigation to non-profile pages.
            if (item != null && item.isProfileProactiveProbeBubble && profileProactiveProbeShouldDismissForTarget(
                    currentProfileTargetMemberId = profileTargetMemberId,
                    bubbleTargetMemberId = item.metadata["targetMemberId"]?.let(::normalizeProfileProbeMemberId).orEmpty(),
                )
            ) {
                FloatingIPBubbleCenter.dismiss()
            }
        }
        // Dismiss an activity probe bubble that belongs to another activity.
        LaunchedEffect(item?.id, activityProbeActivityId) {
            // Unlike the profile check, a null activityProbeActivityId never equals the non-null
            // bubble id, so leaving the activity page closes any activity probe bubble.
            if (item != null && item.isActivityProactiveProbeBubble && activityProbeActivityId != item.metadata["activityId"]?.let(::normalizeActivityProbeActivityId).orEmpty()) {
                FloatingIPBubbleCenter.dismiss()
            }
        }
        // Keyed on Unit, so it collects for the whole composition; events that map to no bubble
        // item are dropped.
        LaunchedEffect(Unit) {
            ImEventRepository.floatingIPNoticeEvents.collect { event ->
                floatingIPBubbleItemFromNoticeEvent(event)?.let { IPBubble ->
                    FloatingIPBubbleCenter.present(IPBubble)
                }
            }
        }
        LaunchedEffect(proactiveProbeCandidate?.promptKey) {
            if (proactiveProbeCandidate == null) handledProfilePromptKey.value = null
        }
        LaunchedEffect(proactiveProbeCandidate?.promptKey, bubbleVisible, item?.id) {
            val candidate = proactiveProbeCandidate ?: return@LaunchedEffect
            // Only proceeds when this prompt is new and no bubble is shown or pending.
            if (handledProfilePromptKey.value == candidate.promptKey || bubbleVisible || item != null) return@LaunchedEffect
            val statusResult = AppGraph.agentProbeRepository.fetchMemberProbeStatus(candidate.targetMemberId)
            // A failed status fetch leaves the prompt unhandled, so a later restart of this effect
            // retries it.
            if (statusResult.isFailure) return@LaunchedEffect
            val status = statusResult.getOrNull()
            if (ExploreProbeSupport.buttonPresentation(status) != ExploreProbeButtonPresentation.StartProbe) return@LaunchedEffect
            val currentMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
            val currentRouteKey = route.orEmpty()
            val contextEventTarget = AgentContextEventTarget(
                pageType = "member_profile",
                route = currentRouteKey,
                primaryObjectType = "member",
                primaryObjectId = candidate.targetMemberId,
                scopeKey = OrbPageScopeKeys.profile(candidate.targetMemberId),
                title = candidate.displayName.ifBlank { "用户主页" },
            )
            val eventPayload = buildAgentContextEventPayload(
                target = contextEventTarget,
                eventType = "page_enter",
                dwellMs = 0L,
                eventIdPrefix = "member_profile",
                triggerSource = "android_member_profile_probe",
                interactionAction = "member_profile_enter",
                attributes = mapOf("ownerMemberId" to currentMemberId),
            )
            val response = AgentRepository.postContextEvent(AppGraph.getAgentRuntimeBaseUrl(), event = eventPayload).getOrNull() ?: return@LaunchedEffect
            // Marked handled on any non-null response, before the decision is checked, so a server
            // refusal also stops further requests for this prompt.
            handledProfilePromptKey.value = candidate.promptKey
            val delivery = response.optJSONObject("delivery")
            // Both the "show_bubble" decision and the "member_probe" action id are required to
            // present anything.
            if (response.optString("decision") != "show_bubble" || delivery?.optString("actionId") != "member_probe") return@LaunchedEffect
            // The id depends only on the target member, so repeated prompts for one member share a
            // bubble id.
            val bubbleEventKey = "context.event.member_profile_probe:${candidate.targetMemberId}"
            // Blank server text falls back to a locally chosen random prompt.
            val prompt = delivery.optString("text").ifBlank { randomProfileProactiveProbePrompt() }
            presentProfileProactiveProbeBubble(
                targetMemberId = candidate.targetMemberId,
                displayName = candidate.displayName,
                routeKey = routeKey,
                bubbleId = bubbleEventKey,
                content = prompt,
                extraMetadata = contextEventBubbleMetadata(response, contextEventTarget, sourceActionLabel = "用户探查") - "scene",
            )
            // The "shown" feedback is sent only after the bubble is presented; its result is
            // ignored.
            val feedback = buildAgentContextFeedbackPayload(response, contextEventTarget, feedbackAction = "shown")
            AgentRepository.postContextFeedback(AppGraph.getAgentRuntimeBaseUrl(), feedback = feedback)
        }
        LaunchedEffect(activityProactiveProbeCandidate, bubbleVisible, item?.id) {
            val candidate = activityProactiveProbeCandidate ?: return@LaunchedEffect
            // Any key change during this 3-second wait cancels the effect, so the prompt needs the
            // page and bubble state to stay unchanged that long.
            delay(3000L)
            if (bubbleVisible || item != null) return@LaunchedEffect
            val status = AppGraph.agentProbeRepository.fetchActivityProbeStatus(candidate.activityId).getOrNull() ?: return@LaunchedEffect
            handledActivityPromptKeys.value = handledActivityPromptKeys.value + candidate.promptKey
            if (ExploreProbeSupport.buttonPresentation(status) != ExploreProbeButtonPresentation.StartProbe) return@LaunchedEffect
            // The bubble stays until acted on (autoDismiss false) and carries decline and accept
            // actions, with the accept action marked primary.
            FloatingIPBubbleCenter.present(
                FloatingIPBubbleItem(
                    id = candidate.promptKey,
                    content = randomActivityProactiveProbePrompt(),
                    scene = "activity_group",
                    kind = FloatingIPBubbleKind.PROACTIVE_PROMPT,
                    sourceActionId = "activity_understand",
                    routeKey = routeKey,
                    metadata = mapOf(
                        "scene" to "activity_proactive_probe",
                        "activityId" to candidate.activityId,
                        "routeKey" to routeKey,
                        "declineCountdownSeconds" to "5",
                    ),
                    actions = listOf(
                        FloatingIPBubbleAction("activity_probe_decline", "先不用"),
                        FloatingIPBubbleAction("activity_probe_accept", "帮我看看", primary = true),
                    ),
                    autoDismiss = false,
                ),
            )
        }
}

// True only when the current profile target is known and differs from the bubble's target.
internal fun profileProactiveProbeShouldDismissForTarget(
    currentProfileTargetMemberId: String?,
    bubbleTargetMemberId: String,
): Boolean {
    // A null or normalized-empty current id counts as unknown and keeps the bubble.
    val currentNormalized = currentProfileTargetMemberId
        ?.let(::normalizeProfileProbeMemberId)
        ?.takeIf { it.isNotEmpty() }
        ?: return false
    val bubbleNormalized = normalizeProfileProbeMemberId(bubbleTargetMemberId)
    // The bubble id is normalized the same way, so a blank bubble target against a known current
    // target returns true.
    return currentNormalized != bubbleNormalized
}
