/*
 * Same index-to-item key lookup, so an out-of-range index throws IndexOutOfBoundsException.
 */
package com.belleria.app.ui.order

internal class ItemKeyFunctionAlt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
