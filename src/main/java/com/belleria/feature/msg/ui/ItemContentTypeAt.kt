/*
 * Turns an item-based contentType function into an index-based one by first reading items[index].
 * An index outside items throws.
 */
package com.belleria.feature.msg.ui


// 按索引取出条目，并用 contentType 函数计算它的内容类型。
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) :(Int)->Any?{
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

private class ItemContentTypeAt2(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
