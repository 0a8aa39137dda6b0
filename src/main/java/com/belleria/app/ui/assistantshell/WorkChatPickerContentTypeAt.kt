/*
 * Turns an item-level content-type function into a lookup by index over a fixed list.
 */
package com.belleria.app.ui.assistantshell

private class WorkChatPickerContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
