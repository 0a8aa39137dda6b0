package com.belleria.feature.msg.ui

/**
 * Maps a list index to a lazy-list key by passing both the index and its item to the caller's
 * function.
 */
private class ProductItemKeyLambda(
    private val key: (Int, ChatAttachmentProductItem) -> Any,
    private val items: List<ChatAttachmentProductItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
