/*
 * Shows the AI chat as an overlay in one of three modes: a circle that grows from the `origin`
 * point, a bottom sheet, or a full-width panel that slides in from the right. A single
 * `openProgress` animation from 0 to 1 drives the circle's radius, the sheet's alpha or the
 * panel's slide. `visible` starts opening and closing through a launched effect. `rendered` keeps
 * the overlay composed until a close animation ends, and `dismissing` stops a second close from
 * starting. Outside bottom-sheet mode, dragging right moves the panel through
 * `horizontalOffsetPx`, and a long or fast enough drag dismisses it.
 */
package com.belleria.app.ui.orb

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.AiChatContent
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.sqrt

/**
 * A drag dismisses once it, plus its release projection, passes this share of the panel width: on
 * a 1080 px panel that is 324 px.
 */
private const val GlobalAiChatSwipeDismissFraction = 0.30f
/**
 * Release speed in pixels per second, as `VelocityTracker` reports it, that dismisses on its own
 * whatever the drag distance.
 */
private const val GlobalAiChatSwipeVelocityThreshold = 1100f
/**
 * Time the release velocity is projected ahead. With a 100 px drag at 1000 px/s, the projection is
 * 100 + 1000 × 0.2 = 300 px, which is under 324 px on a 1080 px panel, and 1000 is under 1100, so
 * the panel snaps back.
 */
private const val GlobalAiChatSwipeProjectionSeconds = 0.2f
private const val GlobalAiChatOpenAnimationMillis = 380
private const val GlobalAiChatCloseAnimationMillis = 280
private const val GlobalAiChatBottomSheetOpenAnimationMillis = 320
private const val GlobalAiChatBottomSheetCloseAnimationMillis = 240

/**
 * Radius of the circle when the reveal starts and after it closes, converted to pixels at draw
 * time.
 */
internal val GlobalAiChatCollapsedRadius = 25.dp
internal val GlobalAiChatDefaultOriginInset = 28.dp
internal val GlobalAiChatAssistantTabBarClearance = 8.dp
internal val GlobalAiChatFullscreenHeaderHeight = 48.dp
internal val GlobalAiChatBottomSheetHeaderHeight = 48.dp

/**
 * Opening curve that starts fast and slows into place; the closing curve below starts slowly and
 * speeds up.
 */
private val GlobalAiChatOpenEasing = CubicBezierEasing(0.16f, 1f, 0.3f, 1f)
private val GlobalAiChatCloseEasing = CubicBezierEasing(0.32f, 0f, 0.67f, 0f)

/**
 * Straight-line distance between two points, used to find the corner farthest from the reveal
 * center.
 */
private fun distanceBetween(first: Offset, second: Offset): Float {
    val dx = first.x - second.x
    val dy = first.y - second.y
    return sqrt(dx * dx + dy * dy)
}

/**
 * Interpolates linearly between the two radii after clamping progress to 0..1. With collapsed 75,
 * expanded 2508 and progress 0.5, it returns 75 + 2433 × 0.5 = 1291.5; progress 1.2 gives 2508.
 */
fun globalAiChatRevealRadius(progress: Float, collapsedRadius: Float, expandedRadius: Float): Float {
    val clampedProgress = progress.coerceIn(0f, 1f)
    return collapsedRadius + (expandedRadius - collapsedRadius) * clampedProgress
}

@Composable
fun GlobalAiChatSheet(
    visible: Boolean,
    viewModel: AiChatViewModel,
    onDismiss: () -> Unit,
    onNavigateToVoiceCall: () -> Unit,
    presentation: JiaoziVoiceCallPresentation? = null,
    state: VoiceCallUiState? = null,
    onClosed: () -> Unit = {},
    onDismissed: () -> Unit = {},
    origin: Offset? = null,
    channel: AssistantShellChannel? = null,
    onChannelChanged: (AssistantShellChannel) -> Unit = {},
    bottomSheetMode: Boolean = false,
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // 0 means closed and 1 means fully open; every mode reads it while drawing.
    val openProgress = remember { Animatable(0f) }
    // Current rightward drag of the panel in pixels, 0 at rest; the close animation brings it back
    // to 0.
    var horizontalOffsetPx by remember { mutableFloatStateOf(0f) }
    // Starts equal to `visible`, but only goes back to false after a close animation finishes, so
    // the overlay stays on screen while it animates out.
    var rendered by remember { mutableStateOf(visible) }
    // Set while any close is running. Swipes, scrim taps and a repeated dismiss check it and do
    // nothing.
    var dismissing by remember { mutableStateOf(false) }
    // Window bounds of the root box, needed to turn the window-space `origin` into local
    // coordinates. It stays null until the first layout pass.
    var rootBounds by remember { mutableStateOf<Rect?>(null) }
    // Bottom-sheet height choice: full height when true, content height otherwise. It is saveable,
    // so it survives a configuration change.
    var expanded by rememberSaveable { mutableStateOf(false) }

    // Forces focus off any text field and hides the soft keyboard before the overlay animates
    // away.
    fun hideKeyboard() {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }

    // Returns only when both child animations have finished, because `coroutineScope` waits for
    // them. The drag offset goes back to 0 only outside bottom-sheet mode, because only those
    // modes translate by it.
    suspend fun animateClosed() {
        val durationMillis = if (bottomSheetMode) GlobalAiChatBottomSheetCloseAnimationMillis else GlobalAiChatCloseAnimationMillis
        coroutineScope {
            launch {
                openProgress.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(
                        durationMillis = durationMillis,
                        easing = if (bottomSheetMode) FastOutSlowInEasing else GlobalAiChatCloseEasing,
                    ),
                )
            }
            launch {
                if (!bottomSheetMode) {
                    animate(
                        initialValue = horizontalOffsetPx,
                        targetValue = 0f,
                        animationSpec = tween(
                            durationMillis = durationMillis,
                            easing = GlobalAiChatCloseEasing,
                        ),
                    ) { value, _ -> horizontalOffsetPx = value }
                }
            }
        }
    }

    // Restarts whenever `visible` changes, which cancels any open or close animation still running
    // from the last value. This must stay before the early return below so it keeps watching
    // `visible` while nothing is rendered.
    LaunchedEffect(visible) {
        if (visible) {
            rendered = true
            dismissing = false
            horizontalOffsetPx = 0f
            openProgress.snapTo(0f)
            // Wait two frames so the layout is measured before the reveal starts.
            withFrameNanos {}
            withFrameNanos {}
            openProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = if (bottomSheetMode) GlobalAiChatBottomSheetOpenAnimationMillis else GlobalAiChatOpenAnimationMillis,
                    easing = if (bottomSheetMode) FastOutSlowInEasing else GlobalAiChatOpenEasing,
                ),
            )
        } else if (rendered && !dismissing) {
            // The caller hid the overlay without a user dismiss. This path animates out without
            // calling `onDismiss`.
            dismissing = true
            hideKeyboard()
            animateClosed()
            rendered = false
        }
    }

    // Nothing is composed while hidden. Only the effect above sets `rendered` back to true, when
    // `visible` turns true.
    if (!rendered) return

    // Remembered so the scrim's `clickable` keeps one source across recompositions; `indication =
    // null` gives the tap no visual feedback.
    val scrimInteraction = remember { MutableInteractionSource() }

    // Close started by the user. It runs in the remembered scope, so it is not tied to the
    // `visible` effect. `rendered` becomes false before `onDismiss`, so when the caller then sets
    // `visible` to false the effect skips its close branch. The callback runs after `onDismiss`.
    fun dismissSheet(onDismissed: () -> Unit = {}) {
        if (dismissing) return
        dismissing = true
        hideKeyboard()
        scope.launch {
            animateClosed()
            rendered = false
            onDismiss()
            onDismissed()
        }
    }

    // The high z-index draws the overlay above siblings in the same parent.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates -> rootBounds = coordinates.boundsInWindow() }
            .zIndex(100f),
    ) {
        val density = LocalDensity.current
        val maxWidthPx = with(density) { maxWidth.toPx() }
        // The panel is as wide as the screen, so a panel width fraction is also a screen width
        // fraction.
        val panelWidthPx = maxWidthPx
        val swipeDismissThresholdPx = panelWidthPx * GlobalAiChatSwipeDismissFraction

        // Set on the panel below, ahead of its drag offset and its content, so that the touches
        // on the panel reach this handler first.
        val swipeToDismissModifier = if (bottomSheetMode) Modifier else Modifier
                    .pointerInput(swipeDismissThresholdPx) {
                        // Listens in the Initial pass, which runs before the chat content sees the
                        // event, so a rightward drag is taken before any content reacts to it.
                        // Only the first finger is tracked, by its id.
                        awaitEachGesture {
                            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                            val pointerId = down.id
                            val velocityTracker = VelocityTracker()
                            velocityTracker.addPosition(down.uptimeMillis, down.position)
                            var totalDragX = 0f

                            while (true) {
                                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                                // The loop stops if the tracked finger is missing from an event or
                                // a dismissal has already started.
                                val change = event.changes.firstOrNull { it.id == pointerId } ?: break
                                if (dismissing) break
                                velocityTracker.addPosition(change.uptimeMillis, change.position)

                                if (change.changedToUp()) {
                                    val releaseVelocity = velocityTracker.calculateVelocity().x
                                    // Project the release a short time ahead so quick flicks count as dismissals.
                                    val projectedDragX = totalDragX + releaseVelocity * GlobalAiChatSwipeProjectionSeconds
                                    val shouldDismiss = projectedDragX > swipeDismissThresholdPx ||
                                        releaseVelocity > GlobalAiChatSwipeVelocityThreshold
                                    if (shouldDismiss) {
                                        // The lift is consumed so the content does not also treat
                                        // it as a tap.
                                        change.consume()
                                        dismissSheet {
                                            onDismissed()
                                        }
                                    } else {
                                        // A short drag snaps back at once, without an animation.
                                        horizontalOffsetPx = 0f
                                    }
                                    break
                                }

                                // Rightward movement moves the panel with no slop, and is
                                // consumed. Leftward movement only takes back drag already built
                                // up. A mainly vertical move before any rightward drag gives the
                                // gesture up, so the content can scroll.
                                val horizontalDrag = change.position.x - change.previousPosition.x
                                val verticalDrag = change.position.y - change.previousPosition.y
                                if (horizontalDrag > 0f) {
                                    totalDragX += horizontalDrag
                                    horizontalOffsetPx = totalDragX
                                    change.consume()
                                } else if (totalDragX > 0f) {
                                    // The offset stops at 0: with 50 px dragged and an 80 px move
                                    // left, the result is 0, not −30.
                                    val projectedDrag = maxOf(0f, totalDragX + horizontalDrag)
                                    totalDragX = projectedDrag
                                    horizontalOffsetPx = projectedDrag
                                    change.consume()
                                } else if (change.positionChanged() &&
                                    kotlin.math.abs(verticalDrag) >= viewConfiguration.touchSlop * 0.85f &&
                                    kotlin.math.abs(verticalDrag) > kotlin.math.abs(horizontalDrag)
                                ) {
                                    break
                                }
                            }
                        }
                    }

        // The scrim exists only in the circle and panel modes; it fades out in half the close
        // time.
        androidx.compose.animation.AnimatedVisibility(
            visible = !bottomSheetMode,
            enter = fadeIn(tween(200, easing = FastOutSlowInEasing)),
            exit = fadeOut(tween(GlobalAiChatCloseAnimationMillis / 2, easing = GlobalAiChatCloseEasing)),
        ) {
            val maxOffsetPx = maxWidthPx.coerceAtLeast(1f)
            // The scrim is clear at rest and darkens as the panel is dragged. A 540 px drag on
            // 1080 px gives 0.5 × 0.46 = 0.23 alpha when fully open.
            val dragProgress = (horizontalOffsetPx / maxOffsetPx).coerceIn(0f, 1f)
            val scrimBaseAlpha = 0.46f * dragProgress
            val scrimAlpha = scrimBaseAlpha * openProgress.value
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = scrimAlpha }
                    .background(Color.Black)
                    .clickable(
                        interactionSource = scrimInteraction,
                        indication = null,
                    ) { dismissSheet() },
            )
        }

        // On the first frame `rootBounds` is still null, so the panel branch is used until layout
        // has reported the bounds.
        val usesCircularReveal = !bottomSheetMode && origin != null && rootBounds != null

        Box(
            modifier = (when {
                usesCircularReveal -> {
                    val bounds = rootBounds!!
                    // Moves the window-space origin into the root box's own coordinates.
                    val revealCenter = origin!! - bounds.topLeft
                    val corners = listOf(
                        Offset.Zero,
                        Offset(bounds.width, 0f),
                        Offset(0f, bounds.height),
                        Offset(bounds.width, bounds.height),
                    )
                    // Taking the farthest corner means the full circle covers the whole box. For a
                    // 1080×2400 box and a center at (1000, 2300), the corner at (0, 0) gives about
                    // 2508 px.
                    val expandedRadius = corners.maxOf { corner -> distanceBetween(revealCenter, corner) }
                    val collapsedRadius = with(density) { GlobalAiChatCollapsedRadius.toPx() }
                    val radius = globalAiChatRevealRadius(
                        progress = openProgress.value,
                        collapsedRadius = collapsedRadius,
                        expandedRadius = expandedRadius,
                    )
                    Modifier
                        .fillMaxSize()
                        .clip(GenericShape { _, _ -> addOval(Rect(center = revealCenter, radius = radius)) })
                }
                // Anchored to the bottom, with only the top corners rounded; `expanded` picks full
                // height or content height.
                bottomSheetMode -> {
                    val shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .then(if (expanded) Modifier.fillMaxHeight() else Modifier.wrapContentHeight())
                        .clip(shape)
                }
                else -> Modifier.fillMaxHeight().width(with(density) { panelWidthPx.coerceAtLeast(0f).toDp() })
            }).then(swipeToDismissModifier).graphicsLayer {
                // Circle mode moves only with the drag. The bottom sheet fades instead of moving.
                // The panel adds a slide: with a width of 1080, progress 0.5 and no drag, it sits
                // 540 px to the right.
                when {
                    usesCircularReveal -> {
                        translationX = horizontalOffsetPx
                    }
                    bottomSheetMode -> {
                        alpha = openProgress.value
                    }
                    else -> {
                        translationX = horizontalOffsetPx + (1f - openProgress.value) * panelWidthPx
                    }
                }
            }.background(
                MaterialTheme.colorScheme.surface,
                when {
                    // The background shape matches the clip used in each mode.
                    usesCircularReveal -> RectangleShape
                    bottomSheetMode -> RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                    else -> RectangleShape
                },
            ).windowInsetsPadding(
                when {
                    // Each mode pads only for the system bar it touches; the circle takes no inset
                    // padding at all.
                    bottomSheetMode -> WindowInsets.navigationBars
                    usesCircularReveal -> WindowInsets(0, 0, 0, 0)
                    else -> WindowInsets.statusBars
                },
            ).pointerInput(Unit) {},
        ) {
            // Every dismiss from inside the chat goes through `dismissSheet`, so it plays the
            // close animation first.
            AiChatContent(
                viewModel = viewModel,
                onDismiss = ::dismissSheet,
                onNavigateToVoiceCall = {
                    dismissSheet {
                        // Runs only after the close animation, in this order: `onDismiss`, then
                        // voice-call navigation, then `onClosed`. The outer `onDismissed` is not
                        // called on this path.
                        onNavigateToVoiceCall()
                        onClosed()
                    }
                },
                presentation = presentation,
                state = state,
                initialChannel = channel,
                onChannelChanged = onChannelChanged,
                bottomSheetMode = bottomSheetMode,
                bottomSheetExpanded = if (bottomSheetMode) expanded else null,
                onToggleBottomSheetExpanded = if (bottomSheetMode) {
                    { expanded = !expanded }
                } else {
                    // Outside bottom-sheet mode there is no height to toggle, so no toggle handler
                    // is passed.
                    null
                },
                usePlainSurface = usesCircularReveal,
                showFullscreenHeader = !bottomSheetMode && !usesCircularReveal,
                onFullscreenHeaderDrag = null,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
