/*
 * Builds an index-based content-type lookup for lazy list items.
 */
package com.belleria.feature.profile.ui.content

private fun <T> myContentItemContentType(
    items: List<T>,
    contentType: (T) -> Any?,
): (Int) -> Any? = { index -> contentType(items[index]) }
