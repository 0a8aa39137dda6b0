/*
 * Adapts an index-and-item key function to an index-only key lookup over the bounty list.
 */
package com.belleria.feature.msg.ui

private class BountyKeyLambda(
  private val key: (index: Int, item: Any) -> Any,
  private val items: List<ChatAttachmentBountyItem>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(index, items[index])
}
