/*
 * Maps a list index to its item's key; the index must lie within items.
 */
package com.belleria.feature.aiChat.ui

internal class VoiceMessageListKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
