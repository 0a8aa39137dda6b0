/*
 * Key function that ignores its item and always returns null.
 */
package com.belleria.feature.msg.ui

internal object ItemKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
