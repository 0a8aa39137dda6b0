/*
 * Content-type lookup that gives null for every item, including null.
 */
package com.belleria.feature.aiChat.ui

object NullContentTypeLookup : (Any?) -> Nothing? {
    override fun invoke(
        item: Any?,
    ): Nothing? = null
}
