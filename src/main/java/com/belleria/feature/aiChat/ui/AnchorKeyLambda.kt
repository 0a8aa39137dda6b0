/*
 * Derives each lazy list item key by passing the index and its anchor to key.
 */
package com.belleria.feature.aiChat.ui

internal class AnchorKeyLambda(
  private val key: (Int, Any) -> Any,
  private val items: List<AiChatMessageNavigatorAnchor>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(index, items[index])
}
