/*
 * Maps an index to its item's non-null key; an index outside items throws.
 */
package com.belleria.feature.order.ui.store

// 按索引取出条目并计算其 key。
class SellerAccountBranchListKey(
    private val key: (BranchOptionUi) -> Any,
    private val items: List<BranchOptionUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
