/*
 * Turns an item-based key function into an index-based lookup. An index past the end of items
 * throws IndexOutOfBoundsException.
 */
package com.belleria.feature.msg.ui


// 按索引取出条目，并用 key 函数计算它的 key。
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}

private class ItemKeyAt2(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
