/*
 * Maps each list position to its item's key for lazy lists.
 */
package com.belleria.feature.profile.ui.content

private fun <T> myContentItemKeyLookup(
    items: List<T>,
    key: (T) -> Any,
): (Int) -> Any = { index -> key(items[index]) }
