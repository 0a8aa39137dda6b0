/*
 * Maps a lazy-list index to the content type of the after-sales item at that position.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.AfterSalesItem

private class AfterSalesItemContentType(
    private val contentType: (AfterSalesItem) -> Any?,
    private val items: List<AfterSalesItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
