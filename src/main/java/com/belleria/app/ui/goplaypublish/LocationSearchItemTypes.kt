/*
 * Turns a per-item content type function into an index lookup over the list.
 */
package com.belleria.app.ui.goplaypublish

private class LocationSearchItemTypes(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
