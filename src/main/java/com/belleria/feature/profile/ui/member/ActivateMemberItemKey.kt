/*
 * Turns an item-level key function into an index-based key lookup over items.
 */
package com.belleria.feature.profile.ui.member

private class ActivateMemberItemKey(
    private val key: (item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
