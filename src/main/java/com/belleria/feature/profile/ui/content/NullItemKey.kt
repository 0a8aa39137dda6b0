package com.belleria.feature.profile.ui.content

// Default lambda: yields null for every item.
object NullItemKey : (Any?) -> Any? {
    /**
     * The argument is never read, so any item, including null, is accepted.
     */
    override fun invoke(item: Any?): Any? = null
}
