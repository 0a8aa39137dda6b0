package com.belleria.feature.msg.ui

/**
 * Returns null for every item, so all items share one content type.
 */
private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
