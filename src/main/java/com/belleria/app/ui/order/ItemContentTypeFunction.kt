/*
 * Turns an item-level content type function into an index-based one, so index 2 yields
 * contentType(items[2]).
 */
package com.belleria.app.ui.order

internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
