/*
 * Shows the current notice from InAppNoticeCenter as a banner that slides in from the top, and
 * turns touches on it into a tap, a swipe-up dismiss or a snap-back. The banner appears only while
 * the center's visible flag is true and its current notice is non-null. A per-notice drag offset
 * follows the finger upward through an animated state. On release, the gesture result either
 * navigates through navigateNoticePayload and dismisses, only dismisses, or resets the offset to
 * zero.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.belleria.core.im.runtime.InAppNoticeCenter
import com.belleria.core.ui.components.NcInAppNoticeBanner

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * Upward drag needed at release to dismiss; for example 72dp at density 2.0 is 144px.
 */
private val InAppNoticeSwipeDismissThreshold = 72.dp
/**
 * Total vertical movement, up or down, past which a press stops counting as a tap; once exceeded
 * it stays exceeded for that gesture.
 */
private val InAppNoticeTapMovementThreshold = 10.dp

@Composable
fun InAppNoticeHost(
    navController: NavHostController,
    modifier: Modifier = Modifier,
) {
    // Dismissal is launched in this composition-bound scope, not run inline in the pointer-input
    // block.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val swipeDismissThresholdPx = with(density) { InAppNoticeSwipeDismissThreshold.toPx() }
    val tapMovementThresholdPx = with(density) { InAppNoticeTapMovementThreshold.toPx() }
    val notice by InAppNoticeCenter.current.collectAsState()
    val visible by InAppNoticeCenter.visible.collectAsState()
    Box(modifier = modifier.fillMaxSize()) {
        AnimatedVisibility(
            visible = visible && notice != null,
            enter = slideInVertically(initialOffsetY = { -it }),
            exit = slideOutVertically(targetOffsetY = { -it }),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .statusBarsPadding(),
        ) {
            // If the notice is null, the animated content renders nothing.
            val currentNotice = notice ?: return@AnimatedVisibility
            // Keyed on noticeId so a new notice starts at offset zero instead of keeping the
            // previous drag.
            val dragOffsetY = remember(currentNotice.noticeId) { mutableFloatStateOf(0f) }
            // Animating toward the raw offset makes the reset to zero glide back rather than jump.
            val animatedOffsetY = animateFloatAsState(
                targetValue = dragOffsetY.floatValue,
                label = "inAppNoticeDragOffset",
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(x = 0, y = animatedOffsetY.value.roundToInt()) }
                    .pointerInput(currentNotice.noticeId) {
                        awaitEachGesture {
                            val down = awaitFirstDown()
                            var totalDragY = 0f
                            var movedBeyondTap = false
                            var released = false
                            while (!released) {
                                val event = awaitPointerEvent()
                                // If the tracked pointer's change is missing, the loop ends with
                                // released false, so the gesture falls to the swipe or reset
                                // branch.
                                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                                if (change.changedToUp()) {
                                    released = true
                                } else {
                                    totalDragY += change.positionChange().y
                                    // Downward movement also cancels the tap: with a 20px
                                    // threshold, dragging down 30px gives totalDragY 30, the
                                    // banner stays put, and release resets the offset.
                                    if (abs(totalDragY) > tapMovementThresholdPx) {
                                        movedBeyondTap = true
                                    }
                                    // Only upward drags move the banner.
                                    dragOffsetY.floatValue = totalDragY.coerceAtMost(0f)
                                    // Consuming the change keeps other handlers from acting on the
                                    // same movement.
                                    change.consume()
                                }
                            }
                            // A tap dismisses the notice and opens what its payload points to.
                            if (released && !movedBeyondTap) {
                                scope.launch { InAppNoticeCenter.dismiss() }
                                navigateNoticePayload(
                                    navController, currentNotice.noticeTypeRaw, currentNotice.bizPayload, scope,
                                    currentNotice.bizPayloadKind, currentNotice.taskId, currentNotice.probeType, currentNotice.runId,
                                )
                            } else if (-dragOffsetY.floatValue >= swipeDismissThresholdPx) {
                                scope.launch { InAppNoticeCenter.dismiss() }
                            } else {
                                dragOffsetY.floatValue = 0f
                            }
                        }
                    },
            ) {
                // Clicks are handled by the gesture detector above, so the banner gets no click
                // handler of its own.
                NcInAppNoticeBanner(
                    title = currentNotice.title,
                    content = currentNotice.content,
                    onClick = null,
                )
            }
        }
    }
}
