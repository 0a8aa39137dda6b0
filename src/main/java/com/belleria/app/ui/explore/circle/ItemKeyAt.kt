/*
 * Maps a grid index to a key by passing that index's item to key.
 */
package com.belleria.app.ui.explore.circle

internal class ItemKeyAt(private val key: Function1<Any?, Any>, private val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items[index])
    }
}
