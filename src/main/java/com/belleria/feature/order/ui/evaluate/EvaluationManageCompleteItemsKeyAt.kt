package com.belleria.feature.order.ui.evaluate

// Maps a list index to the key of the item at that position.
class EvaluationManageCompleteItemsKeyAt<T>(
  private val key: Function1<T, Any?>,
  private val items: List<T>,
) : Function1<@ParameterName(name = "index") Int, Any?> {
  /**
   * An index outside items throws IndexOutOfBoundsException before key runs.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
