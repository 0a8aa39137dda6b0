/*
 * Lays out the global AI chat overlay inside a BoxWithConstraints: a tinted scrim that dismisses
 * on tap, and a chat surface. In bottom-sheet mode the surface slides up at 68% height; otherwise
 * it fills the screen, grows as a circular reveal from an origin point and can be swiped right to
 * dismiss. All geometry is recomputed on each composition from the box constraints, window insets
 * and the root's window bounds. Reveal radius, scrim alpha and slide all read the shared
 * transitionProgress animatable and horizontalOffsetPx. Back, scrim tap and swipe all call
 * dismissSheet with the same dismissing, rendered and offset states, which are also handed to
 * GlobalAiChatSheetContent.
 */
package com.belleria.app.ui.orb

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcSplitAssistantTabBarMetrics
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.ui.aiChatLumiBackgroundColor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import kotlin.comparisons.maxOf

/**
 * Bundles every input of the overlay as constructor values so invoke needs only the box scope. The
 * MutableState fields are owned outside and are both read and written here.
 */
private class GlobalAiChatSheetBoxContent(
    private val originInWindow: Offset?,
    private val bottomSheetMode: Boolean,
    private val assistantChannel: AssistantShellChannel?,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val transitionProgress: Animatable<Float, AnimationVector1D>,
    private val onDismiss: () -> Unit,
    private val interactionSource: MutableInteractionSource,
    private val rootBoundsInWindow: MutableState<Rect?>,
    private val dismissing: MutableState<Boolean>,
    private val horizontalOffsetPx: MutableFloatState,
    private val rendered: MutableState<Boolean>,
    private val viewModel: AiChatViewModel,
    private val onNavigateToVoiceCall: () -> Unit,
    private val voiceCallPresentation: JiaoziVoiceCallPresentation,
    private val onVoiceMuteToggle: () -> Unit,
    private val onVoiceHangup: () -> Unit,
    private val voiceCallUiState: VoiceCallUiState,
    private val hasCheckedLocationOnFirstSendThisLaunch: MutableState<Boolean>,
    private val onAssistantChannelSelect: (AssistantShellChannel) -> Unit
) {
    /**
     * Must be called from the BoxWithConstraintsScope whose constraints bound the overlay, since
     * widths, heights, the origin clamp and the reveal radius all come from those constraints.
     */
    @Composable
    operator fun invoke(
        boxScope: BoxWithConstraintsScope,
    ) {
        val density = LocalDensity.current
        val imeBottom = with(density) { WindowInsets.ime.getBottom(density).toDp() }
        val navBottom = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }
        val statusTop = with(density) { WindowInsets.statusBars.getTop(density).toDp() }
        // Compares against the navigation bar inset rather than zero, so an IME inset no taller
        // than the navigation bar does not count as an open keyboard.
        val imeVisible = imeBottom > navBottom
        // The floor of 1 px keeps the later offset-over-width divisions finite when the box is
        // measured at zero size.
        val availableWidthPx = boxScope.constraints.maxWidth.toFloat().coerceAtLeast(1f)
        val availableHeightPx = boxScope.constraints.maxHeight.toFloat().coerceAtLeast(1f)
        val rootTopLeft = rootBoundsInWindow.value?.topLeft
        // Used when no origin or no root bounds are known; with a 1080 x 2400 px box and a 100 px
        // inset it sits at (980, 2300), near the bottom-right corner.
        val fallbackOrigin = with(density) {
            Offset(
                x = availableWidthPx - GlobalAiChatDefaultOriginInset.toPx(),
                y = availableHeightPx - GlobalAiChatDefaultOriginInset.toPx(),
            )
        }
        // Converts the window-space origin into root-local space; origin (900, 2000) with root
        // top-left (0, 80) gives (900, 1920). A missing origin or missing root bounds both fall
        // back.
        val localOrigin = originInWindow
            ?.takeIf { rootTopLeft != null }
            ?.minus(rootTopLeft ?: Offset.Zero)
            ?: fallbackOrigin
        // Clamping keeps the reveal centre inside the box even if the origin lies outside the
        // root.
        val safeOrigin = Offset(
            x = localOrigin.x.coerceIn(0f, availableWidthPx),
            y = localOrigin.y.coerceIn(0f, availableHeightPx),
        )
        val collapsedRadiusPx = with(density) { GlobalAiChatCollapsedRadius.toPx() }
        // The farthest corner from the centre is the radius at which the circle covers the whole
        // box; a centre at (0, 0) in a 300 x 400 box gives 500.
        val maxRadius = maxOf(
            distanceBetween(safeOrigin, Offset.Zero),
            distanceBetween(safeOrigin, Offset(availableWidthPx, 0f)),
            distanceBetween(safeOrigin, Offset(0f, availableHeightPx)),
            distanceBetween(safeOrigin, Offset(availableWidthPx, availableHeightPx)),
        )
        // Only the fullscreen header grows by the status bar height, because the bottom sheet
        // never reaches the top of the screen.
        val sheetHeaderHeight = if (bottomSheetMode) {
            GlobalAiChatBottomSheetHeaderHeight
        } else {
            statusTop + GlobalAiChatFullscreenHeaderHeight
        }

        // Extra bottom room is reserved only when an assistant channel is set, so the channel tab
        // bar does not cover the chat content.
        val tabBarClearance = if (assistantChannel != null) {
            NcSplitAssistantTabBarMetrics.ipButtonSize +
                NcSplitAssistantTabBarMetrics.bottomInset +
                GlobalAiChatAssistantTabBarClearance
        } else {
            0.dp
        }

        // Accumulates rightward drag only: the sum is floored at zero so leftward drags cannot
        // push the sheet left, and deltas are ignored once dismissal has started.
        val dragState = rememberDraggableState { delta ->
            if (!dismissing.value) {
                horizontalOffsetPx.value = (horizontalOffsetPx.value + delta).coerceAtLeast(0f)
            }
        }
        // Back first hides a visible keyboard; otherwise it dismisses the sheet.
        val dismissRequest: () -> Unit = remember(
            imeVisible,
            focusManager,
            keyboardController,
            scope,
            bottomSheetMode,
            transitionProgress,
            onDismiss,
        ) {
            {
                // imeVisible is read when the lambda is built; it is a remember key, so a new
                // lambda is created whenever keyboard visibility flips.
                if (imeVisible) {
                    hideKeyboard(focusManager, keyboardController)
                } else {
                    dismissSheet(
                        scope = scope,
                        dismissing = dismissing,
                        focusManager = focusManager,
                        keyboardController = keyboardController,
                        onDismiss = onDismiss,
                        bottomSheetMode = bottomSheetMode,
                        transitionProgress = transitionProgress,
                        horizontalOffsetPx = horizontalOffsetPx,
                        rendered = rendered,
                    )
                }
            }
        }

        // Registered on every composition with the current lambda, so back follows the latest
        // keyboard state.
        BackHandler(onBack = dismissRequest)

        // Full-size scrim drawn beneath the sheet. Its click has no ripple and dismisses directly,
        // skipping the keyboard-first step that back uses.
        Box(
            modifier = with(boxScope) { Modifier.matchParentSize() }
                .graphicsLayer {
                    // In bottom-sheet mode alpha is not set here, so the scrim keeps its full tint
                    // throughout the slide.
                    if (!bottomSheetMode) {
                        val dragProgress = (horizontalOffsetPx.value / availableWidthPx).coerceIn(0f, 1f)
                        // Fades with both entry progress and swipe distance; progress 1 with a 270
                        // px offset on a 1080 px width gives drag 0.25 and alpha 0.75.
                        alpha = (transitionProgress.value * (1f - dragProgress)).coerceIn(0f, 1f)
                    }
                }
                .background(NcColors.messageTitle.copy(alpha = 0.38f))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    dismissSheet(
                        scope = scope,
                        dismissing = dismissing,
                        focusManager = focusManager,
                        keyboardController = keyboardController,
                        onDismiss = onDismiss,
                        bottomSheetMode = bottomSheetMode,
                        transitionProgress = transitionProgress,
                        horizontalOffsetPx = horizontalOffsetPx,
                        rendered = rendered,
                    )
                },
        )

        // Bottom-sheet mode anchors the surface to the bottom edge at 68% of the box height.
        val sheetModifier = if (bottomSheetMode) {
            with(boxScope) { Modifier.align(Alignment.BottomCenter) }
                .fillMaxWidth()
                .fillMaxHeight(0.68f)
                .graphicsLayer {
                    // Progress 0 pushes the sheet down by its own height, out of view; 0.5 on a
                    // 1000 px sheet shifts it 500 px; 1 leaves it in place.
                    translationY = size.height * (1f - transitionProgress.value)
                }
        } else {
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Swiping shrinks the reveal the same way it fades the scrim, so the circle
                    // closes as the finger moves right.
                    val dragProgress = (horizontalOffsetPx.value / availableWidthPx).coerceIn(0f, 1f)
                    val revealProgress = (transitionProgress.value * (1f - dragProgress)).coerceIn(0f, 1f)
                    shape = CircularRevealShape(
                        center = safeOrigin,
                        radius = globalAiChatRevealRadius(
                            progress = revealProgress,
                            collapsedRadius = collapsedRadiusPx,
                            maxRadiusPx = maxRadius,
                        ),
                    )
                    // Without clip the shape would not mask drawing, and the reveal circle would
                    // have no visible effect.
                    clip = true
                }
                .draggable(
                    state = dragState,
                    orientation = Orientation.Horizontal,
                    enabled = !dismissing.value,
                    onDragStopped = { velocity ->
                        if (dismissing.value) {
                            // A drag ending after dismissal began must neither start a rebound nor
                            // dismiss a second time.
                            return@draggable
                        }
                        val finalProgress = (horizontalOffsetPx.value / availableWidthPx).coerceIn(0f, 1f)
                        val shouldDismiss = finalProgress > GlobalAiChatDragDismissThreshold ||
                            velocity > GlobalAiChatDragDismissVelocity
                        if (shouldDismiss) {
                            // Dismisses when the sheet has travelled past the distance fraction or
                            // the fling is faster than the velocity limit; positive velocity means
                            // rightward. A 300 px drag on 1080 px is a fraction of about 0.28.
                            dismissSheet(
                                scope = scope,
                                dismissing = dismissing,
                                focusManager = focusManager,
                                keyboardController = keyboardController,
                                onDismiss = onDismiss,
                                bottomSheetMode = bottomSheetMode,
                                transitionProgress = transitionProgress,
                                horizontalOffsetPx = horizontalOffsetPx,
                                rendered = rendered,
                            )
                        } else {
                            // Otherwise the offset springs back to zero with an overshoot easing.
                            // Each frame is written into horizontalOffsetPx, which the reveal
                            // radius and scrim alpha read.
                            scope.launch {
                                animate(
                                    initialValue = horizontalOffsetPx.value,
                                    targetValue = 0f,
                                    animationSpec = tween(
                                        durationMillis = GlobalAiChatHorizontalReboundDurationMillis,
                                        easing = GlobalAiChatOvershootEasing,
                                    ),
                                ) { value, _ ->
                                    horizontalOffsetPx.value = value
                                }
                            }
                        }
                    },
                )
        }

        Surface(
            modifier = sheetModifier,
            shape = if (bottomSheetMode) {
                // Rounded top corners apply only to the bottom sheet; in fullscreen the reveal
                // shape in the graphics layer does the clipping.
                RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            } else {
                RectangleShape
            },
            color = aiChatLumiBackgroundColor,
        ) {
            // Gets the same shared transition and dismissal state as the outer layers, so controls
            // inside the sheet drive the same animation.
            GlobalAiChatSheetContent(
                bottomSheetMode = bottomSheetMode,
                statusTop = statusTop,
                focusManager = focusManager,
                keyboardController = keyboardController,
                scope = scope,
                transitionProgress = transitionProgress,
                onDismiss = onDismiss,
                imeVisible = imeVisible,
                bottomChromeClearance = tabBarClearance,
                viewModel = viewModel,
                onNavigateToVoiceCall = onNavigateToVoiceCall,
                voiceCallPresentation = voiceCallPresentation,
                onVoiceMuteToggle = onVoiceMuteToggle,
                onVoiceHangup = onVoiceHangup,
                voiceCallUiState = voiceCallUiState,
                hasCheckedLocationOnFirstSendThisLaunch = hasCheckedLocationOnFirstSendThisLaunch,
                headerHeight = sheetHeaderHeight,
                assistantChannel = assistantChannel,
                onAssistantChannelSelect = onAssistantChannelSelect,
                dismissing = dismissing,
                horizontalOffsetPx = horizontalOffsetPx,
                rendered = rendered,
            )
        }

    }
}

/**
 * Plain Euclidean distance in pixels, used only to find the farthest box corner from the reveal
 * centre.
 */
private fun distanceBetween(a: Offset, b: Offset): Float {
    val dx = a.x - b.x
    val dy = a.y - b.y
    return kotlin.math.sqrt(dx * dx + dy * dy)
}
