/*
 * Maps a list index to the content type its item's function returns.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

internal class MyActivityContentTypeAt(
    private val contentType: (GoPlayActivityItemDto) -> Any?,
    private val items: List<GoPlayActivityItemDto>
) : (Int) -> Any? {
    /**
     * Index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
