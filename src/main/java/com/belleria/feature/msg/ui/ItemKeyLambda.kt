package com.belleria.feature.msg.ui

private class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * Index must be within items; key receives the element, not the index.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
