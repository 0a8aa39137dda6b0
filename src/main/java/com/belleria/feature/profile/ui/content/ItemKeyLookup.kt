package com.belleria.feature.profile.ui.content

// Maps an item index to the key computed for the item at that index.
class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * An index outside items throws; valid indices run from 0 until items.size.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
