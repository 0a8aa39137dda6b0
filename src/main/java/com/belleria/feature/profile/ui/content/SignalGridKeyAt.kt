/*
 * Maps a grid index to the stable key of the item at that position.
 */
package com.belleria.feature.profile.ui.content

private class SignalGridKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
