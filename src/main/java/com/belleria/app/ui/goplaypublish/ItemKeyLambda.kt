/*
 * Gives each list index a key made from the index and its item.
 */
package com.belleria.app.ui.goplaypublish

private class ItemKeyLambda(
    private val key: (Int, GoPlayPublishMediaItem) -> Any,
    private val items: List<GoPlayPublishMediaItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
