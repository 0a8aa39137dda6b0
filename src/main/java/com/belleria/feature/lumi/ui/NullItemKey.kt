package com.belleria.feature.lumi.ui

/** Default content type for list items: always null. */
object NullItemKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? {
        // Returning null gives every item the same content type.
        return null
    }
}
