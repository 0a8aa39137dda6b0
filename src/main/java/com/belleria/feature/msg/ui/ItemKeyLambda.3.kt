package com.belleria.feature.msg.ui

private class ItemKeyLambda(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Turns a per-item key function into a per-index one; index must be within items.
   */
  override fun invoke(index: Int): Any? = key(items[index])

}
