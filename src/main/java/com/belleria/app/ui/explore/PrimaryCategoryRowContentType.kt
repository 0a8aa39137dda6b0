/*
 * Maps a list index to the content type of the item at that index by applying the given function.
 */
package com.belleria.app.ui.explore

class PrimaryCategoryRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
