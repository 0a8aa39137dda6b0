/*
 * Content-type function that returns null for every item, giving all items one type.
 */
package com.belleria.feature.airTicket.ui

object TextItemContentTypeDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
