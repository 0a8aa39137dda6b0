/*
 * Draws a press-and-hold voice search button and a full-screen overlay that shows the search
 * status. The button reports each gesture through its callbacks in a fixed order. onPressStart
 * fires on touch-down, onPressCancelStateChanged fires each time an upward drag crosses the cancel
 * threshold in either direction, and onPressEnd fires on release with the final cancel flag. The
 * overlay keeps no gesture state of its own; it only renders the DiscoverQuickSearchOverlayState
 * it is given. Nothing in this file passes the button's callbacks into that state. Both views use
 * infinite transitions for their pulsing and bar animations.
 */
package com.belleria.app.ui.explore

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val DiscoverQuickSearchAccent = Color(0xFF5D6DF2)
private val DiscoverQuickSearchOverlayBg = Color(0xCC080A12)
/**
 * The finger must end up more than this far above its touch-down point to count as cancelling; it
 * is turned into pixels for the current density before comparing.
 */
private val DiscoverQuickSearchCancelDistance = 88.dp

/**
 * When enabled, the button handles gestures and shows the mic icon. When disabled, it ignores
 * touches and shows a spinner of the same size. Setting elevated replaces fabSize and iconSize
 * with 44dp and 22dp, switches to a white shadowed style and hides the pulse halo.
 */
@Composable
fun DiscoverQuickSearchFab(
    enabled: Boolean,
    onPressStart: () -> Unit,
    onPressCancelStateChanged: (Boolean) -> Unit,
    onPressEnd: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    elevated: Boolean = false,
    fabSize: Dp = 48.dp,
    pulseSize: Dp = 44.dp,
    iconSize: Dp = 20.dp,
) {
    // This value is a pointerInput key, so a change in density restarts the gesture handler with
    // the new threshold.
    val cancelDistancePx = with(LocalDensity.current) { DiscoverQuickSearchCancelDistance.toPx() }
    val transition = rememberInfiniteTransition(label = "discover_quick_search_fab")
    // Scale and alpha run on the same 1500ms reversing tween, so the halo grows and brightens
    // together. With the default 44dp pulseSize the requested size swings from 44dp to about
    // 54.6dp.
    val pulseScale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.24f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "discover_quick_search_fab_scale",
    )
    val pulseAlpha by transition.animateFloat(
        initialValue = 0.14f,
        targetValue = 0.28f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "discover_quick_search_fab_alpha",
    )

    // elevated overrides the caller's sizes: fabSize = 56.dp with elevated = true still gives a
    // 44dp button.
    val resolvedFabSize = if (elevated) 44.dp else fabSize
    val resolvedIconSize = if (elevated) 22.dp else iconSize

    Box(
        modifier = modifier.size(resolvedFabSize),
        contentAlignment = Alignment.Center,
    ) {
        if (enabled && !elevated) {
            Box(
                modifier = Modifier
                    .size(pulseSize * pulseScale)
                    .clip(CircleShape)
                    .background(DiscoverQuickSearchAccent.copy(alpha = pulseAlpha)),
            )
        }
        Box(
            modifier = Modifier
                .size(resolvedFabSize)
                .pointerInput(enabled, cancelDistancePx) {
                    // When disabled, the handler returns at once, so touches get no callbacks at
                    // all.
                    if (!enabled) return@pointerInput
                    awaitEachGesture {
                        // requireUnconsumed = false lets the press start even if another handler
                        // has already consumed the down event.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        onPressStart()
                        val startY = down.position.y
                        var willCancel = false
                        while (true) {
                            val event = awaitPointerEvent()
                            // Only the pointer that pressed first is tracked. If an event carries
                            // no change for it, the loop ends and onPressEnd still fires with the
                            // current flag.
                            val change = event.changes.firstOrNull { it.id == down.id } ?: break
                            // Dragging upward past the cancel distance marks the press as cancelled
                            val shouldCancel = (change.position.y - startY) < -cancelDistancePx
                            // The callback fires only on transitions. For example, at density 3
                            // the threshold is 264px; with startY 500, moving to y 230 gives -270,
                            // so true is reported once. Moving back to y 240 gives -260, so false
                            // is reported once.
                            if (shouldCancel != willCancel) {
                                willCancel = shouldCancel
                                onPressCancelStateChanged(willCancel)
                            }
                            // Every change from the tracked pointer is consumed while it is held,
                            // so handlers that respect consumption ignore this drag.
                            change.consume()
                            // The release event passes the cancel check before this exit. A finger
                            // lifted beyond the threshold therefore ends the press with true.
                            if (!change.pressed) {
                                break
                            }
                        }
                        // This runs once per gesture, after its onPressStart, unless the handler
                        // is restarted first.
                        onPressEnd(willCancel)
                    }
                }
                .then(
                    if (elevated) {
                        Modifier
                            .shadow(16.dp, CircleShape, spotColor = Color.Black.copy(alpha = 0.20f))
                            .clip(CircleShape)
                            .background(Color.White, CircleShape)
                    } else {
                        Modifier
                            .clip(CircleShape)
                            .background(Color(0xE61A1E2B), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.16f), CircleShape)
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon and spinner share resolvedIconSize and follow the same elevated colour
            // choice, so the button keeps its size when the state switches.
            if (enabled) {
                Icon(
                    imageVector = Icons.Filled.Mic,
                    contentDescription = "快搜",
                    modifier = Modifier.size(resolvedIconSize),
                    tint = if (elevated) Color(0xFF0F172A) else Color.White,
                )
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(resolvedIconSize),
                    color = if (elevated) Color(0xFF0F172A) else DiscoverQuickSearchAccent,
                    strokeWidth = 2.5.dp,
                )
            }
        }
    }
}

/**
 * Shows a centred 112dp tile with two lines of text below it, all driven by state. Listening shows
 * the bar animation, Processing shows a spinner and state.text, and Idle leaves the tile and both
 * lines empty while still taking their space.
 */
@Composable
fun DiscoverQuickSearchOverlay(
    state: DiscoverQuickSearchOverlayState,
    modifier: Modifier = Modifier,
    listeningTitle: String = "倾听中，请说出你想找的内容",
    processingHint: String = "正在完成语音识别与关键词提取",
) {
    Box(
        modifier = modifier
            .background(DiscoverQuickSearchOverlayBg)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(112.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(Color(0xFF1E222B)),
                contentAlignment = Alignment.Center,
            ) {
                // The when is exhaustive over the three states. Any new state must be handled here
                // and in both Text blocks.
                when (state) {
                    is DiscoverQuickSearchOverlayState.Listening -> DiscoverQuickSearchListeningAnimation()
                    is DiscoverQuickSearchOverlayState.Processing -> CircularProgressIndicator(
                        modifier = Modifier.size(36.dp),
                        color = Color.White,
                        strokeWidth = 3.dp,
                    )
                    DiscoverQuickSearchOverlayState.Idle -> Unit
                }
            }
            Spacer(Modifier.height(22.dp))
            Text(
                text = when (state) {
                    is DiscoverQuickSearchOverlayState.Listening -> if (state.willCancel) "松开后取消发送" else listeningTitle
                    is DiscoverQuickSearchOverlayState.Processing -> state.text
                    DiscoverQuickSearchOverlayState.Idle -> ""
                },
                color = if (state is DiscoverQuickSearchOverlayState.Listening && state.willCancel) Color(0xFFFF4D4F) else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(10.dp))
            // The second line under Listening is a fixed instruction, while Processing shows the
            // processingHint that callers may override.
            Text(
                text = when (state) {
                    is DiscoverQuickSearchOverlayState.Listening -> "松开发送，上划取消"
                    is DiscoverQuickSearchOverlayState.Processing -> processingHint
                    DiscoverQuickSearchOverlayState.Idle -> ""
                },
                color = Color.White.copy(alpha = 0.72f),
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
private fun DiscoverQuickSearchListeningAnimation() {
    val transition = rememberInfiniteTransition(label = "discover_quick_search_listening")
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.18f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 700),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "discover_quick_search_scale",
    )
    val alpha by transition.animateFloat(
        initialValue = 0.28f,
        targetValue = 0.58f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 700),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "discover_quick_search_alpha",
    )
    // Each of the five bars gets its own duration, 420 + 70·index ms, and a start delay of
    // 40·index ms. Bar 0 runs 420ms with no delay and bar 4 runs 700ms after 160ms, so the bars
    // drift out of phase. Their heights move between 10 and 34, read as dp below.
    val barHeights = List(5) { index ->
        transition.animateFloat(
            initialValue = 10f,
            targetValue = 34f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 420 + index * 70, delayMillis = index * 40),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "discover_quick_search_bar_$index",
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The halo's size is 60 × scale dp, so it swings from 60dp to about 70.8dp. Its edge
        // pulses beyond the 54dp disc drawn on top of it.
        Box(
            modifier = Modifier
                .size((60 * scale).dp)
                .clip(CircleShape)
                .background(DiscoverQuickSearchAccent.copy(alpha = alpha)),
        )
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(CircleShape)
                .background(Color(0xFF242936)),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The middle bar, index 2, is solid white, and the other four use 70% alpha. The
                // 999dp corner radius fully rounds each 4dp bar at any height.
                barHeights.forEachIndexed { index, height ->
                    Box(
                        modifier = Modifier
                            .width(4.dp)
                            .height(height.value.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (index == 2) Color.White else Color.White.copy(alpha = 0.70f)),
                    )
                }
            }
        }
    }
}
