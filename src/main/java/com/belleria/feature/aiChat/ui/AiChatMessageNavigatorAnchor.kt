/*
 * Describes one navigator entry: message id, list index, role label and preview texts.
 */
package com.belleria.feature.aiChat.ui

data class AiChatMessageNavigatorAnchor(
  val messageId: String,
  val messageIndex: Int,
  val roleLabel: String,
  val previewText: String,
  val responsePreviewText: String? = null,
)
