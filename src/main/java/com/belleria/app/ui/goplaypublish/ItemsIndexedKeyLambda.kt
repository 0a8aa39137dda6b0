/*
 * Gives the lazy list a key for each index by passing that index and its item to `key`.
 */
package com.belleria.app.ui.goplaypublish

internal class ItemsIndexedKeyLambda(
    private val items: List<GoPlayPublishMediaItem>,
    private val key: (Int, GoPlayPublishMediaItem) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
