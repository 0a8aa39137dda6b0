/*
 * Maps an index to its item's key via the factory.
 */
package com.belleria.feature.msg.ui

internal class ItemKeyLookup<T>(
    private val keyFactory: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyFactory(items[index])
}
