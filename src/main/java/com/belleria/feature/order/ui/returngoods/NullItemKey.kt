package com.belleria.feature.order.ui.returngoods

/**
 * Default content type of a list item: always null.
 */
private object NullItemKey {
    /**
     * Returns null for every item, so all items share one content type.
     */
    operator fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
