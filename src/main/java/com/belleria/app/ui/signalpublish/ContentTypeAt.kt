/*
 * Turns an optional per-item content-type function into an index lookup, giving null when absent.
 */
package com.belleria.app.ui.signalpublish

private fun ContentTypeAt(
    contentType: ((Any?) -> Any?)?,
    items: List<Any?>,
): (index: Int) -> Any? = { index -> contentType?.invoke(items[index]) }
