/*
 * Bounds-checks the index against the list, then always returns a null key.
 */
package com.belleria.app.ui.order

private class OrderIndexedDefaultKey<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
