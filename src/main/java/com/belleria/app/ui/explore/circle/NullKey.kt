/*
 * Key function that ignores its item and always returns null.
 */
package com.belleria.app.ui.explore.circle

object NullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
