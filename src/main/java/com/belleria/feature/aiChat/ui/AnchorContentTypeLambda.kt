/*
 * Gives a lazy list content type for each anchor index, which is always null.
 */
package com.belleria.feature.aiChat.ui

internal class AnchorContentTypeLambda(
  private val items: List<AiChatMessageNavigatorAnchor>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
