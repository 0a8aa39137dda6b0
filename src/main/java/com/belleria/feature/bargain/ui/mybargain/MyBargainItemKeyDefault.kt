package com.belleria.feature.bargain.ui.mybargain

// Default per-item selector: yields null for every item.
object MyBargainItemKeyDefault : (Any?) -> Any? {
    /**
     * A null key makes the lazy list key each item by its position.
     */
    override fun invoke(item: Any?): Any? = null
}
