/*
 * Key function that ignores its argument and always returns null.
 */
package com.belleria.feature.order.ui.store

private object NoItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
