/*
 * Maps a lazy-list index to the content type of the item there.
 */
package com.belleria.app.ui.bounty

internal class BountyItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index.toInt()])
}
