package com.belleria.feature.msg.ui

/**
 * Gives every item the same null content type, ignoring the item.
 */
private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
