package com.belleria.app.ui.signalpublish

/**
 * Turns a lazy-list index into the caller's key for that index and item.
 */
private class IndexedItemKey(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any { override fun invoke(index: Int): Any = key(index, items[index]) }
