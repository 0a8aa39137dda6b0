/*
 * Turns an index into a key by calling key with the index and that address.
 */
package com.belleria.app.ui.explore

import com.belleria.core.network.api.ReceiverAddressData

private class AddressItemKey(
    private val key: (Int, ReceiverAddressData) -> Any,
    private val items: List<ReceiverAddressData>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
