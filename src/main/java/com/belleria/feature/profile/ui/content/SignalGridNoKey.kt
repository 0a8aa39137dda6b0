package com.belleria.feature.profile.ui.content

// Default content type: no item has one.
private object SignalGridNoKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all cells share one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
