/*
 * Returns null as the content type for every index, after reading the item there.
 */
package com.belleria.feature.msg.ui

private class ProductItemContentTypeLambda(
    private val items: List<ChatAttachmentProductItem>
) : (Int) -> Any? {
    // 未指定内容类型：始终返回 null
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
