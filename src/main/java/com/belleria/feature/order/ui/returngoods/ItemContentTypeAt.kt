package com.belleria.feature.order.ui.returngoods

/**
 * Maps an index to the content type of the list item at that index.
 */
private class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) {
    /**
     * Items with equal content types can reuse each other's composition; index must be in range.
     */
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
