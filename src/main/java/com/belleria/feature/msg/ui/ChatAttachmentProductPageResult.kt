/*
 * One loaded page of products, the next page number, and whether more pages remain.
 */
package com.belleria.feature.msg.ui

data class ChatAttachmentProductPageResult(
    val items: List<ChatAttachmentProductItem> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false,
)
