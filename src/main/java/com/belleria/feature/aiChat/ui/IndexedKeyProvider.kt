package com.belleria.feature.aiChat.ui

/**
 * Maps a list index to the key of the item at that index.
 */
class IndexedKeyProvider<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Index must lie within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
