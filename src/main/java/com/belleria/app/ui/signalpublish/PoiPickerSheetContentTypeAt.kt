/*
 * Turns a per-item content-type function into a lookup by list index over the given items.
 */
package com.belleria.app.ui.signalpublish

private class PoiPickerSheetContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
