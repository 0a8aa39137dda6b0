/*
 * Fetches one page of the store's goods from the Selling tab and copies each item, including its
 * status tags, into the chat attachment product model. The repository's nextPage and hasMore pass
 * through unchanged.
 */
package com.belleria.app.navigation

import com.belleria.feature.msg.ui.ChatAttachmentProductItem
import com.belleria.feature.msg.ui.ChatAttachmentProductPageResult
import com.belleria.feature.msg.ui.ChatAttachmentProductTagItem
import com.belleria.feature.order.ui.store.StoreGoodsRepository
import com.belleria.feature.order.ui.store.StoreGoodsTab

internal suspend fun loadChatStoreProductPage(
    repository: StoreGoodsRepository,
    page: Int,
    pageSize: Int,
): ChatAttachmentProductPageResult {
    // Only the Selling tab is queried. The page is forwarded as given, so the caller takes the
    // next page number from nextPage.
    val pageData = repository.fetchGoods(tab = StoreGoodsTab.Selling, page = page)
    return ChatAttachmentProductPageResult(
        items = pageData.items.map { item ->
            ChatAttachmentProductItem(
                id = item.id,
                commodityId = item.commodityId,
                skuId = item.skuId,
                title = item.title,
                priceText = item.priceText,
                timeText = item.timeText,
                imageUrl = item.imageUrl,
                statusTags = item.statusTags.map { tag ->
                    ChatAttachmentProductTagItem(
                        text = tag.text,
                        textColor = tag.textColor,
                        backgroundColor = tag.backgroundColor,
                    )
                },
            )
        },
        nextPage = pageData.nextPage,
        hasMore = pageData.hasMore,
    )
}
