/*
 * Key function that returns null for every item passed to it.
 */
package com.belleria.feature.profile.ui.address

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
