/*
 * Maps a list index to the key of the item there.
 */
package com.belleria.app.ui.order

/**
 * 按下标取出条目并返回其 key。
 */
class ItemKeyLookup(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
