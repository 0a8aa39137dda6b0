/*
 * Draws the rail marker for the anchor at index by comparing that index with the focus, active,
 * preview and scrub indices. It reads the shared scrub, emphasis and preview states and hands over
 * callbacks that toggle this anchor's preview or jump to its message.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

@Composable
@Suppress("UnusedParameter")
internal fun AnchorItemContent(
  scope: LazyItemScope,
  index: Int,
  items: List<AiChatMessageNavigatorAnchor>,
  anchors: List<AiChatMessageNavigatorAnchor>,
  focusAnchorIndex: Int,
  activeAnchorIndex: Int,
  previewAnchorIndex: Int,
  coroutineScope: CoroutineScope,
  listState: LazyListState,
  isScrubbing: MutableState<Boolean>,
  scrubAnchorIndex: MutableState<Int>,
  isNavigatorEmphasized: MutableState<Boolean>,
  previewMessageId: MutableState<String?>,
) {
  val anchor = items[index]
  val anchorCount = anchors.size
  // The distance is how far this marker is from the focus, in whole positions; index 5 with focus
  // 2 gives 3.
  val distance = abs(index - focusAnchorIndex)
  val isActive = index == activeAnchorIndex
  val isPreview = index == previewAnchorIndex
  // A marker is the scrub target only while scrubbing is on, even if scrubAnchorIndex still
  // matches.
  val isScrubFocus = isScrubbing.value && index == scrubAnchorIndex.value
  val scrubbing = isScrubbing.value
  val emphasized = isNavigatorEmphasized.value

  // The toggle is rebuilt only when the anchor changes, so recomposition reuses the same callback.
  val toggleAction = remember(anchor) {
    PreviewToggleAction(anchor = anchor, previewMessageId = previewMessageId)
  }
  // The jump is also rebuilt when the coroutine scope or list state changes, since it captures
  // both.
  val jumpAction = remember(coroutineScope, listState, anchor) {
    JumpToAnchorAction(
      anchor = anchor,
      scope = coroutineScope,
      previewMessageId = previewMessageId,
      listState = listState,
    )
  }
  AiChatMessageNavigatorMarker(
    index = index,
    count = anchorCount,
    distanceFromFocus = distance,
    isCurrent = isActive,
    isPreviewing = isPreview,
    isScrubTarget = isScrubFocus,
    isScrubbing = scrubbing,
    isNavigatorEmphasized = emphasized,
    onPreview = toggleAction,
    onJump = jumpAction,
  )
}
