/*
 * Renders the probe button on a member's profile and keeps its status in sync from three sources:
 * the shared action coordinator's state map, a repository fetch when the member changes, and the
 * stream of completed-probe events. Taps and the orb both reach the same suspend action. That
 * action is registered with the orb for as long as the composable stays in composition. A local
 * in-flight flag blocks a second run while one is pending, and also disables and dims the button.
 */
package com.belleria.app.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.ExploreProbeButtonPresentation
import com.belleria.app.ui.explore.ExploreProbeGradientButton
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.explore.ExploreProbeTargetStatus
import com.belleria.app.ui.orb.FloatingIPActionKeys
import com.belleria.app.ui.orb.FloatingIPActionState
import com.belleria.app.ui.orb.FloatingIPBubbleCenter
import com.belleria.app.ui.orb.FloatingIPBubbleItem
import com.belleria.app.ui.orb.FloatingIPBubbleKind
import com.belleria.app.ui.orb.OrbPageScopeKeys
import com.belleria.app.ui.orb.OrbProfileUnderstandCoordinator
import com.belleria.app.ui.orb.OrbProfileUnderstandDelegate
import com.belleria.app.ui.signalpublish.WatchFeedIcebreaker
import com.belleria.app.ui.signalpublish.WatchFeedProbeButtonSpecs
import com.belleria.core.im.runtime.ImEventRepository

import kotlinx.coroutines.launch

@Composable
fun ProfileMemberIcebreakerHost(
    profileMemberId: String,
    displayName: String,
    viewerMemberId: String,
    onNavigateToLogin: () -> Unit,
    onNavigateToProbeResult: (memberId: String, status: String) -> Unit
) {
    // When this check fails, nothing is composed, so no button is shown, no orb delegate is
    // registered and no status is fetched or collected.
    if (!WatchFeedIcebreaker.canShowForMember(profileMemberId, viewerMemberId)) return
    val coroutineScope = rememberCoroutineScope()
    val externalStatusKey = remember(profileMemberId) { ExploreProbeSupport.memberStatusKey(profileMemberId) }
    val externalMemberActionKey = remember(profileMemberId) { FloatingIPActionKeys.memberProbe(profileMemberId) }
    // Reading the whole coordinator map means any entry change recomposes this host, not only the
    // one for this member.
    val externalActionStatesMap by AppGraph.floatingIPActionCoordinator.states.collectAsState()
    val externalMemberActionState = externalActionStatesMap[externalMemberActionKey]
    // Keyed on the member, so switching profiles starts again from null; the in-flight flag below
    // has no key and carries over.
    var memberProbeStatus by remember(profileMemberId) { mutableStateOf<ExploreProbeTargetStatus?>(null) }
    var externalMemberProbeActionInFlight by remember { mutableStateOf(false) }

    // Coordinator state wins over the locally held status: Running forces a "running" status,
    // Success supplies its result, and anything else falls back to memberProbeStatus.
    val effectiveExternalMemberProbeStatus = memberProbeStatusOverride(externalMemberActionState) ?: memberProbeStatus
    val externalMemberButtonPresentation = ExploreProbeSupport.buttonPresentation(effectiveExternalMemberProbeStatus)
    val externalMemberButtonTitle = WatchFeedIcebreaker.buttonTitle(externalMemberButtonPresentation)

    // Tap and orb share this action; the flag stops a second call while one is pending, and a
    // refused call returns a failure instead of throwing.
    suspend fun runExternalMemberProbeAction(): Result<Unit> {
        if (externalMemberProbeActionInFlight) {
            return Result.failure(IllegalStateException("探查处理中"))
        }
        externalMemberProbeActionInFlight = true
        return runCatching {
            // Presentation and status are the values captured at this composition, so handleTap
            // acts on what the button showed when the action started.
            WatchFeedIcebreaker.handleTap(
                authorId = profileMemberId,
                displayName = displayName,
                presentation = externalMemberButtonPresentation,
                probeStatus = effectiveExternalMemberProbeStatus,
                currentMemberId = viewerMemberId,
                onNavigateToLogin = onNavigateToLogin,
                onNavigateToProbeResult = onNavigateToProbeResult,
                onStatusUpdated = { statusKey, status ->
                    if (statusKey == externalStatusKey) memberProbeStatus = status
                },
                onFeedback = { text ->
                    FloatingIPBubbleCenter.present(
                        FloatingIPBubbleItem(
                            id = "profile_probe_feedback:${profileMemberId}:${System.currentTimeMillis()}",
                            content = text,
                            scene = "user_profile",
                            kind = FloatingIPBubbleKind.ACTION_RESULT,
                            sourceActionId = "profile_understand_user",
                            metadata = mapOf("scene" to "profile_proactive_probe.feedback")
                        )
                    )
                }
            )
        }.also {
            // Runs after both success and failure because runCatching has already caught the
            // error, so the button never stays locked after an exception.
            externalMemberProbeActionInFlight = false
        }
    }

    // Expose the probe action to the orb while this profile page is shown.
    DisposableEffect(
        profileMemberId,
        displayName,
        viewerMemberId,
        externalStatusKey,
        memberProbeStatus?.status,
        memberProbeStatus?.taskId,
        externalMemberProbeActionInFlight,
        externalMemberActionState
    ) {
        // All the effect keys cause re-registration, so the delegate's closure always calls the
        // latest runExternalMemberProbeAction with current state.
        val unregister = OrbProfileUnderstandCoordinator.register(
            OrbPageScopeKeys.profile(profileMemberId),
            object : OrbProfileUnderstandDelegate {
                override suspend fun understandProfile(): Result<Unit> {
                    return runExternalMemberProbeAction()
                }
            }
        )
        // Unregisters on leaving composition and before each re-registration, so only one delegate
        // per profile scope is active from this host.
        onDispose(unregister)
    }

    // A failed fetch leaves the status untouched, and a null result clears the local status
    // without changing coordinator state.
    LaunchedEffect(profileMemberId) {
        AppGraph.agentProbeRepository.fetchMemberProbeStatus(profileMemberId).onSuccess { status ->
            memberProbeStatus = status
            if (status != null) {
                AppGraph.floatingIPActionCoordinator.setState(
                    externalMemberActionKey,
                    FloatingIPActionState.Success(status)
                )
            }
        }
    }

    // Apply completed probe events for this member, then refresh the status from the repository.
    LaunchedEffect(profileMemberId) {
        // The collection lives until the member changes or the host leaves composition; each event
        // is handled fully, including the refetch, before the next one.
        ImEventRepository.probeCompletedEvents.collect { event ->
            if (event.probeType.trim() != "member") return@collect
            val eventStatusKey = ExploreProbeSupport.memberStatusKey(profileMemberId)
            // Both keys go through ExploreProbeSupport, so an event for member "42" matches only
            // when statusKey("member", "42") equals memberStatusKey("42").
            if (eventStatusKey != ExploreProbeSupport.statusKey(event.probeType, event.targetId)) return@collect
            // Merges a one-entry map of the current status with the event's status and keeps
            // whatever the merge yields for this key; with no current status, the left map is
            // empty.
            memberProbeStatus = ExploreProbeSupport.mergeProbeStatusByKey(
                memberProbeStatus?.let { mapOf(eventStatusKey to it) } ?: emptyMap(),
                mapOf(eventStatusKey to ExploreProbeTargetStatus(event.status, event.taskId))
            )[eventStatusKey]
            memberProbeStatus?.let {
                AppGraph.floatingIPActionCoordinator.setState(
                    externalMemberActionKey,
                    FloatingIPActionState.Success(it)
                )
            }
            // The repository value replaces the merged one, so the server result has the final say
            // after each event.
            AppGraph.agentProbeRepository.fetchMemberProbeStatus(profileMemberId).onSuccess { status ->
                memberProbeStatus = status
                if (status != null) {
                    AppGraph.floatingIPActionCoordinator.setState(
                        externalMemberActionKey,
                        FloatingIPActionState.Success(status)
                    )
                }
            }
        }
    }

    // Disabled when a local run is pending, the coordinator reports Running, or the effective
    // status presents as Running.
    ExploreProbeGradientButton(
        title = externalMemberButtonTitle,
        horizontalPadding = WatchFeedProbeButtonSpecs.ContentPaddingHorizontal,
        height = 32.dp,
        cornerRadius = WatchFeedProbeButtonSpecs.CornerRadius,
        borderWidth = WatchFeedProbeButtonSpecs.BorderWidth,
        fontSize = 13.sp,
        accentGradientStops = WatchFeedProbeButtonSpecs.AccentGradientStops,
        fillGradientStops = WatchFeedProbeButtonSpecs.BackgroundGradientStops,
        enabled = !externalMemberProbeActionInFlight &&
            externalMemberActionState !is FloatingIPActionState.Running &&
            externalMemberButtonPresentation != ExploreProbeButtonPresentation.Running,
        onClick = {
            if (!externalMemberProbeActionInFlight && externalMemberActionState !is FloatingIPActionState.Running) {
                // The launched job belongs to the composition's scope and is cancelled if the host
                // leaves composition.
                coroutineScope.launch {
                    runExternalMemberProbeAction()
                }
            }
        },
        alpha = if (externalMemberProbeActionInFlight) 0.72f else 1f
    )
}

/**
 * A Success whose result is not an ExploreProbeTargetStatus yields null, so the caller falls back
 * to its own status.
 */
private fun memberProbeStatusOverride(state: FloatingIPActionState?): ExploreProbeTargetStatus? {
    return when (state) {
        is FloatingIPActionState.Running -> ExploreProbeTargetStatus(status = "running", taskId = "")
        is FloatingIPActionState.Success -> state.result as? ExploreProbeTargetStatus
        else -> null
    }
}
