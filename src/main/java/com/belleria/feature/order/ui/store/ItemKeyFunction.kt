/*
 * Turns an item key lambda into an index lookup over the given list.
 */
package com.belleria.feature.order.ui.store

private class ItemKeyFunction(
    private val key: (StoreVerifyRecentItem) -> Any,
    private val items: List<StoreVerifyRecentItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
