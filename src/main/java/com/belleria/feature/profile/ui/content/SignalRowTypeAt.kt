/*
 * Maps a list index to its item's content type, which may be null.
 */
package com.belleria.feature.profile.ui.content

private class SignalRowTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
