package com.belleria.app.ui.assistantshell

// Item lambda that yields no key for any timeline item.
internal data object WorkChatTimelineNullKey : (Any?) -> Any? {
    /**
     * Returns null for every value, null included; Nothing? permits no other result.
     */
    override fun invoke(value: Any?): Nothing? = null
}
