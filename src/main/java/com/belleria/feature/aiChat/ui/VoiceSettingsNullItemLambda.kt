package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.VoiceOption

private class VoiceSettingsNullItemLambda(
    private val items: List<VoiceOption>,
) : Function1<Int, Any?> {
    /**
     * Returns null for every valid index. An out-of-range index throws from the lookup.
     */
    override operator fun invoke(index: Int): Any? {
        // The item is looked up, but voice options have no content type.
        items[index]
        return null
    }
}
