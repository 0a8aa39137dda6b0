package com.belleria.feature.msg.ui

/**
 * Turns a list index into that item's key; index must be in range.
 */
private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
