/*
 * Two identical functions that ignore their item and always return null.
 */
package com.belleria.feature.msg.ui


private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

private object NullContentType2 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
