/*
 * Turns an item-level contentType lambda into an index lookup over items; an index outside items
 * throws.
 */
package com.belleria.feature.order.ui.store

// 按索引取出条目并计算其 contentType。
class SellerAccountBranchListContentType(
    private val contentType: (BranchOptionUi) -> Any?,
    private val items: List<BranchOptionUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
