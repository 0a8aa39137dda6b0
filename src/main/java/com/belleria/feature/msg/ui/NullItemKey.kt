/*
 * Item key providers that return null for every item, in object and inline-property form.
 */
package com.belleria.feature.msg.ui


private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

private inline val NullItemKey2: (Any) -> Any?
    get() = { null }
