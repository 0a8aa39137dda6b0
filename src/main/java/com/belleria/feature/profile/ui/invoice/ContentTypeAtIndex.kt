package com.belleria.feature.profile.ui.invoice

// Maps a list index to the content type of the item at that index.
class ContentTypeAtIndex(
    private val contentType: Function1<InvoiceItem, Any?>,
    private val items: List<InvoiceItem>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException if index is outside items; items is never copied here.
        return contentType.invoke(items[index])
    }
}
