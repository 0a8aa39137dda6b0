package com.belleria.feature.lumi.ui

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The index must be within items, or the lookup throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
