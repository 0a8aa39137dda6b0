package com.belleria.feature.order.ui.store

// LazyColumn items 的默认 contentType，始终返回 null。
object SellerAccountBranchListDefaultKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every row shares the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
