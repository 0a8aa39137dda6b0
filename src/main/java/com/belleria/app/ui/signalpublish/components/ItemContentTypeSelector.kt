package com.belleria.app.ui.signalpublish.components

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeSelector<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {

    /**
     * Same bounds rule as ItemKeySelector: index below items.size.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
