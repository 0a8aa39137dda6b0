package com.belleria.feature.order.ui.evaluate

// Default content type: every item has none.
object EvaluationManageCompleteItemsNoContentType : Function1<@ParameterName(name = "it") Any?, Any?> {
  /**
   * Every item gets the same null, so they all share one content type.
   */
  override fun invoke(item: Any?): Any? = null
}
