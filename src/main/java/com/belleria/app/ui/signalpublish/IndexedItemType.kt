package com.belleria.app.ui.signalpublish

/** Content type is always null; the item is only read. */
private class IndexedItemType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, as it does in IndexedItemKey.
        items[index]
        return null
    }
}
