/*
 * Turns an item-based content-type function into one that takes a list index.
 */
package com.belleria.feature.airTicket.ui

class FlightItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Index must lie within items, or the list lookup throws.
        return contentType(items[index])
    }
}
