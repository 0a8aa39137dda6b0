package com.belleria.feature.order.ui.cart

// Default content type for list items: every item maps to null.
internal object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returning null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
