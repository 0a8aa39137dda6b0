/*
 * Turns an item-based contentType function into an index-based one by passing items[index] to it.
 */
package com.belleria.feature.profile.ui.address

import com.belleria.core.network.api.ReceiverAddressData

class ItemContentTypeAt(
    private val contentType: (Any) -> Any,
    private val items: List<ReceiverAddressData>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
