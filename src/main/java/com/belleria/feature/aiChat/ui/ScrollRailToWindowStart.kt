package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

// Scrolls the rail to the remembered window start; falls back to the top when that message is gone.
internal suspend fun scrollRailToWindowStart(
  anchors: List<AiChatMessageNavigatorAnchor>,
  railListState: LazyListState,
  railWindowStartMessageId: MutableState<String?>,
  railWindowJob: MutableState<Job?>,
) {
  // With no remembered window start, the rail is not scrolled at all.
  val windowStartId = railWindowStartMessageId.value ?: return
  val windowStartIndex =
    anchors.indexOfFirst { anchor ->
      anchor.messageId == windowStartId
    }
  if (windowStartIndex >= 0) {
    // The pending window job is cancelled only when the remembered message is still present.
    railWindowJob.value?.cancel()
    railListState.scrollToItem(windowStartIndex)
  } else {
    // Clearing the stale id makes later calls return early.
    railWindowStartMessageId.value = null
    railListState.scrollToItem(0)
  }
}
