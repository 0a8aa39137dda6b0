/*
 * Turns an item-based content-type function into an index-based one over a list of any element
 * type.
 */
package com.belleria.feature.airTicket.ui

class TextItemContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
