/*
 * Maps a list index to the key its item's function returns, which is never null.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

internal class MyActivityKeyAt(
    private val key: (GoPlayActivityItemDto) -> Any,
    private val items: List<GoPlayActivityItemDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
