/*
 * Turns an index-and-item key function into an index-only one by looking up the item at that
 * index.
 */
package com.belleria.feature.profile.ui.mycomments

import com.belleria.core.network.api.SenseNetMyCommentItemDto

/**
 * 带索引之实体键，用于处理复数之评论项。
 */
private class IndexedItemKey(
    private val key: (Int, SenseNetMyCommentItemDto) -> Any,
    private val items: List<SenseNetMyCommentItemDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
