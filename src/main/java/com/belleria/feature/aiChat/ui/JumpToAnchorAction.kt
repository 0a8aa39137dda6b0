/*
 * Wraps a jump to one anchor as a no-argument callback. Calling it clears the open preview, then
 * animates the chat list to the anchor's message.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JumpToAnchorAction(
  private val anchor: AiChatMessageNavigatorAnchor,
  private val scope: CoroutineScope,
  private val previewMessageId: MutableState<String?>,
  private val listState: LazyListState,
) : () -> Unit {
  override fun invoke() {
    jumpToNavigatorAnchor(
      scope = scope,
      previewMessageId = previewMessageId,
      listState = listState,
      anchor = anchor,
    )
  }
}

/** Closes the preview and scrolls the list to the anchor's message, as the navigator's jumpTo does. */
internal fun jumpToNavigatorAnchor(
  scope: CoroutineScope,
  previewMessageId: MutableState<String?>,
  listState: LazyListState,
  anchor: AiChatMessageNavigatorAnchor,
) {
  // The preview is cleared at once, before the scroll coroutine starts.
  previewMessageId.value = null
  scope.launch {
    // messageIndex is used directly as the list item index, so it must match the message's
    // position in listState's list.
    listState.animateScrollToItem(anchor.messageIndex)
  }
}
