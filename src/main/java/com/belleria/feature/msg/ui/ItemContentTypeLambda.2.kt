package com.belleria.feature.msg.ui

private class ItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Maps an index to the content type of the item at that position. The index must lie within
     * items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
