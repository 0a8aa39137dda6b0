package com.belleria.feature.order.ui.evaluate

// Maps a list index to the key of the item at that position.
class EvaluationManageWaitItemsKeyAt<T>(
  private val key: Function1<T, Any?>,
  private val items: List<T>,
) : Function1<@ParameterName(name = "index") Int, Any?> {
  /**
   * index must lie within items, or the lookup throws IndexOutOfBoundsException.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
