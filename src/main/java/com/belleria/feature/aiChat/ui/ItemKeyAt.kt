/*
 * Maps an index to the key of the suggestion at that list position.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatSuggestion

class ItemKeyAt(private val key: (AiChatSuggestion) -> Any, private val items: List<AiChatSuggestion>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
