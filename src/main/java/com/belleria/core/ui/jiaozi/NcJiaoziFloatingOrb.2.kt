package com.belleria.core.ui.jiaozi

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

private val OrbSize = 53.dp
private val ScreenMargin = 12.dp
/**
 * Extra room per side for the aura. With a 53dp orb this is about 18.4dp, so the margin during a
 * call is about 30.4dp instead of 12dp.
 */
private val VoiceCallAuraOverflow = OrbSize * 0.69360006f / 2f
private val FloatingBubbleGap = 2.dp
private val FloatingBubbleTailOverlap = 6.dp
private val DockMenuWidth = 35.dp
private val DockActionHeight = 44.dp
private const val OrbAnimationMaxDurationMillis = 2_000
private const val OrbAnimationIntervalMillis = 30_000L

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
    // An inactive presentation is treated as no call.
    val voiceCall = voiceCallPresentation?.takeIf { it.isActive }
    val voiceCallActive = voiceCall != null
    // Returning here drops every remembered value below from composition, so when actions come
    // back or a call starts, the orb starts over and reads its position from the store again.
    if (actions.isEmpty() && !voiceCallActive) return
    val density = LocalDensity.current
    val context = LocalContext.current
    val store = remember {
        JiaoziOrbPositionStore(context)
    }
    val containerWidthPx = remember { mutableFloatStateOf(0f) }
    val containerHeightPx = remember { mutableFloatStateOf(0f) }
    // NaN marks "not placed yet". Nothing is drawn until both are finite and initialized is set.
    val centerXPx = remember { mutableFloatStateOf(Float.NaN) }
    val centerYPx = remember { mutableFloatStateOf(Float.NaN) }
    val menuExpanded = remember { mutableStateOf(false) }
    val menuVisible = remember { mutableStateOf(false) }
    var pressed by remember { mutableStateOf(false) }
    var initialized by remember { mutableStateOf(false) }
    val orbAnimationToken = remember { mutableIntStateOf(0) }
    var orbAnimating by remember { mutableStateOf(false) }
    var voiceElapsedSeconds by remember { mutableLongStateOf(0L) }
    val scope = rememberCoroutineScope()
    // The rendered position is separate from the logical center. Drags and clamps change the
    // center at once, and these Animatables follow it by snapping or animating.
    val renderedCenterX = remember { Animatable(0f) }
    val renderedCenterY = remember { Animatable(0f) }
    val orbSizePx = with(density) { OrbSize.toPx() }
    // During a voice call the aura around the orb needs extra room from the screen edges.
    val effectiveScreenMargin = ScreenMargin + if (voiceCallActive) VoiceCallAuraOverflow else 0.dp
    val marginPx = with(density) { effectiveScreenMargin.toPx() }
    val avoidBottomPx = JiaoziVoiceCallOrbLayout.effectiveAvoidBottom(
        with(density) { avoidBottom.toPx() },
        voiceCallPresentation
    )
    // The status bar height is kept clear above the orb, its menu and its bubble.
    val safeTopInsetPx = WindowInsets.statusBars.getTop(density).toFloat()
    val bubbleSizePx = orbSizePx / 2f
    val bubbleGapPx = with(density) { FloatingBubbleGap.toPx() }
    val bubbleTailOverlapPx = with(density) { FloatingBubbleTailOverlap.toPx() }

    // Runs again each time a call starts or ends. On start the menu closes and the center is
    // re-clamped, because the margin now includes the aura overflow and avoidBottom may differ.
    // The ticker loop runs until the key changes or this leaves composition.
    LaunchedEffect(voiceCallActive) {
        if (!voiceCallActive) {
            // Reset so the next call's timer starts from zero.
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
        val startedAt = SystemClock.elapsedRealtime()
        while (true) {
            // elapsedRealtime is monotonic, and the integer division floors, so the shown seconds
            // lag real time by less than the 250 ms poll.
            voiceElapsedSeconds = (SystemClock.elapsedRealtime() - startedAt) / 1000L
            delay(250)
        }
    }

    LaunchedEffect(Unit) {
        triggerOrbAnimation(orbAnimationToken)
    }

    // Restarts whenever any key changes, so the 30 s idle wait starts over after each press, menu
    // toggle, busy change or call. No periodic animation is scheduled while any of them holds.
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

    // Any token change restarts this effect and cancels the pending delay. Back-to-back triggers
    // therefore keep orbAnimating true until 2 s after the last one. The initial token of 0 is
    // skipped.
    LaunchedEffect(orbAnimationToken.intValue) {
        if (orbAnimationToken.intValue <= 0) return@LaunchedEffect
        orbAnimating = true
        delay(OrbAnimationMaxDurationMillis.toLong())
        orbAnimating = false
    }

    // While a drag is pressed, the rendered position snaps to every new logical center so the orb
    // stays under the finger. At other times only the explicit snap and animate calls move it.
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

    // The very stiff spring makes the press shrink to 92% almost at once.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.92f else 1f,
        animationSpec = spring(stiffness = 10_000f),
        label = "orb_scale"
    )
    val breathTransition = rememberInfiniteTransition(label = "orb_breath")
    // The orb breathes between 1 and 1.025 (1.045 when emphasized), reversing each leg: 1.6 s per
    // leg, or 0.9 s when emphasized.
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

    // The container starts at 0×0, so the first positive measurement always counts as a change.
    // Both sizes are stored even when unchanged.
    Box(modifier = modifier.fillMaxSize()
        .onSizeChanged { size ->
            val newWidth = size.width.toFloat()
            val newHeight = size.height.toFloat()
            val sizeChanged =
                containerWidthPx.floatValue != newWidth || containerHeightPx.floatValue != newHeight
            containerWidthPx.floatValue = newWidth
            containerHeightPx.floatValue = newHeight
            if (!sizeChanged) return@onSizeChanged
            // Initialization waits until both dimensions are positive and happens once. Later size
            // changes, such as rotation, take the re-clamp branch.
            if (!initialized && newWidth > 0f && newHeight > 0f) {
                val storedPosition = store.read(positionKey)
                if (storedPosition != null) {
                    // The stored value is a center. It is turned into a top-left corner, clamped,
                    // and turned back. Example at density 2, with width 1080, orb 106 and margin
                    // 24: maxX is 926, so the left edge lies in 24..950 and the center X in
                    // 77..1003. coerceAtLeast(0) collapses the range to the margin when the
                    // container is too small.
                    val maxX =
                        (newWidth - orbSizePx - marginPx * 2f).coerceAtLeast(0f)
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
                    // With no stored position the orb sits against the right margin, 42% of the
                    // way down.
                    centerXPx.floatValue = newWidth - marginPx - orbSizePx / 2f
                    centerYPx.floatValue = newHeight * 0.42f
                }
                initialized = true
                // snapTo suspends, so the rendered position is aligned in a coroutine after the
                // center is set.
                scope.launch {
                    snapRenderedToCenter(
                        renderedCenterX,
                        renderedCenterY,
                        centerXPx,
                        centerYPx
                    )
                }
            } else if (initialized) {
                // Keeps the orb on screen after a resize; for example a smaller height can leave
                // it below the new bottom bound.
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
        if (initialized && !centerXPx.floatValue.isNaN() && !centerYPx.floatValue.isNaN()) {
            // Tapping outside the open menu closes it.
            if (menuVisible.value && !voiceCallActive) {
                // A full-size tap catcher under the menu. The z-order is catcher 0, menu 0.75,
                // bubble 1.5, call controls 3, orb 5, so taps on the menu or orb never reach it.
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
                // Placement uses the rendered position so the menu tracks the animating orb. A
                // null placement draws no menu even while menuVisible is true.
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
                            // The menu is closed and the position settled before onAction runs.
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

            // The bubble is hidden during a drag. A center exactly at the midline counts as the
            // right edge.
            if (!pressed && bubbleContent != null) {
                val edge = if (renderedCenterX.value >= containerWidthPx.floatValue / 2f) {
                    JiaoziOrbEdge.Right
                } else {
                    JiaoziOrbEdge.Left
                }
                // This size is remembered inside the conditional block, so it resets to zero
                // whenever the bubble leaves composition. The first layout pass uses 0×0 and is
                // recomputed after the bubble measures itself.
                var bubbleSize by remember { mutableStateOf(IntSize.Zero) }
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
                    bubbleSize.width,
                    bubbleSize.height,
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
                        // Above anchors the content to the bottom so it grows upward, and on the
                        // right edge it aligns to the end so it grows toward the screen center.
                        JiaoziOrbBubblePlacement.Side -> Alignment.TopStart
                        JiaoziOrbBubblePlacement.Above ->
                            if (edge == JiaoziOrbEdge.Right) Alignment.BottomEnd else Alignment.BottomStart
                        JiaoziOrbBubblePlacement.Below ->
                            if (edge == JiaoziOrbEdge.Right) Alignment.TopEnd else Alignment.TopStart
                    }
                ) {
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

            Box(
                modifier = Modifier.align(Alignment.TopStart)
                    .zIndex(5f)
                    .size(OrbSize)
                    .offset {
                        // bubbleSizePx is half the orb size, so this turns the center into the
                        // top-left corner. At density 2 the orb is 106px, and a center of (500,
                        // 800) gives an offset of (447, 747).
                        IntOffset(
                            x = (renderedCenterX.value - bubbleSizePx).roundToInt(),
                            y = (renderedCenterY.value - bubbleSizePx).roundToInt()
                        )
                    }
            ) {
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            scaleX = scale * breathScale
                            scaleY = scale * breathScale
                        }
                        .size(OrbSize)
                        .semantics {
                            // The spoken label follows whether the menu is open.
                            contentDescription =
                                if (menuVisible.value) "关闭AI工具菜单" else "打开AI工具菜单"
                            role = Role.Button
                        }
                        .pointerInput(positionKey) {
                            // Dragging closes the menu before the orb moves.
                            detectDragGestures(
                                onDragStart = {
                                    pressed = true
                                    menuExpanded.value = false
                                    menuVisible.value = false
                                    clampAndAnimateCenter(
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
                                        marginPx,
                                        safeTopInsetPx,
                                        avoidBottomPx,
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
                                        marginPx,
                                        safeTopInsetPx,
                                        avoidBottomPx,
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
                                        marginPx,
                                        safeTopInsetPx,
                                        avoidBottomPx
                                    )
                                    centerXPx.floatValue = newCenterX
                                    centerYPx.floatValue = newCenterY
                                }
                            )
                        }
                        .pointerInput(voiceCallActive, menuVisible.value) {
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
                                        // A tap with no menu change still plays the orb animation
                                        // triggered above.
                                        null -> Unit
                                    }
                                }
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    if (voiceCall != null) {
                        NcJiaoziVoiceCallIpGlyph(OrbSize, voiceCall)
                    } else {
                        NcJiaoziOrbGlyph(
                            OrbSize,
                            animationActive = orbAnimating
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
                            // Centers the 35dp-wide controls horizontally under the orb. Their top
                            // sits 5dp above the orb's bottom edge, because center plus half the
                            // orb size is that edge.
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
