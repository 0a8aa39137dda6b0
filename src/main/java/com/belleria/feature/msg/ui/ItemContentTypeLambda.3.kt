package com.belleria.feature.msg.ui

private class ItemContentTypeLambda(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Same per-index adaptation for content type; index must be within items.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])

}
