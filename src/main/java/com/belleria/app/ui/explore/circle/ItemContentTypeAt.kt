/*
 * Maps a grid index to its content type by passing the item at that index to contentType.
 */
package com.belleria.app.ui.explore.circle

internal class ItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
