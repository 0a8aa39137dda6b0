/*
 * Maps a list index to the content type of the item there.
 */
package com.belleria.app.ui.order

/**
 * 按下标取出条目并返回其 contentType。
 */
class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
