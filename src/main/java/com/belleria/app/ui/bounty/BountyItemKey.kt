/*
 * Maps a lazy-list index to the key computed for the item there.
 */
package com.belleria.app.ui.bounty

internal class BountyItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index.toInt()])
}
