package com.belleria.feature.msg.ui

private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Maps an index to its element's content type; index must be in range.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
