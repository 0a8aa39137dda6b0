package com.belleria.feature.lumi

/**
 * [LazyListScope.items] 的 `key` 槽：`index -> key(items[index])`。
 */
private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * index must be a valid index into items. The keys returned must be unique, because lazy lists
     * reject duplicate keys.
     */
    override fun invoke(index: Int): Any? {
        val element = items[index]
        return key(element)
    }
}
