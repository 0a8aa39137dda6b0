/*
 * Toggles this anchor's preview: the first tap shows its message id, and a second tap on it clears
 * the preview.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.MutableState

internal class PreviewToggleAction(
  private val anchor: AiChatMessageNavigatorAnchor,
  private val previewMessageId: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    val currentId = previewMessageId.value
    previewMessageId.value = if (currentId == anchor.messageId) null else anchor.messageId
  }
}
