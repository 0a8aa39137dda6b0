/*
 * Resolves an index's key by passing items[index] to key.
 */
package com.belleria.feature.aiChat.ui

private class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
