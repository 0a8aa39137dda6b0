package com.belleria.app.ui.goplaypublish

/**
 * Every index maps to a null content type; items must cover every requested index.
 */
private class ItemContentTypeLambda(
    private val items: List<GoPlayPublishMediaItem>,
) : (Int) -> Any? {
    // No content type; the item is still read so an invalid index fails here.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
