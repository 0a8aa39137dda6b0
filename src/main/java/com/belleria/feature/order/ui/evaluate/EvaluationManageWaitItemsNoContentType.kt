package com.belleria.feature.order.ui.evaluate

// Default content type: every item has none.
object EvaluationManageWaitItemsNoContentType : Function1<@ParameterName(name = "it") Any?, Any?> {
  /**
   * The same null for every item places all of them under one content type.
   */
  override fun invoke(item: Any?): Any? = null
}
