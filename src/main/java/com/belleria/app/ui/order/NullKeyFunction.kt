package com.belleria.app.ui.order

/**
 * Key function that returns null for any value passed in.
 */
internal object NullKeyFunction : (Any?) -> Void? {
    override fun invoke(value: Any?): Void? {
        return null
    }
}
