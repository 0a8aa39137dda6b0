/*
 * Maps a list index to its item's content type; an index outside items throws.
 */
package com.belleria.feature.aiChat.ui

private class VoiceMessageListContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
