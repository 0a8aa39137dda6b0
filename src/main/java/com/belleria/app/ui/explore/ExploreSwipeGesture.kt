/*
 * Follows one pointer from press to release, writes its movement into shared offset state, then
 * picks tap, dismissal or snap-back. Dismissal and snap-back run in a coroutine on the given
 * scope, so this function returns right after release.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.hypot

/**
 * 探索卡片的滑切手势：单指按下后：
 * - 累计位移超过 touchSlop 才开始拖动，之后 [dragOffsetX] 与 [dragOffsetY] 随手指位移同步更新。
 * - 未拖动即松手且事件未被消费时视为点击，回调 [onCardClick]。
 * 释放后按横向位移是否超过 [swipeThresholdPx] 触发换卡或回弹。
 */
internal suspend fun AwaitPointerEventScope.exploreSwipeGesture(
    onCardClick: (ExploreVortexResultCard) -> Unit,
    card: ExploreVortexResultCard,
    swipeThresholdPx: Float,
    coroutineScope: CoroutineScope,
    dragOffsetX: MutableFloatState,
    dragOffsetY: MutableFloatState,
    onIndexAdvanced: (Int) -> Unit,
    currentIndex: Int,
    advancing: MutableState<Boolean>,
    promoteProgress: MutableFloatState,
    dismissProgress: MutableFloatState,
) {
    // requireUnconsumed = false lets the gesture start even if another handler consumed the press.
    val first = awaitFirstDown(requireUnconsumed = false)
    var pointerId = first.id
    var lastChange = first
    var totalX = 0f
    var totalY = 0f
    var dragging = false

    while (true) {
        val event = awaitPointerEvent()
        // Falls back to the first change when the tracked id is missing, so the loop follows
        // whichever pointer remains.
        val change = event.changes.firstOrNull { it.id == pointerId } ?: event.changes.first()
        lastChange = change
        val drag = change.positionChange()
        // Totals include movement made before the slop is crossed, so dragging starts at the full
        // offset, not the offset minus the slop.
        totalX += drag.x
        totalY += drag.y

        // The final delta counts toward the totals but is never written to the offsets.
        if (!change.pressed) break

        val dist = hypot(totalX, totalY)
        // Slop compares straight-line distance: moving 6 px right and 6 px down gives about 8.49
        // px.
        if (!dragging && dist > viewConfiguration.touchSlop) {
            dragging = true
        }

        if (dragging) {
            change.consume()
            dragOffsetX.floatValue = totalX
            dragOffsetY.floatValue = totalY
        }
        // 跟随当前事件中的指针 id，下一帧按它查找
        pointerId = change.id
    }

    val tappedWithoutDrag = !dragging && !lastChange.isConsumed
    if (tappedWithoutDrag) {
        onCardClick(card)
        return
    }

    // Reads the shared offset, so only horizontal distance decides: with a 200 px threshold, x =
    // -250 dismisses and x = 150 snaps back.
    val absX = abs(dragOffsetX.floatValue)
    if (absX > swipeThresholdPx) {
        coroutineScope.launch {
            dismissCurrentCard(
                card = card,
                onIndexAdvanced = onIndexAdvanced,
                currentIndex = currentIndex,
                advancing = advancing,
                dragOffsetX = dragOffsetX,
                dragOffsetY = dragOffsetY,
                promoteProgress = promoteProgress,
                dismissProgress = dismissProgress,
            )
        }
    } else {
        coroutineScope.launch {
            snapDragBack(
                dragOffsetX = dragOffsetX,
                dragOffsetY = dragOffsetY,
            )
        }
    }
}
