/*
 * Gives every list index a null content type, reading the item first so a bad index throws.
 */
package com.belleria.feature.profile.ui.mycomments

import com.belleria.core.network.api.SenseNetMyCommentItemDto

/**
 * 带索引之内容类型，所有项均不指定类型。
 */
private class IndexedItemContentType(
    private val items: List<SenseNetMyCommentItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
