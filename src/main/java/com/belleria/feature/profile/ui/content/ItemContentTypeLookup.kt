/*
 * Maps an item index to the content type computed for that item.
 */
package com.belleria.feature.profile.ui.content

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
