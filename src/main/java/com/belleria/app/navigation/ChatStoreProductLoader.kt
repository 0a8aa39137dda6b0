/*
 * Adapts the store goods repository to the chat attachment product types: each call fetches one
 * page of goods and maps every item and its status tags field by field into
 * ChatAttachmentProductItem and ChatAttachmentProductTagItem, keeping the repository's own paging
 * values.
 */
package com.belleria.app.navigation

import com.belleria.feature.msg.ui.ChatAttachmentProductItem
import com.belleria.feature.msg.ui.ChatAttachmentProductPageResult
import com.belleria.feature.msg.ui.ChatAttachmentProductTagItem
import com.belleria.feature.order.ui.store.StoreGoodsRepository
import com.belleria.feature.order.ui.store.StoreGoodsTab

/** 商品列表（商品Tab 只显示在售） */
private class ChatStoreProductLoader(
    private val chatStoreGoodsRepository: StoreGoodsRepository,
) : suspend (Int, Int) -> ChatAttachmentProductPageResult {
    override suspend fun invoke(
        page: Int,
        pageSize: Int,
    ): ChatAttachmentProductPageResult {
        // Only the Selling tab is requested, so goods on other tabs never appear in this list.
        val result = chatStoreGoodsRepository.fetchGoods(
            tab = StoreGoodsTab.Selling,
            page = page,
        )
        // nextPage and hasMore come straight from the repository result, so paging follows its
        // rules rather than page + 1.
        return ChatAttachmentProductPageResult(
            items = result.items.map { item ->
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
            nextPage = result.nextPage,
            hasMore = result.hasMore,
        )
    }
}
