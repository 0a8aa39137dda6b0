/*
 * Turns an item-based key function into one that takes a list index.
 */
package com.belleria.feature.airTicket.ui

class FlightItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
