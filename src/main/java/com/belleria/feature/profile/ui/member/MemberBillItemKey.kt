/*
 * Maps a bill row index to its key by applying key to items[index].
 */
package com.belleria.feature.profile.ui.member

private class MemberBillItemKey(
    private val key: (item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
