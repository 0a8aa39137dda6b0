/*
 * A singleton function object that ignores its argument and always returns null.
 */
package com.belleria.feature.msg.ui

private object NullLambda : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
