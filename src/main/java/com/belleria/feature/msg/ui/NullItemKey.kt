package com.belleria.feature.msg.ui

private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every input.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
