package com.belleria.app.ui.signalpublish.components

// Maps a list index to the key of the item at that index.
internal class ItemKeySelector<T : Any>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {

    /**
     * Index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
