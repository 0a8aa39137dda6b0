package com.belleria.feature.profile.ui.invoice

// Maps a list index to the key of the item at that index.
class KeyAtIndex(
    private val key: Function1<InvoiceItem, Any>,
    private val items: List<InvoiceItem>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException outside items; keys must stay unique across the list.
        return key.invoke(items[index])
    }
}
