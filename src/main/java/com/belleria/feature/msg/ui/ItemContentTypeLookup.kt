/*
 * Maps a list index to its item's content type; out-of-range indexes throw.
 */
package com.belleria.feature.msg.ui

internal class ItemContentTypeLookup<T>(
    private val contentTypeFactory: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeFactory(items[index])
}
