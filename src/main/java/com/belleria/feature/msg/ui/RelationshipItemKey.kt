/*
 * Turns a key function over rows into a key lookup by index.
 */
package com.belleria.feature.msg.ui

internal class RelationshipItemKey(
    private val key: (Int, RelationshipListRow) -> Any,
    private val items: List<RelationshipListRow>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
