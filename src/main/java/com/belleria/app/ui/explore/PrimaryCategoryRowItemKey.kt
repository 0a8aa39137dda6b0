/*
 * Resolves the key for a list index by applying the key function to that item.
 */
package com.belleria.app.ui.explore

class PrimaryCategoryRowItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
