/*
 * Turns an optional per-item key function into an index lookup, giving null when absent.
 */
package com.belleria.app.ui.signalpublish

private fun ItemKeyAt(
    key: ((Any?) -> Any?)?,
    items: List<Any?>,
): (index: Int) -> Any? = { index -> key?.invoke(items[index]) }
