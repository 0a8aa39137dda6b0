package com.belleria.feature.msg.ui

/**
 * Turns a list index into that item's content type; index must be in range.
 */
private class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
