/*
 * Adapts an item-level content-type function into an index-based one by looking up items[index].
 */
package com.belleria.feature.profile.ui.member

private class ActivateMemberItemContentType(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
