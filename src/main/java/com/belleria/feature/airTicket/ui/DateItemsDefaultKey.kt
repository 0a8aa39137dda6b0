/*
 * Key function returning null for any item, whatever its value.
 */
package com.belleria.feature.airTicket.ui

internal object DateItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
