/*
 * Key function that returns null for every item it receives.
 */
package com.belleria.feature.bargain.ui

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
