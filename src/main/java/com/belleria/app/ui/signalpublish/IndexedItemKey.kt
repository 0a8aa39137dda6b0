/*
 * Wraps an item list and an (index, item) key function into a key function that takes only the
 * index.
 */
package com.belleria.app.ui.signalpublish

private class IndexedItemKey(
    private val items: List<Any>,
    private val key: (Int, Any) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

private class IndexedNullableItemKey(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any { override fun invoke(index: Int): Any = key(index, items[index]) }
