/*
 * Turns a per-slot content type function into an index-based one by looking up items.
 */
package com.belleria.app.ui.signalpublish

private class PoiPickerContentType(
    private val contentType: (PoiPickerFixedSlot) -> Any?,
    private val items: List<PoiPickerFixedSlot>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
