/*
 * Turns a per-item key function into one keyed by list index.
 */
package com.belleria.feature.airTicket.ui

internal class DateItemKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
