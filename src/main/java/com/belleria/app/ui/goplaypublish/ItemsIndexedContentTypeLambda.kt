/*
 * Returns a null content type for every index, after reading `items[index]`, which throws when out
 * of range.
 */
package com.belleria.app.ui.goplaypublish

internal class ItemsIndexedContentTypeLambda(
    private val items: List<GoPlayPublishMediaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
