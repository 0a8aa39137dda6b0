package com.belleria.feature.bracelet.ui

// Default content type for lazy list items: always null.
object BraceletItemsNullLambda : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
