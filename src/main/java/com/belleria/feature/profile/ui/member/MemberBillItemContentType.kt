/*
 * Adapts an item-level content-type function so that bill rows can be queried by index.
 */
package com.belleria.feature.profile.ui.member

private class MemberBillItemContentType(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
