/*
 * Turns a list index into the key of the after-sales item at that index.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.AfterSalesItem

private class AfterSalesItemKey(
    private val key: (AfterSalesItem) -> Any,
    private val items: List<AfterSalesItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
