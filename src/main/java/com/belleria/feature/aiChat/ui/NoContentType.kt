package com.belleria.feature.aiChat.ui

/** Default content type for an item: none. */
object NoContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
