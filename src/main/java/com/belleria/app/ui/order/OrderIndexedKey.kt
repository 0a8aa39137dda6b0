/*
 * Passes both the index and its item to key, returning that result.
 */
package com.belleria.app.ui.order

private class OrderIndexedKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
