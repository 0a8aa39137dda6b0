package com.belleria.feature.profile.ui.invoice

// Default content type for list items: every item has no content type.
object NullItemType : Function1<Any?, Nothing?> {

    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
