/*
 * Adapts an item-to-content-type lambda into an index lookup over a fixed item list.
 */
package com.belleria.feature.order.ui.store

private class ItemContentTypeFunction(
    private val contentType: (StoreVerifyRecentItem) -> Any?,
    private val items: List<StoreVerifyRecentItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
