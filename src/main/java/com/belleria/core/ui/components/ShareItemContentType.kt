/*
 * Applies the contentType mapper to the element at index.
 */
package com.belleria.core.ui.components

private fun <T> contentTypeFor(items: List<T>, contentType: (T) -> Any?, index: Int): Any? =
    contentType(items[index])
