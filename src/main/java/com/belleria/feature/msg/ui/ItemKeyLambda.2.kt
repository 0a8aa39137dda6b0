package com.belleria.feature.msg.ui

private class ItemKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Maps an index to the key of the item at that position. The index must lie within items.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
