/*
 * Key selector that returns null for every item.
 */
package com.belleria.feature.profile.ui.account

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
