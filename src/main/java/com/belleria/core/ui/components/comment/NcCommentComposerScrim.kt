/*
 * Compose helpers for an overlay comment composer: a tap-to-collapse scrim stacked above a
 * bottom-aligned composer card that scrolls once it would exceed the available height. Two pointer
 * modifiers go with it: one consumes every pointer change in the Final pass, and the other asks
 * the hosting View's parent not to intercept touches while any pointer is down.
 */
package com.belleria.core.ui.components.comment

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * 折叠输入框时展示的蒙层，使用 [NcCommentComposerSpecs.backdropScrim] 作为底色。
 * 点击时回调 [onClick]，不显示点击指示效果。
 */
@Composable
public fun NcCommentComposerScrim(onClick: () -> Unit, modifier: Modifier = Modifier) {
  // Remembered so the same interaction source survives recomposition of the scrim.
  val interaction = remember { MutableInteractionSource() }
  Box(
    modifier
      .background(NcCommentComposerSpecs.backdropScrim)
      .clickable(
        interactionSource = interaction,
        indication = null,
        onClick = onClick,
      ),
  )
}

/** 空白 → 折叠；输入卡片保持底对齐，超过约束高度时在输入卡片内滚动。 */
@Composable
public fun NcCommentComposerOverlayLayout(
  onScrimClick: () -> Unit,
  modifier: Modifier = Modifier,
  composer: @Composable () -> Unit,
) {
  val scrollState = rememberScrollState()
  BoxWithConstraints(modifier.fillMaxSize().imePadding()) {
    // 蒙层至少保留的高度
    val minScrimHeight = 48.dp
    val maxOuterHeight = maxHeight
    // Caps the card so the scrim always keeps minScrimHeight; e.g. 600dp available gives a 552dp
    // cap, and under 48dp the cap clamps to 0 rather than going negative.
    val maxLimitedCardHeight = (maxOuterHeight - minScrimHeight)
      .coerceAtLeast(0.dp)
    Column(Modifier.fillMaxSize()) {
      // weight(1f) gives the scrim whatever height the card leaves, which keeps the card pinned to
      // the bottom.
      NcCommentComposerScrim(
        onClick = onScrimClick,
        modifier = Modifier
          .weight(1f)
          .fillMaxWidth()
          .heightIn(min = minScrimHeight),
      )
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .heightIn(max = maxLimitedCardHeight)
          .verticalScroll(scrollState),
        content = { composer() },
      )
    }
  }
}

/** 在 Final 阶段消费经过的所有指针事件，事件不泄漏到底下的内容。 */
public fun Modifier.consumeComposerPointerEvents(): Modifier = pointerInput(Unit) {
  awaitEachGesture {
    // Loops until no pointer is pressed, so the release event of the gesture is consumed too.
    do {
      val event = awaitPointerEvent(PointerEventPass.Final)
      event.changes.forEach { change ->
        if (!change.isConsumed) {
          change.consume()
        }
      }
    } while (event.changes.any { it.pressed })
  }
}

/**
 * 在 **Initial** 阶段检测到按下后，请求 [view] 的父布局不拦截触摸事件；
 * 所有指针抬起（或手势中断）后恢复拦截。
 */
public fun Modifier.disallowParentInterceptDuringTouch(view: View): Modifier = pointerInput(view) {
  awaitEachGesture {
    // The Initial pass sees the down before children do, so interception is blocked before any
    // child handles it.
    awaitFirstDown(pass = PointerEventPass.Initial)
    view.parent?.requestDisallowInterceptTouchEvent(true)
    try {
      do {
        val event = awaitPointerEvent(PointerEventPass.Initial)
      } while (event.changes.any { it.pressed })
    } finally {
      // Kept in finally so interception is restored even when the gesture is cancelled.
      view.parent?.requestDisallowInterceptTouchEvent(false)
    }
  }
}
