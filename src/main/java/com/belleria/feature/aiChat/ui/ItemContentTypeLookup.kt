/*
 * Resolves an index's content type by passing items[index] to contentType.
 */
package com.belleria.feature.aiChat.ui

private class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
