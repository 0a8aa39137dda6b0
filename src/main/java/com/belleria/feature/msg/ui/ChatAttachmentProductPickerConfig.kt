/*
 * Holds the suspending loader that returns one product page for a given page number and size.
 */
package com.belleria.feature.msg.ui

data class ChatAttachmentProductPickerConfig(
    val loadSellingProducts: suspend (page: Int, pageSize: Int) -> ChatAttachmentProductPageResult,
)
