/*
 * Builds each item's key by passing its index and its item to the key function.
 */
package com.belleria.app.ui.signalpublish

internal class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
