/*
 * Supplies the grid's per-index content type: it reads the item at that index but returns null.
 */
package com.belleria.app.ui.explore

import com.belleria.app.data.model.SquareMessage

class SquareFeedItemContentType(
    private val items: List<SquareMessage>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
