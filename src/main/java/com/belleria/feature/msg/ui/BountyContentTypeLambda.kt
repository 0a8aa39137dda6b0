/*
 * Gives every bounty row a null content type; indexing items first throws on an out-of-range
 * index.
 */
package com.belleria.feature.msg.ui

private class BountyContentTypeLambda(private val items: List<ChatAttachmentBountyItem>) :
  (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
