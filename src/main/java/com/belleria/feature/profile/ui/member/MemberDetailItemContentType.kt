/*
 * Lets member rows be asked for a content type by index, by applying contentType to items[index].
 */
package com.belleria.feature.profile.ui.member

private class MemberDetailItemContentType(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
