/*
 * Maps a grid index to a key by applying the supplied key function to the message at that index.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SquareMessage

class SquareFeedItemKey(
    private val key: (SquareMessage) -> Any,
    private val items: List<SquareMessage>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
