package com.belleria.app.ui.signalpublish

/** Default lookup that yields null for every item. */
object PublishActivityPickerNullKey : (Any?) -> Nothing? {
  /**
   * Typed Nothing? so it fits any slot expecting a nullable result.
   */
  override fun invoke(item: Any?): Nothing? = null
}
