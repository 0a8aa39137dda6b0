/*
 * Maps each list index to a null content type, so no rows are told apart.
 */
package com.belleria.app.ui.explore

import com.belleria.core.network.api.ReceiverAddressData

private class AddressItemContentType(
    private val items: List<ReceiverAddressData>,
) : (Int) -> Any? {
    // 不区分内容类型
    override fun invoke(index: Int): Any? {
        // An index outside the list throws here.
        items[index]
        return null
    }
}
