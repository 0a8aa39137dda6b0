/*
 * Maps a list index to the stable key of the item there.
 */
package com.belleria.feature.profile.ui.content

private class SignalRowKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
