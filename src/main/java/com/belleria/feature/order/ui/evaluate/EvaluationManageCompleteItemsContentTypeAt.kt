package com.belleria.feature.order.ui.evaluate

// Maps a list index to the content type of the item at that position.
class EvaluationManageCompleteItemsContentTypeAt<T>(
  private val contentType: Function1<T, Any?>,
  private val items: List<T>,
) : Function1<@ParameterName(name = "index") Int, Any?> {
  /**
   * An index outside items throws IndexOutOfBoundsException before contentType runs.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
