/*
 * Turns a per-suggestion content-type function into an index lookup over one list; bad indexes
 * throw.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatSuggestion

class ItemContentTypeAt(private val contentType: (AiChatSuggestion) -> Any?, private val items: List<AiChatSuggestion>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
