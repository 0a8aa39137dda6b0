/*
 * Gives every item a null content type, and the list read still rejects an out-of-range index.
 */
package com.belleria.app.ui.signalpublish

internal class ItemContentTypeLambda(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
