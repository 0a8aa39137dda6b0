/*
 * Hosts the app-wide floating orb: it resolves an orb scene from the current navigation entry,
 * keeps the floating speech bubble in step with route changes and realtime interaction
 * presentations, and routes orb and bubble actions to their dispatchers. Data flows from the
 * back-stack entry into a scene and a route key, and from shared centers through collected state
 * into effects that present or dismiss bubbles, ending in NcJiaoziFloatingOrb. Effects declared
 * before the scene checks run even when no scene resolves. The countdown, the proactive host and
 * the orb itself compose only for a scene with actions.
 */
package com.belleria.app.ui.orb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.core.ui.components.NcFloatingIPSpeechBubble
import com.belleria.core.ui.components.NcFloatingIPSpeechBubbleAction
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.jiaozi.JiaoziOrbBubbleAnchor
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.ui.jiaozi.NcJiaoziFloatingOrb
import com.belleria.core.ui.orb.OrbContextResultCenter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Invokes the callback directly; onSceneAction routes its voice-call action id through here.
 */
internal fun dispatchAppOrbVoiceAction(onEmbeddedVoiceCall: () -> Unit) {
    onEmbeddedVoiceCall()
}

@Composable
internal fun AppOrbHost(
    entry: NavBackStackEntry?,
    sceneResolveEnabled: Boolean,
    onOpenAiChat: () -> Unit,
    modifier: Modifier = Modifier,
    orbSize: Dp = 0.dp,
    presentation: JiaoziVoiceCallPresentation? = null,
    onVoiceCallStartRequested: () -> Unit,
    onOrbCallTap: () -> Unit = {},
    onOrbLongPress: () -> Unit = {},
    onFloatingIPBubbleClick: (FloatingIPBubbleItem) -> Unit = {},
) {
    val route = entry?.destination?.route
    val orbArgumentFingerprint = entry?.arguments?.orbArgumentFingerprint()
    // The scene is re-resolved only when the route, the argument fingerprint or the enabled flag
    // changes. With resolution disabled the scene is null, so the host stops before drawing the
    // orb but after registering the effects below.
    val orbScene = remember(route, orbArgumentFingerprint, sceneResolveEnabled) {
        if (sceneResolveEnabled) {
            OrbSceneRegistry.resolve(entry)
        } else {
            null
        }
    }

    ProfileContextSnapshotEffect(entry = entry)

    // Re-reports the page whenever the scene id or the arguments change; a null hint reports
    // nothing.
    LaunchedEffect(orbScene?.sceneId, orbArgumentFingerprint) {
        AgentContextSnapshotCenter.currentHint()?.let { AppGraph.interactionRealtimeRuntime.reportPage(it) }
    }

    // Holds keys of the form "actionId:scopeKey" for page actions still running, so a repeated tap
    // does not dispatch the same action twice.
    val pageActionInFlight = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Completion keys of bubbles whose typewriter already finished, so recomposition does not
    // replay the text animation.
    val completedBubbleTypewriter = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Seconds left, shown in decline action labels; 0 while no countdown runs.
    val declineCountdown = remember { mutableIntStateOf(0) }
    val coroutineScope = rememberCoroutineScope()

    val orbRouteInteractionKey = floatingIPRouteKey(route.orEmpty(), orbArgumentFingerprint)
    // Coroutines and lambdas read this holder so they see the latest route key rather than the one
    // captured when they started.
    val currentOrbRouteKey = rememberUpdatedState(orbRouteInteractionKey)
    val activeOrbBubble by FloatingIPBubbleCenter.current.collectAsState()
    val orbBubbleVisible by FloatingIPBubbleCenter.visible.collectAsState()
    val pendingOrbContextResults by OrbContextResultCenter.pending.collectAsState()
    // No pending context result is presented from the orb host.
    val presentableContextResults = pendingOrbContextResults.take(0)
    val pendingInteractionPresentations by AppGraph.interactionRealtimeRuntime.pendingPresentations.collectAsState()

    // Keyed on Unit, so collection starts once for the host's lifetime: Displayed events send an
    // announcement request, and Cancelled events send a cancel with the id and reason.
    LaunchedEffect(Unit) {
        FloatingIPBubbleCenter.speechEvents.collect { event ->
            when (event) {
                is FloatingIPBubbleSpeechEvent.Displayed ->
                    AppGraph.interactionRealtimeRuntime.sendAnnouncementRequest(event.intent)
                is FloatingIPBubbleSpeechEvent.Cancelled ->
                    AppGraph.interactionRealtimeRuntime.sendAnnouncementCancel(
                        announcementId = event.announcementId,
                        reason = event.reason,
                    )
            }
        }
    }

    // Rechecks the active bubble whenever the route key or bubble id changes. There are three
    // dismissal checks: a route mismatch, a group-unread insight bubble off its route, and an
    // activity probe bubble off its route. Each of the first two returns after dismissing, so at
    // most one dismiss happens.
    LaunchedEffect(orbRouteInteractionKey, activeOrbBubble?.id) {
        val activeBubble = activeOrbBubble ?: return@LaunchedEffect
        if (floatingIPBubbleShouldDismissForRouteChange(activeBubble, orbRouteInteractionKey)) {
            FloatingIPBubbleCenter.dismiss()
            return@LaunchedEffect
        }
        if (activeBubble.isGroupUnreadInsightBubble && !entry.isRouteForGroupUnreadInsightBubble(activeBubble)) {
            FloatingIPBubbleCenter.dismiss()
            return@LaunchedEffect
        }
        if (activeBubble.isActivityProactiveProbeBubble && !entry.isRouteForActivityProactiveProbeBubble(activeBubble)) {
            FloatingIPBubbleCenter.dismiss()
        }
    }

    val matchedContextResult = orbScene?.let { scene ->
        presentableContextResults.firstOrNull { result -> orbContextResultMatchesScene(result, scene) }
    }

    // Takes the first pending presentation whose scene matches the current scene id; this is null
    // when no scene exists.
    val matchedInteractionPresentation = orbScene?.let { scene ->
        pendingInteractionPresentations.firstOrNull { pending ->
            realtimeInteractionPresentationMatchesScene(pending, scene.sceneId)
        }
    }

    // The result is consumed only when presentOrbContextResult reports success; otherwise it stays
    // pending in the center.
    LaunchedEffect(matchedContextResult?.id, orbRouteInteractionKey, orbScene?.sceneId) {
        val result = matchedContextResult ?: return@LaunchedEffect
        val scene = orbScene ?: return@LaunchedEffect
        if (presentOrbContextResult(result, scene, orbRouteInteractionKey)) {
            OrbContextResultCenter.consume(result.id)
        }
    }

    // Presents a bubble tagged with the current route key, then marks the presentation displayed.
    // The effect reruns when the presentation id, route or scene changes.
    LaunchedEffect(matchedInteractionPresentation?.presentationId, orbRouteInteractionKey, orbScene?.sceneId) {
        val pending = matchedInteractionPresentation ?: return@LaunchedEffect
        FloatingIPBubbleCenter.present(
            realtimeInteractionCandidateBubble(
                presentation = pending,
                routeKey = orbRouteInteractionKey,
            ),
        )
        AppGraph.interactionRealtimeRuntime.markDisplayed(pending.presentationId)
    }

    // Everything from here on, including the orb, composes only for a resolved scene.
    if (orbScene == null) return

    val orbActions = orbScene.actions
    if (orbActions.isEmpty()) return

    // Only a bubble with a positive decline countdown starts a countdown.
    val currentDeclineBubble = activeOrbBubble?.takeIf { it.declineCountdownSeconds() > 0 }
    val declineCountdownBubbleId = currentDeclineBubble?.id
    LaunchedEffect(
        declineCountdownBubbleId,
        orbBubbleVisible,
    ) {
        // With 3 seconds, the count shows 3, 2, then 1, each for one second. After about 3 seconds
        // the bubble is dismissed only if the center's current bubble still has the same id, so a
        // newer bubble is left alone. Toggling visibility restarts the count, and hiding the
        // bubble resets it to 0.
        val countdownBubble = currentDeclineBubble
        val totalSeconds = countdownBubble?.declineCountdownSeconds() ?: 0
        if (countdownBubble == null || !orbBubbleVisible) {
            declineCountdown.intValue = 0
            return@LaunchedEffect
        }
        declineCountdown.intValue = totalSeconds
        for (tick in 0 until totalSeconds) {
            declineCountdown.intValue = totalSeconds - tick
            delay(1_000)
        }
        if (FloatingIPBubbleCenter.current.value?.id == countdownBubble.id) {
            FloatingIPBubbleCenter.dismiss()
        }
    }

    OrbProactiveEffectHost(
        entry = entry,
        item = activeOrbBubble,
        bubbleVisible = orbBubbleVisible,
        routeKey = orbRouteInteractionKey,
    )
    // Built on every composition from the scene's actions and passed to the orb.
    val floatingActions = orbActions.map { action -> action.toFloatingAction() }

    // The bubble slot is null without an active bubble, so the orb shows no bubble.
    val bubbleContent: (@Composable (JiaoziOrbBubbleAnchor) -> Unit)? = if (activeOrbBubble != null) {
        { anchor ->
            val bubble = activeOrbBubble
            if (bubble != null) {
                // Keyed per bubble, so a new bubble animates even after an earlier one finished
                // typing.
                val completionKey = bubble.typewriterCompletionKey()
                val typingComplete = completedBubbleTypewriter.value.contains(completionKey)
                NcFloatingIPSpeechBubble(
                    text = bubble.content,
                    maxWidth = anchor.maxWidth,
                    maxHeight = anchor.maxHeight,
                    tailOnEnd = anchor.tailOnEnd,
                    placement = anchor.placement,
                    visible = orbBubbleVisible,
                    animateText = !typingComplete,
                    actions = bubble.actions.map { action ->
                        NcFloatingIPSpeechBubbleAction(
                            id = action.id,
                            label = action.declineCountdownActionLabel(declineCountdown.intValue),
                            primary = action.primary,
                        )
                    },
                    onAction = { action ->
                        coroutineScope.launch {
                            // Bubble actions run in a coroutine with the route key at tap time
                            // plus a supplier for the latest key, for use once the route has
                            // changed.
                            OrbBubbleActionDispatcher.dispatch(
                                item = bubble,
                                actionId = action.id,
                                sceneActions = orbActions,
                                routeKey = currentOrbRouteKey.value,
                                currentRouteKey = { currentOrbRouteKey.value },
                            )
                        }
                    },
                    onDismiss = {
                        onFloatingIPBubbleClick(bubble)
                        if (bubble.actions.isEmpty()) {
                            // A tap always reports the click. It closes the bubble only when the
                            // bubble has no action buttons; bubbles with buttons stay open until
                            // one of their actions runs.
                            FloatingIPBubbleCenter.dismiss()
                        }
                    },
                    onTypewriterComplete = {
                        completedBubbleTypewriter.value = completedBubbleTypewriter.value + completionKey
                    },
                )
            }
        }
    } else {
        null
    }

    // The lambda is remembered so its identity stays stable across recompositions unless one of
    // these inputs changes.
    val onSceneAction = remember(
        onVoiceCallStartRequested,
        onOpenAiChat,
        orbActions,
        coroutineScope,
        currentOrbRouteKey,
    ) {
        { actionId: String ->
            if (actionId == "connect_xiaofang") {
                // Two fixed ids are handled here without scene lookup: one requests a voice call
                // and the other opens AI chat.
                dispatchAppOrbVoiceAction(onVoiceCallStartRequested)
            } else if (actionId == "xiaofang_qa") {
                onOpenAiChat()
            } else {
                // Any other id must match a scene action; an unknown id does nothing.
                val action = orbActions.firstOrNull { orbAction -> orbAction.id == actionId }
                if (action != null) {
                    coroutineScope.launch {
                        // For example, id "refresh" with no scopeKey gives "refresh:", and with
                        // scopeKey "42" gives "refresh:42".
                        val actionKey = action.id + ":" + (action.scopeKey ?: "")
                        val alreadyRunning = actionKey in pageActionInFlight.value
                        // A second tap while the same key is running shows a loading bubble
                        // instead of dispatching again.
                        if (alreadyRunning) {
                            OrbBubblePresenter.showLoading(
                                action = action,
                                routeKey = currentOrbRouteKey.value,
                            )
                            return@launch
                        }
                        // The key is added before dispatch, and the finally block removes it even
                        // when dispatch throws or the coroutine is cancelled.
                        pageActionInFlight.value = pageActionInFlight.value + actionKey
                        try {
                            val result = OrbActionDispatcher.dispatch(
                                action = action,
                                requestRouteKey = currentOrbRouteKey.value,
                                currentRouteKey = { currentOrbRouteKey.value },
                            )
                            // PageActionPresentedFailure is skipped because that failure is
                            // already presented. Other errors show a weak prompt with the error
                            // message, or the presenter's fallback message for this action.
                            result.onFailure { error ->
                                if (error !is PageActionPresentedFailure) {
                                    val message = error.message
                                        ?: OrbBubblePresenter.failureMessage(action.id)
                                    NcWeakPrompt.show(message)
                                }
                            }
                        } finally {
                            pageActionInFlight.value = pageActionInFlight.value - actionKey
                        }
                    }
                }
            }
        }
    }

    // The orb's position key is fixed to "app.global" and does not follow the current route.
    NcJiaoziFloatingOrb(
        sceneId = orbScene.sceneId,
        actions = floatingActions,
        onAction = onSceneAction,
        modifier = modifier,
        positionKey = "app.global",
        voiceCallPresentation = presentation,
        onOpenVoiceCall = onOrbCallTap,
        onCloseVoiceCall = onOrbLongPress,
        bubbleContent = bubbleContent,
    )
}
