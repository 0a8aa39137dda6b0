/*
 * One selectable product entry: its commodity, an optional SKU, display texts, an image URL and
 * status tags.
 */
package com.belleria.feature.msg.ui

data class ChatAttachmentProductItem(
    val id: String,
    val commodityId: String,
    val skuId: String? = null,
    val title: String,
    val priceText: String,
    val timeText: String,
    val imageUrl: String = "",
    val statusTags: List<ChatAttachmentProductTagItem> = emptyList(),
)
