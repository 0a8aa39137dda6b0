package com.belleria.feature.profile.ui.content

// Default content type: no item has one.
private object SignalRowNoKey : (Any?) -> Nothing? {
    /**
     * Takes Any?, so one instance serves a list of any item type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
