package com.belleria.feature.bargain.ui.mybargain

// Maps an item index to the content type of the item at that index
class MyBargainItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Same index contract as the key mapper: out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
