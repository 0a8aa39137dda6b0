/*
 * Turns a per-item key function into an index lookup over the given list.
 */
package com.belleria.app.ui.goplaypublish

private class LocationSearchItemKeys(
    private val key: (Any) -> Any?,
    private val items: List<Any>
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
