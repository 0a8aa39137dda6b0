/*
 * Maps a list index to a key built from both the index and the voice option at that index.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.VoiceOption

private class VoiceSettingsKeyLambda(
    private val key: (Int, VoiceOption) -> Any,
    private val items: List<VoiceOption>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
