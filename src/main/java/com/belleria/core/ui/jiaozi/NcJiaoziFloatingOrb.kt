/*
 * Draws a draggable floating orb over the screen. Tapping it opens a vertical action dock, an
 * optional bubble can sit beside it, and while a call is active it shows a call glyph with mute
 * and hang-up controls. NcJiaoziFloatingOrb keeps the logical orb center in mutable float states
 * and a separate drawn center in two Animatables. Drags write the logical center, and the
 * top-level helpers clamp it, may save it as size ratios, then snap or spring the drawn center
 * toward it. The dock, bubble, orb and call controls are all placed from the drawn center, so they
 * trail the logical one while a spring runs.
 */
package com.belleria.core.ui.jiaozi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.R
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * Side of the square orb; its pixel value feeds every clamp, and half of it is the offset from the
 * center to the orb's top-left corner.
 */
private val OrbSize = 53.dp
/**
 * The dock is this wide and DockActionHeight tall per action, so three actions give a 35×132dp
 * dock.
 */
private val DockMenuWidth = 35.0.dp
private val DockActionHeight = 44.0.dp
/**
 * 53dp × 0.6936 / 2 ≈ 18.4dp past each orb edge: extra room per side for the aura, so the margin
 * during a call is about 30.4dp instead of 12dp.
 */
private val VoiceCallAuraOverflow = OrbSize * 0.69360006f / 2f
/**
 * Base gap between the orb and the container edges; during a call VoiceCallAuraOverflow is added
 * on top of it.
 */
private val ScreenMargin = 12.dp
private val FloatingBubbleGap = 2.dp
/**
 * In resolveJiaoziOrbBubbleLayout the bubble's near edge sits tailOverlap − gap = 4dp inside the
 * orb's bounding box, so the bubble reaches over the orb.
 */
private val FloatingBubbleTailOverlap = 6.dp
private const val FloatingBubbleMaxWidthFraction = 0.52f
private const val OrbAnimationDurationMillis = 2000L
private const val OrbIdleAnimationIntervalMillis = 30000L

// Returns null while a voice call is active, meaning the tap leaves the menu as it is.
fun resolveJiaoziOrbMenuVisibilityAfterTap(
    voiceCallActive: Boolean,
    menuVisible: Boolean,
): Boolean? {
    if (voiceCallActive) return null
    // Callers treat true as open and false as close; without a call the result is the negation, so
    // a tap on a closed menu opens it and a tap on an open menu closes it.
    return !menuVisible
}

/**
 * Builds the dock's diagonal gradient from the top-left corner toward (0.47, 0.88) × extent, with
 * color stops at 7% and 77%. It is cached per density and extent. Both axes scale with the one
 * extent, so 84dp gives an end point near (39.5dp, 73.9dp).
 */
@Composable
private fun rememberJiaoziDockBrush(extent: Dp): Brush {
    val density = LocalDensity.current
    return remember(density, extent) {
        with(density) {
            val extentPx = extent.toPx()
            Brush.linearGradient(
                0.07f to Color(0xFFBBB4FD),
                0.77f to Color(0xFF4553FF),
                start = Offset.Zero,
                end = Offset(extentPx * 0.47f, extentPx * 0.88f),
            )
        }
    }
}

private const val MenuExitAnimationDurationMillis = 220L

/**
 * Places a bubble beside the orb, on the side facing the screen center. Its width is the smallest
 * of the margin-inset container width, maxWidthCap, maxWidthFraction of the width and the free
 * space on that side. Its height is capped at 58% of the container. A non-positive measured size
 * means the bubble has not been measured yet, and the full available size is used instead.
 */
internal fun resolveJiaoziOrbBubbleLayout(
    orbCenterX: Float,
    orbCenterY: Float,
    orbHalf: Float,
    containerWidth: Float,
    containerHeight: Float,
    margin: Float,
    safeTopInset: Float,
    avoidBottom: Float,
    maxWidthCap: Float,
    maxWidthFraction: Float,
    measuredWidth: Float,
    measuredHeight: Float,
    gap: Float,
    tailOverlap: Float,
): JiaoziOrbBubbleLayout {
    // Named for the screen half the orb is on: an orb centered at or past mid-width is Right, and
    // the bubble then extends leftward from it.
    val edge = if (orbCenterX >= containerWidth / 2f) JiaoziOrbEdge.Right else JiaoziOrbEdge.Left
    // Free width between the margin and the bubble's near edge. For example, orbCenterX 964.5,
    // orbHalf 79.5, tailOverlap 18, gap 6 and margin 36 on the Right give 964.5 − 79.5 + 18 − 6 −
    // 36 = 861px; the floor keeps it at 0 or more.
    val spaceOnSelectedSide = when (edge) {
        JiaoziOrbEdge.Right -> (orbCenterX - orbHalf + tailOverlap - gap - margin)
        JiaoziOrbEdge.Left -> (containerWidth - margin - (orbCenterX + orbHalf - tailOverlap + gap))
    }.coerceAtLeast(0f)
    // Continuing the example in a 1080px container with a 630px cap: min(1008, 630, 561.6, 861) =
    // 561.6px. The last floor keeps the width non-negative when the container is narrower than
    // twice the margin.
    val availableWidth = (containerWidth - margin * 2f)
        .coerceAtMost(maxWidthCap)
        .coerceAtMost(containerWidth * maxWidthFraction)
        .coerceAtMost(spaceOnSelectedSide)
        .coerceAtLeast(0f)
    // Vertical room between the status-bar inset and the bottom clearance, capped at 58% of the
    // container. For example, 2340 − 72 − 0 − 72 = 2196 is capped to 1357.2px.
    val availableHeight = (containerHeight - safeTopInset - avoidBottom - margin * 2f)
        .coerceAtMost(containerHeight * 0.58f)
        .coerceAtLeast(0f)
    // Once measured, the bubble's own size is used, but never more than the available box; before
    // that, the layout assumes the full box.
    val bubbleWidth = if (measuredWidth > 0f) measuredWidth.coerceAtMost(availableWidth) else availableWidth
    val bubbleHeight = if (measuredHeight > 0f) measuredHeight.coerceAtMost(availableHeight) else availableHeight
    val minTop = safeTopInset + margin
    val maxTop = containerHeight - avoidBottom - margin
    // On the Right edge the bubble's right edge lands at orb left + tailOverlap − gap. With the
    // numbers above it spans 335.4..897px and overlaps the orb's left edge at 885 by 12px. The
    // Left edge mirrors this from the orb's right side.
    val preferredX = when (edge) {
        JiaoziOrbEdge.Right -> orbCenterX - orbHalf + tailOverlap - gap - bubbleWidth
        JiaoziOrbEdge.Left -> orbCenterX + orbHalf - tailOverlap + gap
    }
    // Keeps the bubble inside the side margins. The upper bound is floored at margin so coerceIn
    // never gets an inverted range when the bubble is wider than the inset container.
    val x = preferredX.coerceIn(margin, (containerWidth - margin - bubbleWidth).coerceAtLeast(margin))
    // The top lines up with the orb's top, pushed below the status bar plus margin and up so the
    // bubble's bottom stays above the bottom clearance. The floored upper bound lets the top limit
    // win when the bubble is too tall.
    val y = (orbCenterY - orbHalf).coerceIn(
        minTop,
        (maxTop - bubbleHeight).coerceAtLeast(minTop),
    )
    // Placement is always Side here. maxWidth and maxHeight report the available box rather than
    // the bubble's size, so content can size itself up to them.
    return JiaoziOrbBubbleLayout(
        left = x,
        top = y,
        placement = JiaoziOrbBubblePlacement.Side,
        maxWidth = availableWidth,
        maxHeight = availableHeight,
    )
}

private const val OrbAnimationMaxDurationMillis = 2_000
private const val OrbAnimationIntervalMillis = 30_000L

/**
 * Composes the orb overlay inside a full-size Box. It shows nothing when there are no actions and
 * no active call. The position is saved per positionKey, which defaults to sceneId. Tapping the
 * orb opens or closes the dock through openMenu and closeMenu, dragging moves the orb and hides
 * the dock, and an action tap closes the dock before onAction runs. During an active call the dock
 * is suppressed, the margin grows and call controls appear under the orb. bubbleContent, if given,
 * is drawn beside the orb whenever it is not being dragged.
 */
@Composable
fun NcJiaoziFloatingOrb(
    sceneId: String,
    actions: List<JiaoziFloatingAction>,
    onAction: (String) -> Unit,
    modifier: Modifier = Modifier,
    working: Boolean = false,
    emphasized: Boolean = false,
    avoidBottom: Dp = 0.dp,
    positionKey: String = sceneId,
    voiceCallPresentation: JiaoziVoiceCallPresentation? = null,
    onOpenVoiceCall: () -> Unit = {},
    onCloseVoiceCall: () -> Unit = {},
    bubbleContent: (@Composable (JiaoziOrbBubbleAnchor) -> Unit)? = null
) {
    // A presentation that is not active is treated as none, so the orb keeps its normal glyph and
    // dock.
    val voiceCall = voiceCallPresentation?.takeIf { it.isActive }
    val voiceCallActive = voiceCall != null
    // Without actions, nothing is composed and no effects run unless a call needs the orb.
    if (actions.isEmpty() && !voiceCallActive) return
    val density = LocalDensity.current
    val context = LocalContext.current
    // The store is built once with the context of the first composition; positions are read and
    // written through it by key.
    val store = remember {
        JiaoziOrbPositionStore(context)
    }
    // Container size in px, written by onSizeChanged. Zero means not yet measured, and the clamp
    // and persist helpers do nothing while either size is zero.
    val containerWidthPx = remember { mutableFloatStateOf(0f) }
    val containerHeightPx = remember { mutableFloatStateOf(0f) }
    // Logical orb center in px, NaN until the first measurement sets it. The orb is not drawn
    // while it is NaN. Drags write here directly and the drawn center follows.
    val centerXPx = remember { mutableFloatStateOf(Float.NaN) }
    val centerYPx = remember { mutableFloatStateOf(Float.NaN) }
    // menuVisible decides whether the dock and its tap-outside layer are composed at all;
    // menuExpanded only drives the dock's open/close animation progress.
    val menuExpanded = remember { mutableStateOf(false) }
    val menuVisible = remember { mutableStateOf(false) }
    // True from drag start until drag end or cancel. It shrinks the orb, hides the bubble, pauses
    // the idle animation and makes the drawn center track the logical one without a spring.
    var pressed by remember { mutableStateOf(false) }
    var initialized by remember { mutableStateOf(false) }
    // Counter bumped by triggerOrbAnimation; each new value restarts the effect that sets
    // orbAnimating for two seconds.
    val orbAnimationToken = remember { mutableIntStateOf(0) }
    var orbAnimating by remember { mutableStateOf(false) }
    // Whole seconds since the current call became active; set to zero when the call ends.
    var voiceElapsedSeconds by remember { mutableLongStateOf(0L) }
    val scope = rememberCoroutineScope()
    // Drawn center, kept apart from centerXPx/centerYPx so position changes can spring. It starts
    // at 0,0 and is snapped to the logical center once that is first set.
    val renderedCenterX = remember { Animatable(0f) }
    val renderedCenterY = remember { Animatable(0f) }
    val orbSizePx = with(density) { OrbSize.toPx() }
    // During a voice call the aura around the orb needs extra room from the screen edges.
    val effectiveScreenMargin = ScreenMargin + if (voiceCallActive) VoiceCallAuraOverflow else 0.dp
    // Margin in px including the call aura: at 3x density 12dp is 36px, or about 91px during a
    // call.
    val marginPx = with(density) { effectiveScreenMargin.toPx() }
    // Bottom clearance in px, adjusted by JiaoziVoiceCallOrbLayout for the raw presentation passed
    // in, not for the filtered voiceCall.
    val avoidBottomPx = JiaoziVoiceCallOrbLayout.effectiveAvoidBottom(
        with(density) { avoidBottom.toPx() },
        voiceCallPresentation
    )
    // The drag handlers read these so they follow the current margin and bottom clearance.
    val currentMarginPx by rememberUpdatedState(marginPx)
    val currentAvoidBottomPx by rememberUpdatedState(avoidBottomPx)
    // Status bar height in px; the orb and the bubble stay below it plus the margin.
    val safeTopInsetPx = WindowInsets.statusBars.getTop(density).toFloat()
    // Half the orb side, for example 79.5px when the orb is 159px. It is the offset from the
    // center to the orb's top-left corner and the orbHalf given to the bubble layout.
    val bubbleSizePx = orbSizePx / 2f
    val bubbleGapPx = with(density) { FloatingBubbleGap.toPx() }
    val bubbleTailOverlapPx = with(density) { FloatingBubbleTailOverlap.toPx() }

    // Restarts whenever a call starts or ends. On start it closes the dock, re-clamps the center
    // with the wider aura margin and springs the orb there. It then counts elapsed seconds until
    // the effect is cancelled, either because the call ends or because the orb leaves composition.
    LaunchedEffect(voiceCallActive) {
        if (!voiceCallActive) {
            voiceElapsedSeconds = 0L
            return@LaunchedEffect
        }
        menuExpanded.value = false
        menuVisible.value = false
        clampCenterToVisibleBounds(
            orbSizePx,
            marginPx,
            safeTopInsetPx,
            avoidBottomPx,
            containerWidthPx,
            containerHeightPx,
            centerXPx,
            centerYPx
        )
        animateRenderedToCenter(
            scope,
            centerXPx,
            centerYPx,
            renderedCenterX,
            renderedCenterY
        )
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the timer. The count
        // is derived from the start time on each tick rather than added up, so delay drift does
        // not accumulate.
        val startedAt = SystemClock.elapsedRealtime()
        while (true) {
            voiceElapsedSeconds = (SystemClock.elapsedRealtime() - startedAt) / 1000L
            delay(250)
        }
    }

    // Plays the animation once when the orb first enters composition.
    LaunchedEffect(Unit) {
        triggerOrbAnimation(orbAnimationToken)
    }

    // Idle animation: while the orb is not pressed, the menu is closed, it is not working and no
    // call is active, it plays every 30 seconds, the first time after a full wait. Any change of
    // these keys cancels and restarts the wait.
    LaunchedEffect(pressed, menuVisible.value, working, voiceCallActive) {
        if (pressed || menuVisible.value || working || voiceCallActive) return@LaunchedEffect
        delay(OrbAnimationIntervalMillis)
        while (true) {
            if (!pressed && !menuVisible.value && !working && !voiceCallActive) {
                triggerOrbAnimation(orbAnimationToken)
            }
            delay(OrbAnimationIntervalMillis)
        }
    }

    // Each new token value restarts this effect, so a trigger during a running animation extends
    // it to two seconds from the latest trigger. The initial value 0 is skipped.
    LaunchedEffect(orbAnimationToken.intValue) {
        if (orbAnimationToken.intValue <= 0) return@LaunchedEffect
        orbAnimating = true
        delay(OrbAnimationMaxDurationMillis.toLong())
        orbAnimating = false
    }

    // While dragging, each change of the logical center snaps the drawn center to it, so the orb
    // follows the finger without spring lag. After release, snapResting springs it instead.
    LaunchedEffect(
        centerXPx.floatValue,
        centerYPx.floatValue,
        pressed
    ) {
        if (
            initialized &&
            pressed &&
            centerXPx.floatValue.isFinite() &&
            centerYPx.floatValue.isFinite()
        ) {
            snapRenderedToCenter(
                renderedCenterX,
                renderedCenterY,
                centerXPx,
                centerYPx
            )
        }
    }

    // Pressing shrinks the orb to 92% on a very stiff spring; the result is multiplied by the
    // breathing scale below.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.92f else 1f,
        animationSpec = spring(stiffness = 10_000f),
        label = "orb_scale"
    )
    val breathTransition = rememberInfiniteTransition(label = "orb_breath")
    // Breathing pulse between 1 and 1.025 over 1.6s each way, or between 1 and 1.045 over 0.9s
    // when emphasized; Reverse makes it grow and then shrink.
    val breathScale by breathTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (emphasized) 1.045f else 1.025f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = if (emphasized) 900 else 1_600
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "orb_breath_scale"
    )

    // Handles the container size. The first non-zero size restores the saved position or picks a
    // default, and later changes re-clamp the orb into the new bounds. In both cases the drawn
    // center is snapped, not animated.
    Box(modifier = modifier.fillMaxSize()
        .onSizeChanged { size ->
            val newWidth = size.width.toFloat()
            val newHeight = size.height.toFloat()
            val sizeChanged =
                containerWidthPx.floatValue != newWidth || containerHeightPx.floatValue != newHeight
            containerWidthPx.floatValue = newWidth
            containerHeightPx.floatValue = newHeight
            // The size states are written before this check, so the helpers already see the new
            // size; an unchanged size stops here.
            if (!sizeChanged) return@onSizeChanged
            if (!initialized && newWidth > 0f && newHeight > 0f) {
                // Saved positions are fractions of width and height, so they scale to the new
                // container; a missing entry falls back to the default below.
                val storedPosition = store.load(positionKey)?.let { it.xRatio * newWidth to it.yRatio * newHeight }
                if (storedPosition != null) {
                    // The clamp works on the orb's top-left corner, with x between margin and
                    // margin + maxX. For example, width 1080, orb 159 and margin 36 give maxX 849
                    // and x in 36..885. A saved ratio of 0.95 puts the center at 1026 and the
                    // corner at 946.5, which is clamped to 885, giving center 964.5.
                    val maxX =
                        (newWidth - orbSizePx - marginPx * 2f).coerceAtLeast(0f)
                    // The top-left y ranges from safeTop + margin up to height − orb −
                    // avoidBottom. The floor at 0 pins the orb to the top bound in a short
                    // container.
                    val maxY =
                        (newHeight - orbSizePx - safeTopInsetPx - marginPx - avoidBottomPx)
                            .coerceAtLeast(0f)
                    centerXPx.floatValue = (storedPosition.first - orbSizePx / 2f)
                        .coerceIn(marginPx, marginPx + maxX) + orbSizePx / 2f
                    centerYPx.floatValue = (storedPosition.second - orbSizePx / 2f)
                        .coerceIn(
                            safeTopInsetPx + marginPx,
                            (safeTopInsetPx + marginPx + maxY)
                                .coerceAtLeast(safeTopInsetPx + marginPx)
                        ) + orbSizePx / 2f
                } else {
                    // Default spot: against the right margin at 42% of the container height, for
                    // example center (964.5, 982.8) in 1080×2340.
                    centerXPx.floatValue = newWidth - marginPx - orbSizePx / 2f
                    centerYPx.floatValue = newHeight * 0.42f
                }
                initialized = true
                // The drawn center is snapped rather than animated, so the orb appears in place
                // instead of flying in from 0,0.
                scope.launch {
                    snapRenderedToCenter(
                        renderedCenterX,
                        renderedCenterY,
                        centerXPx,
                        centerYPx
                    )
                }
            } else if (initialized) {
                // Later size changes keep the current pixel center, not the saved ratio, and only
                // pull it back inside the new bounds.
                clampCenterToVisibleBounds(
                    orbSizePx,
                    marginPx,
                    safeTopInsetPx,
                    avoidBottomPx,
                    containerWidthPx,
                    containerHeightPx,
                    centerXPx,
                    centerYPx
                )
                scope.launch {
                    snapRenderedToCenter(
                        renderedCenterX,
                        renderedCenterY,
                        centerXPx,
                        centerYPx
                    )
                }
            }
        }
    ) {
        // Nothing is drawn until the first measurement has placed the orb.
        if (initialized && !centerXPx.floatValue.isNaN() && !centerYPx.floatValue.isNaN()) {
            // Tapping outside the open menu closes it.
            if (menuVisible.value && !voiceCallActive) {
                // Full-size transparent layer under the dock and orb, at the default z of 0. It is
                // keyed on menu visibility so its tap handler restarts with the current state.
                // Closing from here passes true to closeMenu, as the orb tap does.
                Box(
                    modifier = Modifier.fillMaxSize()
                        .pointerInput(sceneId, menuVisible.value) {
                            detectTapGestures(
                                onTap = {
                                    triggerOrbAnimation(orbAnimationToken)
                                    closeMenu(
                                        scope,
                                        menuExpanded,
                                        menuVisible,
                                        containerWidthPx,
                                        containerHeightPx,
                                        centerXPx,
                                        centerYPx,
                                        orbSizePx,
                                        marginPx,
                                        safeTopInsetPx,
                                        avoidBottomPx,
                                        store,
                                        positionKey,
                                        renderedCenterX,
                                        renderedCenterY,
                                        true
                                    )
                                }
                            )
                        }
                )
            }

            if (menuVisible.value && !voiceCallActive) {
                // Placement is computed from the drawn center, so the dock follows the orb while
                // it springs. A null placement means no dock is drawn.
                val placement = JiaoziActionMenuLayout.dockPlacement(
                    renderedCenterX.value,
                    renderedCenterY.value,
                    orbSizePx,
                    actions.size,
                    containerWidthPx.floatValue,
                    containerHeightPx.floatValue,
                    marginPx,
                    safeTopInsetPx,
                    avoidBottomPx,
                    with(density) { DockMenuWidth.toPx() },
                    with(density) { DockActionHeight.toPx() },
                    with(density) { 1.dp.toPx() }
                )
                if (placement != null) {
                    JiaoziDockActionMenu(
                        actions,
                        menuExpanded.value,
                        placement.placement,
                        { actionId ->
                            triggerOrbAnimation(orbAnimationToken)
                            closeMenu(
                                scope,
                                menuExpanded,
                                menuVisible,
                                containerWidthPx,
                                containerHeightPx,
                                centerXPx,
                                centerYPx,
                                orbSizePx,
                                marginPx,
                                safeTopInsetPx,
                                avoidBottomPx,
                                store,
                                positionKey,
                                renderedCenterX,
                                renderedCenterY,
                                true
                            )
                            // onAction runs only after the orb animation is triggered and
                            // closeMenu has returned.
                            onAction(actionId)
                        },
                        Modifier.align(Alignment.TopStart)
                            .zIndex(0.75f)
                            .offset {
                                IntOffset(
                                    placement.left.roundToInt(),
                                    placement.top.roundToInt()
                                )
                            }
                    )
                }
            }

            // The bubble is hidden while the orb is dragged and comes back at the new position on
            // release.
            if (!pressed && bubbleContent != null) {
                // Uses the same half-width rule as resolveJiaoziOrbBubbleLayout, so the edge
                // passed to the content matches the side chosen there.
                val edge = if (renderedCenterX.value >= containerWidthPx.floatValue / 2f) {
                    JiaoziOrbEdge.Right
                } else {
                    JiaoziOrbEdge.Left
                }
                // The measured bubble size is fed back into the layout. The first pass uses 0×0,
                // so the bubble gets the full available box; after measuring, the real size
                // tightens the clamps on the next recomposition.
                var bubbleSize by remember { mutableStateOf(IntSize.Zero) }
                // The bubble's width is bounded by a 210dp cap and by 52% of the container width.
                val layout = resolveJiaoziOrbBubbleLayout(
                    renderedCenterX.value,
                    renderedCenterY.value,
                    bubbleSizePx,
                    containerWidthPx.floatValue,
                    containerHeightPx.floatValue,
                    marginPx,
                    safeTopInsetPx,
                    avoidBottomPx,
                    with(density) { 210.dp.toPx() },
                    0.52f,
                    bubbleSize.width.toFloat(),
                    bubbleSize.height.toFloat(),
                    bubbleGapPx,
                    bubbleTailOverlapPx
                )
                Box(
                    modifier = Modifier.align(Alignment.TopStart)
                        .zIndex(1.5f)
                        .offset {
                            IntOffset(
                                layout.left.roundToInt(),
                                layout.top.roundToInt()
                            )
                        }
                        .onSizeChanged { bubbleSize = it },
                    contentAlignment = when (layout.placement) {
                        // resolveJiaoziOrbBubbleLayout returns Side, which uses TopStart. The
                        // Above and Below branches align content toward the orb's edge side.
                        JiaoziOrbBubblePlacement.Side -> Alignment.TopStart
                        JiaoziOrbBubblePlacement.Above ->
                            if (edge == JiaoziOrbEdge.Right) Alignment.BottomEnd else Alignment.BottomStart
                        JiaoziOrbBubblePlacement.Below ->
                            if (edge == JiaoziOrbEdge.Right) Alignment.TopEnd else Alignment.TopStart
                    }
                ) {
                    // The anchor gives the content its edge, placement, maximum size in dp and
                    // whether it sits on the right.
                    bubbleContent(
                        JiaoziOrbBubbleAnchor(
                            edge,
                            layout.placement,
                            with(density) { layout.maxWidth.toDp() },
                            with(density) { layout.maxHeight.toDp() },
                            edge == JiaoziOrbEdge.Right
                        )
                    )
                }
            }

            // Orb layer on top at z 5; its top-left is the drawn center minus half the orb side.
            Box(
                modifier = Modifier.align(Alignment.TopStart)
                    .zIndex(5f)
                    .size(OrbSize)
                    .offset {
                        IntOffset(
                            x = (renderedCenterX.value - bubbleSizePx).roundToInt(),
                            y = (renderedCenterY.value - bubbleSizePx).roundToInt()
                        )
                    }
            ) {
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // graphicsLayer scaling does not change layout, so pulsing and
                            // pressing do not move the dock, bubble or controls.
                            scaleX = scale * breathScale
                            scaleY = scale * breathScale
                        }
                        .size(OrbSize)
                        .semantics {
                            // The spoken label switches between close and open wording depending
                            // on whether the menu is visible.
                            contentDescription =
                                if (menuVisible.value) "关闭AI工具菜单" else "打开AI工具菜单"
                            role = Role.Button
                        }
                        .pointerInput(positionKey) {
                            // Keyed on positionKey only, so the handlers live across
                            // recompositions. Margin and bottom clearance come through the
                            // rememberUpdatedState values, while orb size and top inset come from
                            // the composition in which the detector started. Drag start closes the
                            // dock and clamps. Drag end clamps, saves and springs, and cancel does
                            // the same without saving. Each drag step adds the delta to the
                            // logical center and clamps it through dragCenter.
                            detectDragGestures(
                                onDragStart = {
                                    pressed = true
                                    menuExpanded.value = false
                                    menuVisible.value = false
                                    clampAndAnimateCenter(
                                        orbSizePx,
                                        currentMarginPx,
                                        safeTopInsetPx,
                                        currentAvoidBottomPx,
                                        containerWidthPx,
                                        containerHeightPx,
                                        centerXPx,
                                        centerYPx,
                                        scope,
                                        renderedCenterX,
                                        renderedCenterY
                                    )
                                },
                                onDragEnd = {
                                    pressed = false
                                    snapResting(
                                        containerWidthPx,
                                        containerHeightPx,
                                        centerXPx,
                                        centerYPx,
                                        orbSizePx,
                                        currentMarginPx,
                                        safeTopInsetPx,
                                        currentAvoidBottomPx,
                                        store,
                                        positionKey,
                                        scope,
                                        renderedCenterX,
                                        renderedCenterY,
                                        true
                                    )
                                },
                                onDragCancel = {
                                    pressed = false
                                    snapResting(
                                        containerWidthPx,
                                        containerHeightPx,
                                        centerXPx,
                                        centerYPx,
                                        orbSizePx,
                                        currentMarginPx,
                                        safeTopInsetPx,
                                        currentAvoidBottomPx,
                                        store,
                                        positionKey,
                                        scope,
                                        renderedCenterX,
                                        renderedCenterY,
                                        false
                                    )
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    val (newCenterX, newCenterY) = JiaoziOrbLayoutResolver.dragCenter(
                                        centerXPx.floatValue + dragAmount.x,
                                        centerYPx.floatValue + dragAmount.y,
                                        containerWidthPx.floatValue,
                                        containerHeightPx.floatValue,
                                        orbSizePx,
                                        currentMarginPx,
                                        safeTopInsetPx,
                                        currentAvoidBottomPx
                                    )
                                    centerXPx.floatValue = newCenterX
                                    centerYPx.floatValue = newCenterY
                                }
                            )
                        }
                        .pointerInput(voiceCallActive, menuVisible.value) {
                            // Restarted when the call state or menu visibility changes, so the
                            // decision below sees current values. Each tap first triggers the orb
                            // animation, then opens the menu, closes it, or during a call leaves
                            // it alone.
                            detectTapGestures(
                                onTap = {
                                    triggerOrbAnimation(orbAnimationToken)
                                    when (resolveJiaoziOrbMenuVisibilityAfterTap(voiceCallActive, menuVisible.value)) {
                                        true -> openMenu(
                                            actions,
                                            voiceCallPresentation,
                                            orbSizePx,
                                            marginPx,
                                            safeTopInsetPx,
                                            avoidBottomPx,
                                            containerWidthPx,
                                            containerHeightPx,
                                            centerXPx,
                                            centerYPx,
                                            scope,
                                            renderedCenterX,
                                            renderedCenterY,
                                            menuVisible,
                                            menuExpanded
                                        )
                                        // Closing by tapping the orb passes true to closeMenu, the
                                        // same flag snapResting uses to decide on saving.
                                        false -> closeMenu(
                                            scope,
                                            menuExpanded,
                                            menuVisible,
                                            containerWidthPx,
                                            containerHeightPx,
                                            centerXPx,
                                            centerYPx,
                                            orbSizePx,
                                            marginPx,
                                            safeTopInsetPx,
                                            avoidBottomPx,
                                            store,
                                            positionKey,
                                            renderedCenterX,
                                            renderedCenterY,
                                            true
                                        )
                                        null -> Unit
                                    }
                                }
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // An active call replaces the orb glyph with the call glyph; orbAnimating
                    // applies only to the normal glyph.
                    if (voiceCall != null) {
                        NcJiaoziVoiceCallIpGlyph(OrbSize, voiceCall)
                    } else {
                        NcJiaoziOrbGlyph(
                            OrbSize,
                            animated = orbAnimating
                        )
                    }
                }
            }

            if (voiceCall != null) {
                JiaoziVoiceCallControls(
                    voiceCall,
                    voiceElapsedSeconds,
                    onOpenVoiceCall,
                    onCloseVoiceCall,
                    Modifier.align(Alignment.TopStart)
                        .zIndex(3f)
                        .offset {
                            // The controls are 35dp wide and centered on the orb. Their top sits
                            // 5dp above the orb's bottom edge, so the two overlap, and the orb is
                            // drawn over them (z 5 against 3).
                            val controlsWidthPx = with(density) { 35.dp.toPx() }
                            val controlsLiftPx = with(density) { 5.dp.toPx() }
                            IntOffset(
                                (renderedCenterX.value - controlsWidthPx / 2f).roundToInt(),
                                (renderedCenterY.value + bubbleSizePx - controlsLiftPx).roundToInt()
                            )
                        }
                )
            }
        }
    }
}

/**
 * Thin accessors over the shared states, used by the top-level helpers below.
 */
private fun widthOf(state: MutableFloatState): Float = state.floatValue

private fun heightOf(state: MutableFloatState): Float = state.floatValue

private fun centerXOf(state: MutableFloatState): Float = state.floatValue

private fun centerYOf(state: MutableFloatState): Float = state.floatValue

private fun triggerCountOf(state: MutableIntState): Int = state.intValue

private fun setCenterX(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun setCenterY(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun setTriggerCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

// Saves the center as a fraction of the available width and height.
private fun persist(
    store: JiaoziOrbPositionStore,
    key: String,
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
) {
    // Skips saving before the container is measured, which would otherwise divide by zero. For
    // example, center 964.5 in width 1080 saves about 0.893.
    if (widthOf(width) <= 0f || heightOf(height) <= 0f) return
    store.save(
        key,
        JiaoziOrbPosition(
            centerXOf(centerX) / widthOf(width),
            centerYOf(centerY) / heightOf(height),
        ),
    )
}

/**
 * Moves the drawn center to the logical center at once, cancelling any spring running on it.
 * Non-finite centers, such as the initial NaN, leave it unchanged.
 */
suspend fun snapRenderedToCenter(
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
) {
    if (centerXOf(centerX).isInfinite() || centerXOf(centerX).isNaN()) return
    if (centerYOf(centerY).isInfinite() || centerYOf(centerY).isNaN()) return
    renderedCenterX.snapTo(centerXOf(centerX))
    renderedCenterY.snapTo(centerYOf(centerY))
}

/**
 * Starts two independent springs toward the logical center read at call time: x with a medium
 * bounce, y without bounce, both at medium-low stiffness. It returns at once; a later animateTo or
 * snapTo on the same Animatable cancels the running spring.
 */
internal fun animateRenderedToCenter(
    scope: CoroutineScope,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
) {
    if (centerXOf(centerX).isInfinite() || centerXOf(centerX).isNaN()) return
    if (centerYOf(centerY).isInfinite() || centerYOf(centerY).isNaN()) return
    scope.launch {
        renderedCenterX.animateTo(
            targetValue = centerXOf(centerX),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessMediumLow,
            ),
        )
    }
    scope.launch {
        renderedCenterY.animateTo(
            targetValue = centerYOf(centerY),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessMediumLow,
            ),
        )
    }
}

/**
 * Pulls the logical center inside the allowed area through dragCenter. The four leading floats go
 * to dragCenter in the slots the drag handler fills with orb size, margin, top inset and bottom
 * clearance, and every caller here passes those values. Does nothing before measurement or while
 * the center is NaN.
 */
internal fun clampCenterToVisibleBounds(
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
) {
    if (widthOf(width) <= 0f || heightOf(height) <= 0f || centerXOf(centerX).isNaN() || centerYOf(
            centerY,
        ).isNaN()
    ) {
        return
    }
    val (clampedX, clampedY) = JiaoziOrbLayoutResolver.dragCenter(
        centerXOf(centerX),
        centerYOf(centerY),
        widthOf(width),
        heightOf(height),
        minX,
        maxX,
        minY,
        maxY,
    )
    setCenterX(centerX, clampedX)
    setCenterY(centerY, clampedY)
}

/**
 * Only bumps the counter; the effect keyed on it does the animating.
 */
internal fun triggerOrbAnimation(triggerCount: MutableIntState) {
    setTriggerCount(triggerCount, triggerCountOf(triggerCount) + 1)
}

/**
 * Release path: clamp, save if shouldPersist, then spring the drawn orb. A cancelled drag passes
 * false, so its position is not saved. The four floats are forwarded as in
 * clampCenterToVisibleBounds.
 */
internal fun snapResting(
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    store: JiaoziOrbPositionStore,
    key: String,
    scope: CoroutineScope,
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
    shouldPersist: Boolean,
) {
    if (widthOf(width) <= 0f || heightOf(height) <= 0f || centerXOf(centerX).isNaN() || centerYOf(
            centerY,
        ).isNaN()
    ) {
        return
    }
    clampCenterToVisibleBounds(
        minX = minX,
        maxX = maxX,
        minY = minY,
        maxY = maxY,
        width = width,
        height = height,
        centerX = centerX,
        centerY = centerY,
    )
    if (shouldPersist) {
        persist(
            store = store,
            key = key,
            width = width,
            height = height,
            centerX = centerX,
            centerY = centerY,
        )
    }
    animateRenderedToCenter(scope, centerX, centerY, renderedCenterX, renderedCenterY)
}

/**
 * Same as snapResting but never saves; drag start uses it to pull the orb back inside the bounds.
 */
internal fun clampAndAnimateCenter(
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    scope: CoroutineScope,
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
) {
    clampCenterToVisibleBounds(
        minX = minX,
        maxX = maxX,
        minY = minY,
        maxY = maxY,
        width = width,
        height = height,
        centerX = centerX,
        centerY = centerY,
    )
    animateRenderedToCenter(scope, centerX, centerY, renderedCenterX, renderedCenterY)
}

// Voice call controls: a status column with an icon, the status text and
// the call duration that toggles mute, plus a hang-up button.
@Composable
private fun JiaoziVoiceCallControls(
    presentation: JiaoziVoiceCallPresentation,
    durationMillis: Long,
    onToggleMute: () -> Unit,
    onHangup: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dockShape = RoundedCornerShape(18.5.dp)
    // The gradient extent matches the status column's 84dp height.
    val dockBrush = rememberJiaoziDockBrush(84.dp)
    val pausedByOtherAudio = presentation.phase == JiaoziVoiceCallPhase.PausedByOtherAudio
    val muted = presentation.isMuted
    // Paused-by-other-audio counts as microphone off, so it shows the off icon even when isMuted
    // is false.
    val microphoneOff = pausedByOtherAudio || muted
    // Status priority: connecting first, then paused by other audio, then muted, otherwise active.
    val statusLabel = when {
        presentation.phase == JiaoziVoiceCallPhase.Connecting -> "连接中"
        pausedByOtherAudio -> "暂停中"
        muted -> "静音中"
        else -> "语音中"
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The whole status column is the mute toggle; it ignores clicks when canToggleMute is
        // false.
        Column(
            modifier = Modifier
                .size(width = 35.dp, height = 84.dp)
                .shadow(
                    elevation = 12.dp,
                    shape = dockShape,
                    ambientColor = Color(0x3D535DFF),
                    spotColor = Color(0x3D535DFF)
                )
                .clip(dockShape)
                .background(dockBrush)
                .clickable(
                    enabled = presentation.canToggleMute,
                    onClick = onToggleMute
                )
                .padding(start = 0.dp, top = 9.dp, end = 0.dp, bottom = 7.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(
                    if (microphoneOff) {
                        R.drawable.jiaozi_voice_status_muted
                    } else {
                        R.drawable.jiaozi_voice_status_mic
                    }
                ),
                contentDescription = when {
                    pausedByOtherAudio -> "其他音频播放中"
                    muted -> "取消静音"
                    else -> "静音"
                },
                modifier = Modifier.size(
                    width = if (microphoneOff) 21.5.dp else 17.dp,
                    height = 20.dp
                )
            )
            Text(
                text = statusLabel,
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Text(
                text = formatJiaoziVoiceCallDuration(durationMillis),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        // When hang-up is disabled, the button stays visible at 54% alpha for both background and
        // icon and ignores clicks.
        Box(
            modifier = Modifier
                .size(35.dp)
                .shadow(8.dp, CircleShape, false)
                .clip(CircleShape)
                .background(Color(0xFFFC4A46).copy(alpha = if (presentation.canHangup) 1f else 0.54f))
                .clickable(
                    enabled = presentation.canHangup,
                    onClick = onHangup
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.CallEnd,
                contentDescription = "挂断",
                tint = Color.White.copy(alpha = if (presentation.canHangup) 1f else 0.54f),
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

/**
 * Vertical dock of action items on one gradient. progress springs to 1 when expanded and back to 0
 * otherwise, with damping 0.5 so it overshoots before settling. Because it starts at 0, a first
 * composition with expanded already true still animates in.
 */
@Composable
private fun JiaoziDockActionMenu(
    actions: List<JiaoziFloatingAction>,
    expanded: Boolean,
    placement: JiaoziDockPlacement,
    onAction: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(expanded) {
        progress.animateTo(
            if (expanded) 1f else 0f,
            spring(dampingRatio = 0.5f, stiffness = 200f),
        )
    }
    val shape = RoundedCornerShape(18.5.dp)
    // Height grows with the action count, for example 3 actions give 132dp, and the gradient uses
    // that height as its extent.
    val menuHeight = DockActionHeight * actions.size
    val brush = rememberJiaoziDockBrush(menuHeight)
    Column(
        modifier = modifier
            .size(DockMenuWidth, menuHeight)
            .graphicsLayer {
                // At progress 0 the dock is invisible at 88% width and 68% height; at 1 it is
                // opaque and full size.
                alpha = progress.value
                scaleX = progress.value * 0.12f + 0.88f
                scaleY = progress.value * 0.32f + 0.68f
                // Grow out of the edge that faces the orb
                transformOrigin = TransformOrigin(0.5f, if (placement == JiaoziDockPlacement.Below) 0f else 1f)
            }
            .shadow(
                8.dp,
                shape,
                clip = false,
                ambientColor = Color(0x404553FF),
                spotColor = Color(0x404553FF),
            )
            .clip(shape)
            .background(brush),
    ) {
        // Each item takes an equal share of the height through weight; three or more actions
        // switch the items to compact sizing.
        actions.forEach { action ->
            JiaoziDockActionItem(
                action,
                actions.size >= 3,
                { onAction(action.id) },
                Modifier.weight(1f),
            )
        }
    }
}

/**
 * One dock button: an icon or fallback glyph over a single-line label that clips instead of
 * wrapping. Disabled actions stay visible at 42% alpha but ignore clicks, and the press indication
 * is turned off.
 */
@Composable
private fun JiaoziDockActionItem(
    action: JiaoziFloatingAction,
    compact: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Recreated when the item at this position gets a different id.
    val interactionSource = remember(action.id) { MutableInteractionSource() }
    val verticalPadding = if (compact) 1.dp else 3.dp
    val iconSize = if (compact) 14.dp else 15.dp
    val labelSize = if (compact) 8.sp else 9.sp
    val spacer = if (compact) 2.dp else 0.dp

    Column(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = if (action.enabled) 1f else 0.42f }
            .semantics(mergeDescendants = true) {
                // mergeDescendants folds the icon and label into this single button node for
                // accessibility services.
                contentDescription = action.accessibilityLabel ?: action.label
                role = Role.Button
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = action.enabled,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 0.dp, vertical = verticalPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val iconRes = action.iconRes
        if (iconRes != null) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = Color.White
            )
        } else {
            // Without an icon, a short text glyph from actionGlyph takes the icon's place at 9sp.
            Text(text = actionGlyph(action), color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
        Spacer(modifier = Modifier.height(spacer))
        // A line height equal to the font size keeps the single-line label tight in compact rows.
        Text(
            text = action.label,
            color = Color.White,
            fontSize = labelSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = labelSize,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1
        )
    }
}

// Glyph shown when an action has no icon: a fixed one for known ids, else the label's first character.
private fun actionGlyph(action: JiaoziFloatingAction): String = when (action.id) {
    "xiaofang_qa" -> "\u95ee"
    "connect_xiaofang" -> "\u7ebf"
    "high_eq_reply" -> "EQ"
    "summarize" -> "\u6458"
    else -> action.label.trim().take(1).ifBlank { "\u4ea4" }
}
